// Stand-in for the host's registry of the quota libraries (specialties) on offer.
package com.drametia.atom.cost.business.listing;

import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;

import java.util.ArrayList;
import java.util.List;

public class QuotaDefSingleton {

	private static final List<AvailableQuotaSpecialty> ALL_SPECS = new ArrayList<AvailableQuotaSpecialty>();

	/** The shared, changeable list; HostData.load fills it with the system quota libraries. */
	public static List<AvailableQuotaSpecialty> getAllQuotaSpecs() {
		return ALL_SPECS;
	}
}
