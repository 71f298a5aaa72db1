/*
 * Undoable command that applies a cloud listing model to a listing. The first execute inserts one
 * quota for each QuotaModel child through InsertListingQuotaCommand and records those commands.
 * Later executes replay the recorded commands. Features are then set through the chosen
 * FeaturRefType. The constructor snapshots the listing's features so that undo can remove the
 * inserts in reverse order and restore that snapshot.
 */
package com.drametia.hycloud.command;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.service.inf.IGjService;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.shell.command.speclisting.InsertListingQuotaCommand;
import com.drametia.atom.transfer.listing.model.CloudQuotaModel;
import com.drametia.basic.ui.command.Result;
import com.drametia.basic.ui.command.UndoableCommand;
import com.drametia.basic.ui.widget.intf.OperateType;
import com.drametia.hycloud.models.BaseItemModel;
import com.drametia.hycloud.models.ListingModel;
import com.drametia.hycloud.models.QuotaModel;
import com.drametia.support.tools.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudListingZJCommand extends UndoableCommand {
	private Listing listing;
	private ListingModel listingModel;
	/**
	 * A copy of the features taken at construction; it stays empty when the listing had none.
	 */
	private List<String> oldFeatures = new ArrayList<String>();
	private String description;
	/**
	 * 特征值取值方式
	 */
	private CloudListingZJDealer.FeaturRefType refType;
	
	/**
	 * Stays null when the listing is null or the model has no children. Once filled, it holds the
	 * inserts in creation order for replay and undo.
	 */
	private List<UndoableCommand> createQuotaCommands;
	
	public CloudListingZJCommand(Listing listing, ListingModel listingModel
			, CloudListingZJDealer.FeaturRefType refType) {
		this.listing = listing;
		this.listingModel = listingModel;
		this.refType = refType;
		if (listing != null) {
			backup();
		}
		buildDescription();
	}

	private void backup() {
		if (CollectionUtil.isEmpty(listing.getFeatures())) {
			return;
		}
		for (String feature : listing.getFeatures()) {
			oldFeatures.add(feature);
		}
	}

	private void buildDescription() {
		description = String.format("清单[%s]套用云组价", this.listing.getCode());
	}

	@Override
	public Result execute() {
		// An empty or null list means nothing has been recorded, so new inserts are built. A
		// filled list is re-executed as-is, so a redo repeats the same insert commands instead of
		// creating new ones.
		if (CollectionUtil.isEmpty(createQuotaCommands)) {
			doAction();
			return Result.ok();
		}
		for(UndoableCommand command : createQuotaCommands) {
			command.execute();
		}
		if (refType != null) {
			refType.setFeature(listing, listingModel);
		}
		return Result.ok();
	}

	private void doAction() {
		if (listing == null) {
			return;
		}
		List<BaseItemModel> children = listingModel.getChildren();
		if (CollectionUtil.isEmpty(children)) {
			return;
		}
		createQuotaCommands = new ArrayList<UndoableCommand>();
		for (BaseItemModel baseItemModel : children) {
			if (baseItemModel instanceof QuotaModel) {
				QuotaModel model = (QuotaModel)baseItemModel;
				refQuota(model);
			}
		}
		getProgressTool().updateProgress(1);
		if (refType != null) {
			refType.setFeature(listing, listingModel);
		}
	}

	private void refQuota(QuotaModel model) {
		// The service flag is switched on only around this single insert and switched off after
		// it.
		IGjService gjService = ServiceFactory.createService(IGjService.class);
		gjService.setUseFirstGJ(true);
		Object dataModel = genQuotaDataModel(model);
		InsertListingQuotaCommand command = new InsertListingQuotaCommand(listing, dataModel, OperateType.ADD);
		createQuotaCommands.add(command);
		command.execute();
		gjService.setUseFirstGJ(false);
	}

	/**
	 * Prefers the CloudQuotaModel carried by the model and otherwise queries the quota detail by
	 * quota definition and code.
	 */
	private Object genQuotaDataModel(QuotaModel model) {
		CloudQuotaModel cloudQuotaModel = model.getCloudQuotaModel();
		if (cloudQuotaModel != null) {
			return cloudQuotaModel;
		}
		IQuotaService quotaService = ServiceFactory.createService(IQuotaService.class);
		return quotaService.queryQuotaDetail(model.getQuotaDef(), model.getCode());
	}

	@Override
	public Result undo() {
		// With no run recorded nothing changed; a run that inserted no quota still set the features.
		if (createQuotaCommands == null) {
			return Result.ok();
		}
		// Undoes in reverse order, so the quota inserted last is removed first.
		for (int i = createQuotaCommands.size() - 1; i > -1; i--) {
			createQuotaCommands.get(i).undo();
		}
		// A fresh copy is set so that later edits to the listing's list cannot change the snapshot
		// kept for another undo.
		listing.setFeatures(cloneFeature());
		return Result.ok();
	}
	
	private List<String> cloneFeature() {
		List<String> result = new ArrayList<String>();
		result.addAll(oldFeatures);
		return result;
	}

	public String getDescription() {
		return description;
	}

}
