// Stand-in for the host's editing support of a content row's material field (e.g. its market price).
package com.drametia.atom.shell.project.precision.editingsupport;

import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;

import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class MaterialEditingSupport extends DefaultEditingSupport {

	private final GridTreeViewer viewer;

	public MaterialEditingSupport(GridTreeViewer viewer, String fieldName, Map<Class<?>, AbstractDataViewer> dataViewers) {
		super(viewer, fieldName, dataViewers);
		this.viewer = viewer;
	}

	/** Writes the value into the content's material, recalculates the active project and redraws. */
	@Override
	public void setValue(Object element, Object value) {
		Material material = element instanceof Content ? ((Content) element).getMaterial() : null;
		if (material == null || new EasyDataViewer().setFieldValue(material, getFieldName(), value) == AbstractDataViewer.RefreshType.NONE)
			return;
		Project project = ProjectViewUtils.getActiveProject();
		if (project != null)
			project.calc();
		viewer.refresh();
	}
}
