// Stand-in for the host's spec listing (a listing section of a unit project).
package com.drametia.atom.cost.business.project;

import com.drametia.atom.core.costlib.costitem.CostItem;
import com.drametia.atom.cost.business.listing.Listing;

public class SpecListing extends CostItem {

	private String listingDef;

	public void calc(ProjectParam param) {
		double sum = 0;
		for (Listing l : getChildrenByClass(Listing.class)) {
			l.calc(param);
			sum += l.getTotal();
		}
		total = sum;
	}

	/** The listing library (an IListingService.ListingDBDef code) of its listings. */
	public String getListingDef() {
		return listingDef;
	}

	public void setListingDef(String listingDef) {
		this.listingDef = listingDef;
	}
}
