/*
 * Field values for ListingModel grid rows. projectName, feature and price are read directly from
 * the model; any other field uses the default lookup.
 */
package com.drametia.hycloud.listingextend.setgriddata;

import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.hycloud.models.ListingModel;
import com.drametia.support.tools.NumberUtil;

public class CListingDataViewer extends EasyDataViewer{

	@Override
	public Object getFieldValue(Object obj, String field) {
	
		// For objects that are not a ListingModel, each of these three fields returns an empty
		// string.
		if("projectName".equals(field)) {
			if(obj instanceof ListingModel) {
				ListingModel listing = (ListingModel) obj;
				return listing.getProjectName();
			}
			return "";
		}else if("feature".equals(field))
		{
			if(obj instanceof ListingModel) {
				ListingModel listing = (ListingModel) obj;
				return listing.getFeatures();
			}
			return "";
		}else if("price".equals(field))
		{
			if(obj instanceof ListingModel) {
				ListingModel listing = (ListingModel) obj;
				Double price = listing.getPrice();
				if(price==null)
					return "";
				// A zero price, like null, displays as an empty cell, so a 0.0 price looks the
				// same as a missing one.
				if(NumberUtil.doubleIsZero(price))
					return "";
				return price;
			}
			return "";
		}
		
		// Other field names fall back to EasyDataViewer's lookup.
		return super.getFieldValue(obj, field);
	}
}
