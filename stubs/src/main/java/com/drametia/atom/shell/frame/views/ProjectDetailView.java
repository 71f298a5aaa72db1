// Stand-in for the host's project detail view (the item chosen in the project tree).
package com.drametia.atom.shell.frame.views;

import com.drametia.atom.core.costlib.costitem.CostItem;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.business.project.UnitProject;

import java.util.List;

public class ProjectDetailView {

	private final Project project;
	private CostItem selectedItem;

	public ProjectDetailView(Project project) {
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	/** The chosen item (a unit project or a spec listing); by default the project's first unit project. */
	public CostItem getSelectedItem() {
		if (selectedItem == null) {
			List<UnitProject> units = project.getChildrenByClass(UnitProject.class);
			return units.isEmpty() ? null : units.get(0);
		}
		return selectedItem;
	}

	public void setSelectedItem(CostItem selectedItem) {
		this.selectedItem = selectedItem;
	}
}
