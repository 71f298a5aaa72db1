/*
 * An online price inquiry for the focused material in a content table or material grid. After the
 * same selection, URL and connection checks as the save action, it opens ZXXJDialog and, on OK,
 * writes the chosen prices back into the material. The base price is set through the view's
 * editing support for the "marketPrice" field. Then the tax-inclusive price and a rate derived
 * from the two prices are applied, materials that use the changed one are recalculated, and the
 * active project is recalculated.
 */
package com.drametia.hycloud.materialextend;

import com.drametia.atom.core.costintf.IMessage;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.core.costlib.script.FuncMath;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.extend.costquota.CostQuotaUtil;
import com.drametia.atom.shell.extensionpoint.IViewExtendAction;
import com.drametia.atom.shell.frame.views.ProjectViewUtils;
import com.drametia.atom.shell.project.intf.IMateEditingSupport;
import com.drametia.atom.shell.project.material.MaterialComposite;
import com.drametia.atom.shell.project.material.materialcomposite.MaterialEdtingSupport;
import com.drametia.atom.shell.project.precision.editingsupport.MaterialEditingSupport;
import com.drametia.atom.shell.quotaconv.content.ContentTableComposite;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;

import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.widgets.Shell;

/**
 * 在线询价
 * @Description 在线询价动作
 */
public class SearchPriceOnlineAction implements IViewExtendAction{

