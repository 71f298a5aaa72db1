// Stand-in for the host's locator: selects an item of the project in the listing grid.
package com.drametia.atom.shell.ui.locate;

import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;

public class Locator {

	/** idPath: the ids from the project down to the item (BaseItem.getIDPath()). */
	public static void locateItem(Project project, List<Long> idPath) {
		ListingGridComposite listingGrid = ListingGridComposite.getActive();
		if (project == null || idPath == null || idPath.isEmpty() || listingGrid == null || project.getId() != idPath.get(0))
			return;
		BaseItem item = project;
		for (int i = 1; i < idPath.size() && item != null; i++) {
			BaseItem next = null;
			for (BaseItem child : item.getChildren())
				if (child.getId() == idPath.get(i))
					next = child;
			item = next;
		}
		if (item != null)
			listingGrid.getGridTreeViewer().setSelection(new StructuredSelection(item), true);
	}
}
