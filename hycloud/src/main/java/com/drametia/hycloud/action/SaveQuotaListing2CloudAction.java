/*
 * Uploads the focused quota or listing of a listing grid to the cloud quota library. doAction
 * first tests the service connection, then sends a Quota to a single-quota dialog and save, and a
 * Listing to a validate, conflict-check and batch-save path. The listing path fills two lists in
 * the conflict check: one model for every child quota and a subset that has conflicting materials.
 * The caller reads both lists after the check returns. Each save runs inside a non-cancellable
 * ProgressDialog and reports its outcome through a shared StringBuilder, which is shown after the
 * dialog finishes.
 */
package com.drametia.hycloud.action;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.shell.extensionpoint.IViewExtendAction;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.models.BatchSaveCloudQuotaModel;
import com.drametia.hycloud.quotaextend.BatchSaveCloudQuotaDialog;
import com.drametia.hycloud.quotaextend.SaveCloudQuotaDialog;
import com.drametia.hycloud.util.SaveCloudListingUtil;
import com.drametia.hycloud.util.SaveCloudQuotaUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class SaveQuotaListing2CloudAction implements IViewExtendAction {

	/**
	 * Any data other than a ListingGridComposite is ignored. The connection test runs before the
	 * focus item is read, so an unreachable service stops both paths with its own message.
	 */
	public void doAction(Object data) {
		if (!(data instanceof ListingGridComposite)) {
			return;
		}
		ListingGridComposite listingGridComposite = (ListingGridComposite)data;
		Shell shell = listingGridComposite.getShell();
		try {
			CloudSeviceAssistant.getInstance().testConnectionURL();
		} catch (RemoteBusinessException e) {
			DialogAssistant.openInfomation(e.getMessage());
			return;
		}
		Object currentFocusItem = listingGridComposite.getFocusItem();
		// A null focus item or one of any other type gets a prompt, and nothing is saved.
		if (!(currentFocusItem instanceof Quota) && !(currentFocusItem instanceof Listing)) {
			DialogAssistant.openInfomation("请选择清单或定额之后再保存");
			return;
		}
		if (currentFocusItem instanceof Quota) {
			Quota quota = (Quota)currentFocusItem;
			saveQuota2Cloud(shell, quota, listingGridComposite);
		} else if (currentFocusItem instanceof Listing) {
			Listing listing = (Listing)currentFocusItem;
			saveListing2Cloud(shell, listing, listingGridComposite);
		}
	}

	private void saveListing2Cloud(Shell shell, Listing listing,
			ListingGridComposite listingGridComposite) {
		// Checks run in this order: the listing's code, name and unit; every child quota's code,
		// name and unit; then the code and name of every content row. The first failure shows its
		// message and stops, so no progress dialog is opened.
		if (isFieldsHaveEmpty(listing.getCode(), listing.getName(), listing.getCalcUnit())) {
			DialogAssistant.openInfomation("当清单的编码、名称或单位存在空字符时，不支持上传云清单");
			return;
		}
		List<Quota> quotas = listing.getChildrenByClass(Quota.class);
		if (CollectionUtil.isEmpty(quotas)) {
			DialogAssistant.openInfomation("当前清单不含定额组成，无需保存到海迈云");
			return;
		}
		for (Quota quota : quotas) {
			if (isFieldsHaveEmpty(quota.getCode(), quota.getName(), quota.getCalcUnit())) {
				DialogAssistant.openInfomation("当定额的编码、名称或单位存在空字符时，不支持保存到海迈云");
				return;
			}
		}
		// A quota with no content rows passes this check; content rows are never checked for a
		// unit.
		for (Quota quotaItem : quotas) {
			List<Content> contents = quotaItem.getChildrenByClass(Content.class);
			if (CollectionUtil.isEmpty(contents)) {
				continue;
			}
			for (Content content : contents) {
				if (StringUtil.isStringEmptyOrNull(content.getName()) ||
						StringUtil.isStringEmptyOrNull(content.getCode())) {
					DialogAssistant.openInfomation("当定额含量的编码或名称存在空字符时，不支持保存到海迈云");
					return;
				}
			}
		}
		// allCloudQuotaModels gets one model for each quota in child order and is what the listing
		// save receives. conflictingQuotaModels only decides whether the batch dialog is shown.
		List<BatchSaveCloudQuotaModel> allCloudQuotaModels = new ArrayList<>();
		List<BatchSaveCloudQuotaModel> conflictingQuotaModels = new ArrayList<>();
		if (!CollectionUtil.isEmpty(quotas)) {
			// A failed conflict check has shown its message; nothing is saved.
			if (!doingFillCloudQuotas(shell, allCloudQuotaModels, quotas, conflictingQuotaModels)) {
				return;
			}
		}
		boolean isSave = false;
		// With no conflicts the listing is saved directly. Otherwise the user resolves them in the
		// batch dialog, and OK counts as confirmation.
		if (CollectionUtil.isEmpty(conflictingQuotaModels)) {
			isSave = true;
		} else {
			BatchSaveCloudQuotaDialog dialog = new BatchSaveCloudQuotaDialog(shell, conflictingQuotaModels, listingGridComposite);
			if (dialog.open() == Window.OK) {
				isSave = true;
			}
		}
		if (isSave) {
			doingSaveCloudListing(shell, listing, allCloudQuotaModels);
		}
	}
	
	private boolean isFieldsHaveEmpty(String code, String name, String unit) {
		if (StringUtil.isEmpty(code) || StringUtil.isEmpty(name) || StringUtil.isEmpty(unit)) {
			return true;
		}
		return false;
	}

	/**
	 * The worker either appends the success text or appends a label, a comma and the remote error
	 * text. The dialog then shows only the part after that first comma.
	 */
	private void doingSaveCloudListing(final Shell shell, final Listing listing, final List<BatchSaveCloudQuotaModel> allCloudQuotaModels) {
		ProgressDialog progress = new ProgressDialog(null, "保存清单云组价");
		progress.setCancelable(false);
		try {
			final StringBuilder msgSB = new StringBuilder();
			progress.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					monitor.beginTask("保存...", IProgressMonitor.UNKNOWN);
					try {
						SaveCloudListingUtil.saveCloudListing(listing, allCloudQuotaModels);
						msgSB.append("保存成功,清单【" + listing.getName().trim() + "】已存为清单云组价。");
					} catch (RemoteBusinessException e) {
						msgSB.append("提示信息," + e.getLocalizedMessage());
					}
					monitor.done();
				}
			});
			// The limit of 2 splits only at the first comma, so commas inside the error text
			// survive. For example, "label,a,b" shows "a,b".
			String[] msgArr = msgSB.toString().split(",", 2);
			DialogAssistant.openInfomation(msgArr[1]);
		} catch (Exception e) {
			DialogAssistant.openInfomation(e.getMessage());
		}
	}

	/**
	 * Returns false only when progress.run throws, after showing that exception's message. On true
	 * the two caller-owned lists have been filled in place.
	 */
	private boolean doingFillCloudQuotas(final Shell shell, 
			final List<BatchSaveCloudQuotaModel> allCloudQuotaModels, final List<Quota> quotas,
			final List<BatchSaveCloudQuotaModel> conflictingQuotaModels) {
		ProgressDialog progress = new ProgressDialog(null, "查询库中是否有冲突含量");
		progress.setCancelable(false);
		try {
			progress.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					monitor.beginTask("冲突含量查找中...", IProgressMonitor.UNKNOWN);
					fillBatchSaveCloudQuotaModels(allCloudQuotaModels, quotas, conflictingQuotaModels);
					monitor.done();
				}
			});
		} catch (Exception e) {
			DialogAssistant.openInfomation(e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Every quota is added to allCloudQuotaModels before any check, so skipped quotas are still
	 * saved with the listing.
	 */
	private void fillBatchSaveCloudQuotaModels(List<BatchSaveCloudQuotaModel> allCloudQuotaModels,
			List<Quota> quotas, 
			List<BatchSaveCloudQuotaModel> conflictingQuotaModels) {
		for (Quota quota : quotas) {
			BatchSaveCloudQuotaModel cloudQuotaModel = new BatchSaveCloudQuotaModel(quota);
			allCloudQuotaModels.add(cloudQuotaModel);
			// The conflict check is skipped when the quota's code already exists in "云定额库", or
			// when it is a system quota whose quota definition is another library. For example, a
			// system quota from another library is saved but is never offered in the batch dialog.
			if (CloudSeviceAssistant.getInstance().isQuotaExist("云定额库", quota.getCode())
					|| (quota.isSysQuota() && !"云定额库".equals(quota.getQuotaDef())) ) {
				continue;
			}
			if (!CollectionUtil.isEmpty(cloudQuotaModel.getConflictingMateList())) {
				conflictingQuotaModels.add(cloudQuotaModel);
			}
		}
	}

	/**
	 * The quota is saved only when the dialog returns OK. The edited data model and the material
	 * list are taken from the dialog after it closes.
	 */
	private void saveQuota2Cloud(Shell shell, Quota quota,
			ListingGridComposite listingGridComposite) {
		// genQuotaModel fills the new data model from the quota before the dialog edits it.
		QuotaDataModel dataModel = new QuotaDataModel();
		listingGridComposite.genQuotaModel(quota, dataModel);
		SaveCloudQuotaDialog dialog = new SaveCloudQuotaDialog(shell, true, null, dataModel, quota);
		if (dialog.open() == Window.OK) {
			dataModel = dialog.getQuotaDataModel();
			List<MaterialToSave> saveList = dialog.getMaterialToSaveList();
			doingSaveCloudQuota(shell, quota, dataModel, saveList);
		}
	}

	/**
	 * Follows the same progress-dialog and "label,message" reporting scheme as
	 * doingSaveCloudListing.
	 */
	private void doingSaveCloudQuota(final Shell shell, final Quota quota, final QuotaDataModel dataModel, 
			final List<MaterialToSave> saveList) {
		ProgressDialog progress = new ProgressDialog(null, "保存云定额");
		progress.setCancelable(false);

		try {
			final StringBuilder msgSB = new StringBuilder();
			progress.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					monitor.beginTask("保存...", IProgressMonitor.UNKNOWN);
					try {
						SaveCloudQuotaUtil.saveCloudQuota(quota, dataModel, saveList);
						msgSB.append("保存成功,定额【" + dataModel.getName() + "】已存为云定额。");
					} catch (RemoteBusinessException e) {
						msgSB.append("提示信息," + e.getLocalizedMessage());
					}
					monitor.done();
				}
			});
			String[] msgArr = msgSB.toString().split(",", 2);
			DialogAssistant.openInfomation(msgArr[1]);
		} catch (Exception e) {
			DialogAssistant.openInfomation(e.getMessage());
		}
	}

}
