// Stand-in for the host's material grid: the active project's materials and their prices.
package com.drametia.atom.shell.project.material;

import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;
import com.drametia.atom.shell.project.intf.IMateEditingSupport;
import com.drametia.atom.shell.project.material.materialcomposite.MaterialEdtingSupport;
import com.drametia.atom.shell.ui.grid.ViewContentProvider;
import com.drametia.basic.ui.grid.BaseGridComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.swt.widgets.Composite;

public class MaterialComposite extends BaseGridComposite {

	private final List<IMateEditingSupport> editingSupports = new ArrayList<IMateEditingSupport>();

	public MaterialComposite(Composite parent, int style) {
		super(parent, style);
		schemeName = "materialGridScheme.xml";
		createMainArea(this);
		refresh();
	}

	@Override
	public void createGridPart(Composite parent) {
		super.createGridPart(parent);
		GridViewerColumn column = columnGenerator.getColumnViewers().get("marketPrice");
		if (column != null) {
			MaterialEdtingSupport support = new MaterialEdtingSupport(gridTreeViewer, "marketPrice", columnGenerator.getDataViewers());
			column.setEditingSupport(support);
			editingSupports.add(support);
		}
	}

	@Override
	public void setContentProvider() {
		gridTreeViewer.setContentProvider(new ViewContentProvider());
	}

	public List<IMateEditingSupport> getEdittingSupports() {
		return editingSupports;
	}

	/** Shows the active project's materials (again). */
	public void refresh() {
		Project project = ProjectViewUtils.getActiveProject();
		List<Material> materials = project == null ? null : project.getMaterialList().getMaterials();
		if (gridTreeViewer.getInput() != materials)
			setInput(materials);
		else
			gridTreeViewer.refresh();
	}

	/** Redraws the material's row and selects it. */
	public void refreshNSel(Material material) {
		gridTreeViewer.update(material, null);
		gridTreeViewer.setSelection(new StructuredSelection(material), true);
	}
}
