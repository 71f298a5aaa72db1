// Stand-in for the host's listing grid: the active project's listings with their quotas as a tree.
package com.drametia.atom.shell.speclisting.gridcomposite;

import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.grid.BaseGridComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Composite;

public class ListingGridComposite extends BaseGridComposite {

	private static ListingGridComposite active;

	public ListingGridComposite(Composite parent, int style) {
		super(parent, style);
		schemeName = "listingGridScheme.xml";
		createMainArea(this);
		active = this;
		addDisposeListener(e -> {
			if (active == this)
				active = null;
		});
		refresh();
	}

	/** The listing grid last built and not yet disposed. */
	public static ListingGridComposite getActive() {
		return active;
	}

	@Override
	public void setContentProvider() {
		gridTreeViewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				List<Listing> listings = new ArrayList<Listing>();
				if (input instanceof BaseItem)
					collectListings((BaseItem) input, listings);
				return listings.toArray();
			}

			public Object[] getChildren(Object parent) {
				return parent instanceof Listing ? ((Listing) parent).getChildrenByClass(Quota.class).toArray() : new Object[0];
			}

			public Object getParent(Object element) {
				if (element instanceof Quota)
					return ((Quota) element).getOwner();
				return element instanceof Listing ? gridTreeViewer.getInput() : null;
			}

			public boolean hasChildren(Object element) {
				return getChildren(element).length > 0;
			}
		});
	}

	private static void collectListings(BaseItem item, List<Listing> listings) {
		for (BaseItem child : item.getChildren()) {
			if (child instanceof Listing)
				listings.add((Listing) child);
			else if (!(child instanceof Quota) && !(child instanceof Content))
				collectListings(child, listings);
		}
	}

	/** The data of the focused row (a Listing or a Quota), or null. */
	public Object getFocusItem() {
		GridItem item = grid.getFocusItem();
		return item == null ? null : item.getData();
	}

	/** Copies the quota (with its contents as material codes) into the model. */
	public void genQuotaModel(Quota quota, QuotaDataModel model) {
		model.setSpec(quota.getQuotaDef());
		model.setNumber(quota.getCode());
		model.setName(quota.getName());
		model.setUnit(quota.getCalcUnit());
		model.setPrice(quota.getPrice());
		model.setWorkCode(quota.getWorkCode());
		model.setSectionCode(quota.getWorkCode());
		model.setQflb(quota.getQFLB());
		model.setCalcType(quota.getCalcType() == null ? null : quota.getCalcType().getName());
		List<ContentDataModel> contents = new ArrayList<ContentDataModel>();
		for (Content c : quota.getChildrenByClass(Content.class)) {
			ContentDataModel cm = new ContentDataModel();
			cm.setMaterialCode(c.getCode());
			cm.setQty(c.getCalcAllQty());
			cm.setCalcPercent(c.isCalcPercent());
			contents.add(cm);
		}
		model.setContentDataModelList(contents);
	}

	/** Shows the active project (again), its listings expanded. */
	public void refresh() {
		Project project = ProjectViewUtils.getActiveProject();
		if (gridTreeViewer.getInput() != project)
			setInput(project);
		else
			gridTreeViewer.refresh();
		gridTreeViewer.expandAll();
	}
}
