// Stand-in for the host's content table: the contents (materials with quantities) of one quota.
package com.drametia.atom.shell.quotaconv.content;

import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.shell.project.precision.editingsupport.MaterialEditingSupport;
import com.drametia.atom.shell.ui.grid.ViewContentProvider;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.swt.widgets.Composite;

public class ContentTableComposite extends BaseGridComposite {

	private final List<MaterialEditingSupport> editingSupports = new ArrayList<MaterialEditingSupport>();

	public ContentTableComposite(Composite parent, int style) {
		super(parent, style);
		schemeName = "contentTableScheme.xml";
		createMainArea(this);
	}

	@Override
	public void createGridPart(Composite parent) {
		super.createGridPart(parent);
		GridViewerColumn column = columnGenerator.getColumnViewers().get("marketPrice");
		if (column != null) {
			MaterialEditingSupport support = new MaterialEditingSupport(gridTreeViewer, "marketPrice", columnGenerator.getDataViewers());
			column.setEditingSupport(support);
			editingSupports.add(support);
		}
	}

	/** A content's own fields, else its material's. */
	@Override
	public void setDataViewer() {
		columnGenerator.registDataViewer(Content.class, new EasyDataViewer() {
			@Override
			public Object getFieldValue(Object obj, String field) {
				Object value = super.getFieldValue(obj, field);
				return value != null ? value : super.getFieldValue(((Content) obj).getMaterial(), field);
			}
		});
	}

	@Override
	public void setContentProvider() {
		gridTreeViewer.setContentProvider(new ViewContentProvider());
	}

	/** Shows the quota's contents (none for null). */
	public void setQuota(Quota quota) {
		setInput(quota == null ? null : quota.getChildrenByClass(Content.class));
	}

	public List<MaterialEditingSupport> getEdtingSupport() {
		return editingSupports;
	}
}
