// Stand-in for the host's listing service interface (its listing library definitions).
package com.drametia.atom.service.inf;

public interface IListingService {

	enum ListingDBDef {
		LISTING08("Listing08", "08清单规范"), LISTING13("Listing13", "13清单规范"), GBLISTING13("GBListing13", "13国标清单");

		private final String listingDBDef;
		private final String name;

		ListingDBDef(String listingDBDef, String name) {
			this.listingDBDef = listingDBDef;
			this.name = name;
		}

		public String getListingDBDef() {
			return listingDBDef;
		}

		public String getName() {
			return name;
		}
	}
}
