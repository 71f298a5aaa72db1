/*
 * An extension action that takes the focused row of either a content table or a material grid,
 * resolves it to a Material and opens SaveCloudMateDialog for it. Before the dialog opens it stops
 * with a message when nothing is selected, when ReverseCLFUtil.isReverseMate flags the material,
 * when no cloud URL is configured, or when the connection test fails. The checks run in that
 * order, so the network test happens only for a valid selection.
 */
package com.drametia.hycloud.materialextend;

import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.util.ReverseCLFUtil;
import com.drametia.atom.shell.extensionpoint.IViewExtendAction;
import com.drametia.atom.shell.project.material.MaterialComposite;
import com.drametia.atom.shell.quotaconv.content.ContentTableComposite;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.support.tools.StringUtil;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Shell;

/**
 * 另存为云材料动作
 */
public class SaveMate2CloudAction implements IViewExtendAction{
	
	
	@Override
	public void doAction(Object data) {
		// For any other data type both stay null, so the user gets the selection message.
		Material material=null;
		Shell shell=null;
		if(data instanceof ContentTableComposite){
			ContentTableComposite composite=(ContentTableComposite)data;
			shell=composite.getShell();
			material=getFocusMaterial(composite);
		}else if(data instanceof MaterialComposite){
			MaterialComposite composite=(MaterialComposite)data;
			shell=composite.getShell();
			material=getFocusMaterial(composite);
		}
		if(material==null){
			DialogAssistant.openInfomation("请选择要保存的材料");
			return;
		}
		//倒扣材料不能保存
		if(ReverseCLFUtil.isReverseMate(material)) {
			DialogAssistant.openInfomation(ReverseCLFUtil.SAVE_CLOUD_MESSAGE);
			return;
		}
		//判断是否配置了另存为云材料的URL
		String newURL=CloudSeviceAssistant.getInstance().getBcURL();
		if(StringUtil.isStringEmptyOrNull(newURL)){
			DialogAssistant.openInfomation("无配置信息");
			return;
		}
		//连接另存为云材料URL
		boolean isOK=CloudSeviceAssistant.getInstance().testConnect();
		if(!isOK){
			DialogAssistant.openInfomation("云服务连接失败");
			return;
		}
		SaveCloudMateDialog dialog=new SaveCloudMateDialog(shell,material);
		dialog.open();
	}
	
	
	
	
	/**
	 * Returns the focused row's data only when it is itself a Material; with no focused row, or
	 * with other row data, it returns null.
	 */
	private Material getFocusMaterial(MaterialComposite composite) {
		GridItem focusItem = composite.getGridTreeViewer().getGrid().getFocusItem();
		if(focusItem == null)
			return null;

		if(focusItem.getData() instanceof Material) {
			return (Material) focusItem.getData();
		}
		return null;
	}
	/**
	 * In the content table each row holds a Content, and that Content's material is returned,
	 * which may itself be null.
	 */
	private Material getFocusMaterial(ContentTableComposite composite) {
		GridItem focusItem = composite.getGrid().getFocusItem();
		if(focusItem == null)
			return null;
		if(focusItem.getData() instanceof Content){
			Content content=(Content)focusItem.getData();
			return content.getMaterial();
		}
		return null;
	}
	

}
