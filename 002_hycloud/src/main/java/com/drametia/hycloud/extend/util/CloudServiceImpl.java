package com.drametia.hycloud.extend.util;

import com.drametia.atom.service.inf.ICloudService;
import com.drametia.atom.transfer.listing.model.CloudContentModel;

import java.util.List;

/**
 * Extend 服务层
 */
public class CloudServiceImpl implements ICloudService {

	@Override
	public List<CloudContentModel> queryContentByCloudQuota(String spec, String code) {
		// Always returns null, so callers must handle a null list.
		return null;
	}

}
