// Stand-in for the host's access to the active project and its view.
package com.drametia.atom.shell.frame.views;

import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.host.HostData;

public class ProjectViewUtils {

	private static ProjectDetailView view;

	/** The project HostData loaded, or null. */
	public static Project getActiveProject() {
		return HostData.getProject();
	}

	/** The view of the active project, or null without one. */
	public static synchronized ProjectDetailView getActiveProjectDetailView() {
		Project project = getActiveProject();
		if (project == null)
			return null;
		if (view == null || view.getProject() != project)
			view = new ProjectDetailView(project);
		return view;
	}
}