	@Override
	public void doAction(Object data) {
		Material material = null;
		Shell shell = null;
		if (data instanceof ContentTableComposite) {
			ContentTableComposite composite = (ContentTableComposite) data;
			shell = composite.getShell();
			material = getFocusMaterial(composite);
		} else if (data instanceof MaterialComposite) {
			MaterialComposite composite = (MaterialComposite) data;
			shell = composite.getShell();
			material = getFocusMaterial(composite);
		}
		if (material == null) {
			DialogAssistant.openInfomation("请选择要在线询价的材料");
			return;
		}
		// 判断是否配置了另存为云材料的URL
		String newURL = CloudSeviceAssistant.getInstance().getBcURL();
		if (StringUtil.isStringEmptyOrNull(newURL)) {
			DialogAssistant.openInfomation("无配置信息");
			return;
		}
		// 连接另存为云材料URL
		boolean isOK = CloudSeviceAssistant.getInstance().testConnect();
		if (!isOK) {
			DialogAssistant.openInfomation("云服务连接失败");
			return;
		}
		ZXXJDialog dialog = new ZXXJDialog(shell, material);
		int result = dialog.open();
		if (result == Window.OK) {
			// 取对话框中的含税价、不含税价及汇率，算出并保存到材料当中。
			String price = dialog.getAfterTax();
			String shPrice = dialog.getAfterTax();
			Project project=ProjectViewUtils.getActiveProject();
			boolean is16Or17Qyrk=CostQuotaUtil.is16Or17CostQuota(project);
			if(is16Or17Qyrk) {
				price=dialog.getBeforeTax();
				shPrice=dialog.getAfterTax();
			}
			// Non-numeric or empty dialog values fall back to "0", so the Double.valueOf calls
			// below do not throw.
			if(!NumberUtil.isDouble(price)) {
				price="0";
			}
			if(!NumberUtil.isDouble(shPrice)) {
				shPrice="0";
			}
			// The rate stays 0 when the base price is zero, which avoids dividing by zero. For
			// example, price "100" and shPrice "113" give (113/100 - 1)*100 = 13 before
			// roundFloatTo is applied with -2.
			double zzsRate=0;
			if(!NumberUtil.doubleIsZero(Double.valueOf(price))) {
				zzsRate=(Double.valueOf(shPrice)/Double.valueOf(price) - 1)*100;
				zzsRate=FuncMath.roundFloatTo(zzsRate, -2);
			}				
			// The branch follows the same data type that produced the material, because each view
			// exposes its editing supports differently.
			if(data instanceof ContentTableComposite){
				setMatePriceByContentCMP(data, price, shPrice,zzsRate);
			}else if(data instanceof MaterialComposite){
				setMatePriceByMateCMP(data, price, shPrice,zzsRate);
			}
		}
	}
	/**
	 * 在【材料调整】界面在线询价
	 * @param data 
	 * @param shPrice 
	 * @param price 
	 */
	@SuppressWarnings("unchecked")
	private void setMatePriceByMateCMP(Object data, String price, String shPrice,double zzsRate) {
		MaterialComposite composite=(MaterialComposite)data;
		// Only a MaterialEdtingSupport whose field is "marketPrice" is used, and the loop stops at
		// the first match whether or not a row has focus.
		List<IMateEditingSupport> edittingSupports = composite.getEdittingSupports();
		if(CollectionUtil.isEmpty(edittingSupports)){
			return;
		}
		for (IMateEditingSupport edtingSupport : edittingSupports) {
			if(edtingSupport instanceof MaterialEdtingSupport){
				MaterialEdtingSupport materialEdtingSupport=(MaterialEdtingSupport)edtingSupport;
				if(StringUtil.sameStr(materialEdtingSupport.getFieldName(), "marketPrice")){
					GridItem focusItem=composite.getGridTreeViewer().getGrid().getFocusItem();
					if(focusItem!=null){
						// setValue receives the base price string, and the edited material is then
						// read back through getNewMate; when that is null, neither the tax price
						// nor any recalculation is applied.
						materialEdtingSupport.setValue(focusItem.getData(),price );
						Material newMate = materialEdtingSupport.getNewMate();
						if(newMate!=null){
							//修改含税价为选择值
							newMate.setATMarketPrice_zzsRate(Double.valueOf(shPrice),zzsRate);
							calcBCMaterial(newMate);
							//调整完只刷新被选中行
							composite.refreshNSel(newMate);
						}
					}
					break;
				}
			}
		}
	}
	/**
	 * 计算工料机材料
	 * @param newMate
	 */
	@SuppressWarnings("unchecked")
	private void calcBCMaterial(Material newMate) {
		// Every observer of the changed material that is a Content owned by another Material is
		// marked uncalculated, and its owner then recalculates its market price, so composite
		// materials pick up the new component price.
		List<IMessage> observerList = newMate.getObserverList();
		if(CollectionUtil.isEmpty(observerList)){
			return;
		}
		for (IMessage iMessage : observerList) {
			if(iMessage instanceof Content){
				Content obCont=(Content)iMessage;
				//只对工料机材料计算
				if(obCont.getOwner() instanceof Material){
					Material owner=(Material)obCont.getOwner();
					obCont.setCalced(false);
					owner.calcMarketPrice();
				}
			}
		}
		// The project recalculation is skipped when no project is active, but the owner
		// recalculation above still runs.
		Project project=ProjectViewUtils.getActiveProject();
	    if(project==null){
	    	return;
	    }
	    project.calc();
	}
	
	
	/**
	 * 设置材料的ContentCalced属性为false
	 * @param material 
	 */
	private void setContentCalcedFalse(Material material) {
		// Content children are marked uncalculated only when the material has children and its RCJ
		// type is exactly "CB"; children that are not Content are skipped.
		if(!material.hasChildren()){
			return;
		}
		if(!StringUtil.sameStr("CB", material.getRCJType())){
			return;
		}
		List<BaseItem> children=material.getChildren();
		for (BaseItem item : children) {
			if(!(item instanceof Content)){
				continue;
			}
			Content content=(Content)item;
			content.setCalced(false);
		}
		
	}
	/**
	 * 在【工料机明细综合单价调整】和【综合单价调整】界面在线询价
	 * @param data
	 * @param shPrice 
	 * @param price 
	 */
	@SuppressWarnings("unchecked")
	private void setMatePriceByContentCMP(Object data, String price, String shPrice, double zzsRate) {
		ContentTableComposite composite=(ContentTableComposite)data;
		// The first editing support whose field is "marketPrice" is used, and the method returns
		// after it whether or not a row has focus.
		List<MaterialEditingSupport> edtingSupport = composite.getEdtingSupport();
		if(CollectionUtil.isEmpty(edtingSupport)){
			return;
		}
		for (MaterialEditingSupport materialEditingSupport : edtingSupport) {
			if(StringUtil.sameStr(materialEditingSupport.getFieldName(), "marketPrice")){
				GridItem focusItem=composite.getGrid().getFocusItem();
				if(focusItem!=null){
					materialEditingSupport.setValue(focusItem.getData(),price );
					// Unlike the material grid path, the edited material is taken from the focused
					// Content rather than from the editing support, and no row refresh happens
					// here.
					if(focusItem.getData() instanceof Content){
						Content content=(Content)focusItem.getData();
						Material newMate = content.getMaterial();
						if(newMate!=null){
							newMate.setATMarketPrice_zzsRate(Double.valueOf(shPrice),zzsRate);
							this.calcBCMaterial(newMate);
						}
					}
				}
				return;
			}
		}
	}
	/**
	 * The same lookup as in SaveMate2CloudAction: it returns null unless the focused row's data is
	 * a Material.
	 */
	private Material getFocusMaterial(MaterialComposite composite) {
		GridItem focusItem = composite.getGridTreeViewer().getGrid().getFocusItem();
		if (focusItem == null)
			return null;

		if (focusItem.getData() instanceof Material) {
			return (Material) focusItem.getData();
		}
		return null;
	}

	/**
	 * Returns the material of the focused Content row, or null when no row has focus or the row
	 * holds something else.
	 */
	private Material getFocusMaterial(ContentTableComposite composite) {
		GridItem focusItem = composite.getGrid().getFocusItem();
		if (focusItem == null)
			return null;
		if (focusItem.getData() instanceof Content) {
			Content content = (Content) focusItem.getData();
			return content.getMaterial();
		}
		return null;
	}
	

}
