// Stand-in for the host's reverse (deducted) material helper.
package com.drametia.atom.cost.business.util;

import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.host.HostData;

public class ReverseCLFUtil {

	public static final String SAVE_CLOUD_MESSAGE = "倒扣材料不能保存为云材料";

	public static boolean isReverseMate(Material material) {
		return material != null && material.isReverse();
	}

	/** True when the active project's material of that code is a reverse material. */
	public static boolean isReverseMate(String code) {
		Project project = HostData.getProject();
		return project != null && isReverseMate(project.getMaterialList().find(code));
	}
}
