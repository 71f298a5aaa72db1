// Stand-in for the host's quota service, over the host data's system quota library.
package com.drametia.atom.service.impl;

import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;

public class QuotaServiceImpl implements IQuotaService {

	@Override
	public QuotaDataModel queryQuotaDetail(String spec, String code) {
		QuotaDataModel model = HostData.findSysQuota(spec, code);
		if (model != null)
			return model;
		model = new QuotaDataModel();
		model.setSpec(spec);
		model.setNumber("");
		model.setName("未定义定额");
		return model;
	}
}
