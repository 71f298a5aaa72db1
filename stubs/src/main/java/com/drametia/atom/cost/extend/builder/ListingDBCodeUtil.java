// Stand-in for the host's listing library helper.
package com.drametia.atom.cost.extend.builder;

import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.project.SpecListing;
import com.drametia.atom.service.inf.IListingService;

public class ListingDBCodeUtil {

	/** The listing library of the listing's spec listing, or null. */
	public static IListingService.ListingDBDef getListingDBDef(Listing listing) {
		SpecListing spec = (SpecListing) listing.getOwnerItemByClass(SpecListing.class);
		if (spec == null)
			return null;
		for (IListingService.ListingDBDef def : IListingService.ListingDBDef.values())
			if (def.getListingDBDef().equalsIgnoreCase(spec.getListingDef()))
				return def;
		return null;
	}
}
