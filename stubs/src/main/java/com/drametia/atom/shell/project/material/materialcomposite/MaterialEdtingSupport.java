// Stand-in for the host's editing support of a material grid column (e.g. the market price).
package com.drametia.atom.shell.project.material.materialcomposite;

import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;
import com.drametia.atom.shell.project.intf.IMateEditingSupport;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;

import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class MaterialEdtingSupport extends DefaultEditingSupport implements IMateEditingSupport {

	private final GridTreeViewer viewer;
	private Material newMate;

	public MaterialEdtingSupport(GridTreeViewer viewer, String fieldName, Map<Class<?>, AbstractDataViewer> dataViewers) {
		super(viewer, fieldName, dataViewers);
		this.viewer = viewer;
	}

	/** Writes the value into the material, recalculates the active project and redraws the row. */
	@Override
	public void setValue(Object element, Object value) {
		newMate = null;
		if (!(element instanceof Material)
				|| new EasyDataViewer().setFieldValue(element, getFieldName(), value) == AbstractDataViewer.RefreshType.NONE)
			return;
		newMate = (Material) element;
		Project project = ProjectViewUtils.getActiveProject();
		if (project != null)
			project.calc();
		viewer.update(element, null);
	}

	/** The material the last setValue changed, or null. */
	public Material getNewMate() {
		return newMate;
	}
}
