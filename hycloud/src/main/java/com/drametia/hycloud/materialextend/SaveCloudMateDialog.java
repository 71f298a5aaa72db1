/*
 * A save-as dialog that checks the code, name and price fields of the user-material dialog it
 * extends, asks before overwriting a cloud entry with the same code, and sends the material to the
 * cloud service. okPressed runs checkBaseSetting first, then the existence query, then the save.
 * The dialog closes with OK only when the save reports success; otherwise it stays open so the
 * user can correct the input.
 */
package com.drametia.hycloud.materialextend;

import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.shell.project.material.SaveUserMaterialDialog;
import com.drametia.atom.shell.project.material.SaveUserMaterialUtil;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;

import org.eclipse.swt.widgets.Shell;

/**
 * 保存为云材料对话框
 */
public class SaveCloudMateDialog extends SaveUserMaterialDialog{


	/**
	 * 保存云材料对话框
	 * @param parentShell
	 * @param mate
	 */
	public SaveCloudMateDialog(Shell parentShell,Material mate) {
		super(parentShell,mate);
	}
	
	
    protected void configureShell( Shell newShell ) {
        super.configureShell( newShell );
        newShell.setText( "保存为云材料" );
    }

	protected void okPressed() {
		// recover becomes true only after the user agrees to overwrite, and it is passed on to
		// saveCloudMaterial.
		boolean recover=false;
		//检查界面信息
		boolean chkResult=this.checkBaseSetting();
		if(!chkResult)return;
		//检查客户云材料库中是否已经存在同一材料编码材料
		String code=this.getTxtNumber().getText().trim().toUpperCase();
		boolean isMateExist=CloudSeviceAssistant.getInstance().isMateExist(code);
		if(isMateExist){
			int ret=DialogAssistant.openQuestion("云材料库中已存在相同材料编码材料，是否覆盖?");
			// Any answer other than 0 counts as declining; the code field is focused and selected
			// so the user can change it.
			if(ret != 0){
				this.getTxtNumber().setFocus();
				this.getTxtNumber().selectAll();
				return;
			}
			recover=true;
		}
		//保存云材料
		boolean result=CloudSeviceAssistant.getInstance().saveCloudMaterial(this.getMate(), this.getCurMateDataModel(), this.getBtnSave().getSelection(),recover);
		if(result){
			DialogAssistant.openInfomation("材料【"+this.getTxtName().getText()+"】已存为云材料。");
		}else{
			DialogAssistant.openInfomation("保存云材料失败");
			// Returning here keeps the dialog open with the values already entered.
			return;
		}
		this.setReturnCode(OK);
		this.close();
	}
	
	
	/**
	 * 检查基本设置
	 * @return
	 */
	private boolean checkBaseSetting(){
		// The code is trimmed and upper-cased the same way okPressed does it, so "ab12 " is
		// checked as "AB12".
		String code=this.getTxtNumber().getText().trim().toUpperCase();
		if("".equals(code)){
			DialogAssistant.openInfomation("请输入材料编码");
			this.getTxtNumber().setFocus();
			return false;
		}
		// Only ASCII letters and digits pass: "AB12" is accepted and "AB-12" is rejected.
		if(!(code.matches("[\\da-zA-Z]+"))){
			DialogAssistant.openInfomation(String.format("材料编码%s无效", code));
			return false;
		}
		if("".equals(this.getTxtName().getText().trim())){
			DialogAssistant.openInfomation("请输入材料名称");
			this.getTxtName().setFocus();
			return false;
		}
		String price=this.getTxtPrice().getText();
		try {
			// The price is parsed only to validate it, and the result is discarded; an empty value
			// or "abc" throws and is rejected.
			Double.valueOf(price);
		} catch (Exception e) {
			DialogAssistant.openInfomation("请输入合法的材料价格");
			this.getTxtPrice().setFocus();
			return false;
		}
		String mateSource= SaveUserMaterialUtil.checkMaterialExistByMateCode(code);
		// A result of "S" from this lookup blocks the save before the cloud is ever queried.
		if("S".equals(mateSource)){
			DialogAssistant.openInfomation("系统材料库中已存在相同材料编码材料，请输入新的材料编号");
			this.getTxtNumber().setFocus();
			this.getTxtNumber().selectAll();
			return false;
		}
		return true;
	}
	
	

	
	
	
}
