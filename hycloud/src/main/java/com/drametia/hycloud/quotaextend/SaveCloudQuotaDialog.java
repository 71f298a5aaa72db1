/*
 * Saves the current quota into the cloud quota library. The library combo offers only the cloud
 * library, and a quota code that already exists there stops the save. judgueGroup2 turns the
 * quota's materials into MaterialToSave rows through GenMateToSaveUtil and keeps the conflicting
 * ones in showMaterials. createConfilictComposite calls it and shows those rows in a conflict
 * group only when at least one exists. validateCanSave then checks every row set to re-code, and
 * refreshGridData removes resolved rows using the composite built earlier.
 */
package com.drametia.hycloud.quotaextend;

import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.util.MaterialTypeUtil;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.shell.custquota.SaveCustQuotaDialog;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.hycloud.util.GenMateToSaveUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * 保存定额到云定额
 * 
 */
public class SaveCloudQuotaDialog extends SaveCustQuotaDialog {
	/**
	 * Holds only conflicting rows, which the grid displays. judgueGroup2 adds to it but never
	 * clears it. refreshGridData removes rows whose re-coding is resolved.
	 */
	private List<MaterialToSave> showMaterials = new ArrayList<MaterialToSave>();

	private ConflictMaterialComposite conflictComposite;

	/**
	 * Created fresh each time the conflict group is built and handed to ConflictMaterialComposite.
	 * This class never reads it.
	 */
	private ArrayList<MaterialToSave> allResetCodeMate;

	public SaveCloudQuotaDialog(Shell parentShell, boolean isEdit,
			String sectionCode, QuotaDataModel quotaDataModel, Quota quota) {
		super(parentShell, isEdit, sectionCode, quotaDataModel, quota);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("保存为云定额");
	}

	/**
	 * 初始化定额库下拉框，只提供云定额库
	 */
	protected void initCombo() {
		// The only entry's data is its own label. Selecting index 0 means the combo always has a
		// value.
		this.getCboQuotaSpec().add("云定额库");
		this.getCboQuotaSpec().setData("云定额库", "云定额库");
		this.getCboQuotaSpec().select(0);
	}

	/**
	 * 判断云定额库中是否已存在相同编码的定额
	 * 
	 */
	protected boolean exitBCQuotaCode(StringBuffer strbufMessage) {
		// The trimmed quota number is checked against the cloud library. A return of true means
		// the code is taken and the user has been told.
		if (CloudSeviceAssistant.getInstance().isQuotaExist("云定额库",
				this.getTxtNumber().getText().trim())) {
			DialogAssistant.openInfomation("云定额库中已存在相同编码定额，请输入新的定额编号");
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the quota yields at least one material that is in conflict.
	 */
	protected boolean judgueGroup2() {
		// 定额中是否存在材料
		if (materialToSaveList == null) {
			materialToSaveList = new ArrayList<MaterialToSave>();
		}
		// Cleared first so that repeated calls do not duplicate the source rows.
		materialToSaveList.clear();
		List<MaterialToSave> mateToSaveList = GenMateToSaveUtil
				.getMateToSaveList(getQuota());
		// GenMateToSaveUtil returns null for a missing quota or one without children, so null is
		// checked before adding.
		if (!CollectionUtil.isEmpty(mateToSaveList)) {
			materialToSaveList.addAll(mateToSaveList);
		}
		if (CollectionUtil.isEmpty(materialToSaveList)) {
			return false;
		}
		for (MaterialToSave materialToSave : materialToSaveList) {
			// isNotConflict is false for system-library clashes and for materials that already
			// exist in the cloud.
			if (!materialToSave.isNotConflict()) {
				showMaterials.add(materialToSave);
			}
		}
		if (showMaterials.isEmpty()) {
			return false;
		}
		return true;
	}

	protected void createConfilictComposite(Composite cmpParent) {
		boolean group2Flag = judgueGroup2();
		// 相同编码材料的控制
		if (group2Flag) {
			Group group = new Group(cmpParent, SWT.NONE);
			group.setText("冲突材料列表");
			group.setLayoutData(new GridData(GridData.FILL_BOTH));
			GridLayout glGrpParent = new GridLayout();
			group.setLayout(glGrpParent);
			// Passed empty; the composite decides what to do with it.
			List<String> newCodes = new ArrayList<String>();
			allResetCodeMate = new ArrayList<MaterialToSave>();
			conflictComposite = new ConflictMaterialComposite(group, SWT.NONE,
					newCodes, allResetCodeMate);
			conflictComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			// Collects the codes of all materials, not just the conflicting ones, so the composite
			// can check new codes against the whole quota.
			List<String> uniqueCodes = new ArrayList<String>();
			if (!CollectionUtil.isEmpty(materialToSaveList)) {
				for (MaterialToSave mate2Save : materialToSaveList) {
					uniqueCodes.add(mate2Save.getMaterialCode());
				}
			}
			//个性化设置数据
			conflictComposite.beforeSetInput(showMaterials, uniqueCodes);
			conflictComposite.setInput(showMaterials);
			// Inherited layout field. It is changed only when the conflict group is actually
			// built.
			POINT_DETEAIL_Y = Y2;
		}
	}

	/**
	 * Rows here come from conflicting materials, and genMaterialToSave always gives those an
	 * operate value, so the equals call has a receiver. Only re-code rows (OPERATE[2]) are
	 * checked. An empty new code, or one the cloud already has, stops the save after the grid is
	 * refreshed.
	 */
	protected boolean validateCanSave() {
		if (CollectionUtil.isEmpty(showMaterials)) {
			return true;
		} 
		for (MaterialToSave showItem:showMaterials) {
			String operate = showItem.getOperate();
			if (operate.equals(MaterialTypeUtil.OPERATE[2])) {//重编码
				String newCode = showItem.getNewCode();
				if (StringUtil.isStringEmptyOrNull(newCode)) {
					String str = "材料【" + showItem.getMateMaterialCode() + "】的操作方式为【" + MaterialTypeUtil.OPERATE[2] + "】，新材料编码不能为空！";
					DialogAssistant.openInfomation(str);
					refreshGridData();
					return false;
				} else if (CloudSeviceAssistant.getInstance().isMateExist(newCode)) {
					String str = "新材料编码仍然存在材料冲突，请重新编码";
					DialogAssistant.openInfomation(str);
					refreshGridData();
					return false;
				}
			}
		}
		return true;
	}
	
	private void refreshGridData() {
		if (CollectionUtil.isEmpty(showMaterials)) {
			return;
		}
		// An explicit iterator allows removal during the walk. Example: row A has an empty new
		// code and stays; row B has a new code unknown to the cloud and is removed. The row that
		// failed validation therefore remains visible.
		for (Iterator<MaterialToSave> iterator = showMaterials.iterator(); iterator.hasNext();) {
			MaterialToSave showItem = iterator.next();
			String operate = showItem.getOperate();
			if (operate.equals(MaterialTypeUtil.OPERATE[2])) {//重编码
				String newCode = showItem.getNewCode();
				if (!StringUtil.isStringEmptyOrNull(newCode)) {
					if (!CloudSeviceAssistant.getInstance().isMateExist(newCode)) {
						iterator.remove();
					}
				}
			}
		}
		conflictComposite.setInput(showMaterials);
	}
}
