// Stand-in for the host's cloud service interface (implemented by the plug-in).
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.CloudContentModel;

import java.util.List;

public interface ICloudService {

	List<CloudContentModel> queryContentByCloudQuota(String spec, String code);
}
