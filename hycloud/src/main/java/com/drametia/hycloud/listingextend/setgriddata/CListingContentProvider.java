/*
 * Tree content provider for BaseItemModel hierarchies. getChildren and hasChildren agree:
 * non-models and models with null or empty child lists are leaves.
 */
package com.drametia.hycloud.listingextend.setgriddata;

import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.hycloud.models.BaseItemModel;
import com.drametia.support.tools.CollectionUtil;

import java.util.List;

public class CListingContentProvider extends CommonContentProvider{

	@Override
	public Object[] getChildren(Object parentElement) {
		
		if(parentElement instanceof BaseItemModel) {
			BaseItemModel baseItemModel = (BaseItemModel) parentElement;
			List<BaseItemModel> children = baseItemModel.getChildren();

			// A null or empty child list yields an empty array.
			if(CollectionUtil.isEmpty(children))
				return new Object[0];
			
			// Returns an array copy of the current children, in list order.
			return children.toArray();
		}
		
		// Non-model elements have no children.
		return new Object[0];
	}

	@Override
	public boolean hasChildren(Object element) {

		if(element instanceof BaseItemModel){
			
			BaseItemModel baseItemModel = (BaseItemModel) element;
			List<BaseItemModel> children = baseItemModel.getChildren();

			return !CollectionUtil.isEmpty(children);
		}
		
		return false;		
	}
}
