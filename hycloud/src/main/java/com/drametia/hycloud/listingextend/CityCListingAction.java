/*
 * Handles a menu action on the listing grid by opening a cloud quota-pricing dialog for the
 * focused listing. Before the dialog opens, the cloud service connection must pass and the
 * listing's project must accept new quotas.
 */
package com.drametia.hycloud.listingextend;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.core.costintf.IBaseItem;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.shell.extensionpoint.IViewExtendAction;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;

public class CityCListingAction implements IViewExtendAction{

	@Override
	public void doAction(Object obj) {

		// Only a listing grid can supply the focused item and shell the dialog needs; any other
		// source ends the action.
		if(!(obj instanceof ListingGridComposite))
			return;
		ListingGridComposite lsitingGridComposite = (ListingGridComposite)obj;
		
		try {
			// The connection is tested before any UI is built, so an unreachable service only
			// shows its message and opens nothing.
			CloudSeviceAssistant.getInstance().testConnectionURL();
		} catch (RemoteBusinessException e1) {
			DialogAssistant.openInfomation(e1.getMessage());
			return ;
		}
		Object object = lsitingGridComposite.getFocusItem();
		Listing listing;
		if(object instanceof Listing)
			listing = (Listing)object;
		else
			return;
		
		IBaseItem root = listing.getRoot();
		// Later code casts the root to Project, so listings without a project root are ignored
		// here.
		if(!(root instanceof Project))
			return;
		Project project = (Project)root;
		
		// When the project's quota helper refuses new quotas, the action ends with no message.
		if(!project.getQuotaHelper().canAddQuota())
			return;
		
		CityCListingDialog dialog = new CityCListingDialog( lsitingGridComposite.getShell(), listing, lsitingGridComposite);
		dialog.open();
	}

}
