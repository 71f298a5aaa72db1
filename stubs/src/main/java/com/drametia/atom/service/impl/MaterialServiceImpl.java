// Stand-in for the host's material service, over the host data's libraries.
package com.drametia.atom.service.impl;

import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;

import java.util.ArrayList;
import java.util.List;

public class MaterialServiceImpl implements IMaterialService {

	@Override
	public boolean checkMateCode(String code, String dest) {
		if ("S".equals(dest))
			return HostData.findSysMaterial(code) != null;
		Project project = HostData.getProject();
		if (project != null)
			for (Material m : project.getMaterialList().getMaterials())
				if (m.getMateCode() != null && m.getMateCode().equalsIgnoreCase(code))
					return true;
		return false;
	}

	@Override
	public List<MaterialDataModel> queryMaterialsByCode(String code, String dest) {
		List<MaterialDataModel> result = new ArrayList<MaterialDataModel>();
		MaterialDataModel model = "S".equals(dest) ? HostData.findSysMaterial(code) : null;
		if (model != null)
			result.add(model);
		return result;
	}
}
