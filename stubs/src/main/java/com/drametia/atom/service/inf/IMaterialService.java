// Stand-in for the host's material service interface.
package com.drametia.atom.service.inf;

import com.drametia.atom.transfer.listing.model.MaterialDataModel;

import java.util.List;

public interface IMaterialService {

	/** True when the library dest ("S" system, "U" the project) holds the material code. */
	boolean checkMateCode(String code, String dest);

	List<MaterialDataModel> queryMaterialsByCode(String code, String dest);
}
