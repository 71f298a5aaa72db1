// Stand-in for the host's quota service interface.
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.QuotaDataModel;

public interface IQuotaService {

	/** The library quota spec/code with its contents; an unknown one is named 未定义定额, with no number. */
	QuotaDataModel queryQuotaDetail(String spec, String code);
}
