// Stand-in for the host's helpers for saving user materials.
package com.drametia.atom.shell.project.material;

import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;

public class SaveUserMaterialUtil {

	/** "S" when the system material library holds the code, "U" when only the active project does, else null. */
	public static String checkMaterialExistByMateCode(String mateCode) {
		if (HostData.findSysMaterial(mateCode) != null)
			return "S";
		Project project = ProjectViewUtils.getActiveProject();
		return project != null && project.getMaterialList().find(mateCode) != null ? "U" : null;
	}
}
