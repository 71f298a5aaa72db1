/*
 * Applies a listing model to a listing directly, without undo support. refListingQuota inserts one
 * quota for each QuotaModel child and sets each inserted quota's quantity expression. It then
 * advances the optional progress tool by one and applies features through FeaturRefType. The enum
 * replaces the features (ASSING), appends them (ADD) or leaves them unchanged (NONE). needCalc is
 * only stored and returned here.
 */
package com.drametia.hycloud.command;

import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.shell.command.speclisting.InsertListingQuotaCommand;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.widget.intf.OperateType;
import com.drametia.hycloud.models.BaseItemModel;
import com.drametia.hycloud.models.ListingModel;
import com.drametia.hycloud.models.QuotaModel;
import com.drametia.support.progress.IProgressTool;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudListingZJDealer {
	/**
	 * 特征值处理方式
	 */
	public enum FeaturRefType{
		/**
		 * Replaces the listing's features with the model's lines. beforeOperate runs first so that
		 * clear and addAll act on a non-null list.
		 */
		ASSING{
			public void setFeature(Listing desListing, ListingModel refListing) {
				beforeOperate(desListing);
				List<String> refFeatureList = getModelFeatures(refListing);
				List<String> features = desListing.getFeatures();
				features.clear();
				features.addAll(refFeatureList);
			}
		},
		/**
		 * Appends without removing duplicates. For example, existing [a] with model text "a\r\nb"
		 * gives [a, a, b].
		 */
		ADD{
			public void setFeature(Listing desListing, ListingModel refListing) {
				beforeOperate(desListing);
				List<String> refFeatureList = getModelFeatures(refListing);
				List<String> features = desListing.getFeatures();
				features.addAll(refFeatureList);
			}
		},
		NONE{
			public void setFeature(Listing desListing, ListingModel refListing) {
				
			}
		}
		;
		public abstract void setFeature(Listing desListing,
				ListingModel refListing);
		
		/**
		 * Installs an empty list on a listing whose features are null, so callers can add to it in
		 * place.
		 */
		protected void beforeOperate(Listing srcListing) {
			List<String> srcFeatureList = srcListing.getFeatures();
			if (srcFeatureList == null) {
				srcFeatureList = new ArrayList<String>();
				srcListing.setFeatures(srcFeatureList);
			}
		}
		
		/**
		 * Splits the model's feature text on CRLF. For example, "A\r\nB" gives [A, B], while text
		 * separated only by "\n" stays a single entry. Null or empty text gives an empty list.
		 */
		protected List<String> getModelFeatures(ListingModel desListing) {
			String features = desListing.getFeatures();
			if (StringUtil.isStringEmptyOrNull(features)) {
				return new ArrayList<String>();
			}
			return CollectionUtil.asList(features.split("\r\n"));
		}
	}
	
	private boolean needCalc = true;
	
	private IProgressTool progressTool;
	
	public boolean isNeedCalc() {
		return needCalc;
	}

	public void setNeedCalc(boolean needCalc) {
		this.needCalc = needCalc;
	}

	public IProgressTool getProgressTool() {
		return progressTool;
	}

	public void setProgressTool(IProgressTool progressTool) {
		this.progressTool = progressTool;
	}

	/**
	 * A null listing or a model with no children returns before the progress update and the
	 * feature step, so the features stay untouched.
	 */
	public void refListingQuota(Listing listing, ListingModel listingModel, FeaturRefType refType) {
		if (listing == null) {
			return;
		}
		List<BaseItemModel> children = listingModel.getChildren();
		if (CollectionUtil.isEmpty(children)) {
			return;
		}
		for (BaseItemModel baseItemModel : children) {
			if (baseItemModel instanceof QuotaModel) {
				QuotaModel model = (QuotaModel)baseItemModel;
				refQuota(listing, model);
			}
		}
		if (progressTool != null) {
			progressTool.updateProgress(1);
		}
		if (refType != null) {
			refType.setFeature(listing, listingModel);
		}
	}

	private void refQuota(Listing listing, QuotaModel model) {
		QuotaDataModel quotaDataModel = genQuotaDataModel(model);
		InsertListingQuotaCommand command = new InsertListingQuotaCommand(listing, quotaDataModel, OperateType.ADD);
		command.execute();
		// getCostItem is read after execute and treated as the inserted Quota. Its quantity
		// expression becomes the String.valueOf form of the model quantity.
		Quota targetQuota = (Quota)command.getCostItem();
		targetQuota.setQtyExpr(String.valueOf(model.getQty()));
	}

	/**
	 * Only the code, quota definition, price, unit and name are copied. The code goes to number
	 * and the quota definition goes to spec.
	 */
	private QuotaDataModel genQuotaDataModel(QuotaModel model) {
		QuotaDataModel dataModel = new QuotaDataModel();
		dataModel.setNumber(model.getCode());
		dataModel.setSpec(model.getQuotaDef());
		dataModel.setPrice(model.getPrice());
		dataModel.setUnit(model.getCalcUnit());
		dataModel.setName(model.getName());
		return dataModel;
	}

}
