/*
 * Sends a quota and its material contents to the cloud quota service as one form post.
 * saveCloudQuota sets the user ID, buildQuotaInfo adds the header fields, and buildContents turns
 * each child Content into JSON, with buildMaterial and saveMate2Jason writing the material data.
 * The save list passed down is matched by material code to decide which code each material is sent
 * under and whether it carries a recover flag.
 */
package com.drametia.hycloud.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.MateSource;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.util.MaterialTypeUtil;
import com.drametia.atom.cost.business.util.ReverseCLFUtil;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.support.http.RequestInvoker;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.List;

public class SaveCloudQuotaUtil {
	
	/**
	 * The endpoint is the service base URL with "saveOrUpdate" appended as is, and the user ID is
	 * set before the quota fields, all on the same invoker.
	 */
	public static void saveCloudQuota(Quota quota,QuotaDataModel dataModel,List<MaterialToSave> saveList) throws RemoteBusinessException{
		String url = CloudSeviceAssistant.getInstance().getBcURL();
		String bcURL = url + "saveOrUpdate";
		
		RequestInvoker invoker = new RequestInvoker();
		invoker.setParameter("userId", CloudSeviceAssistant.getInstance().getUserID());
		
		buildQuotaInfo(invoker,quota, dataModel,saveList);
		
		invoker.post(bcURL);
	}
	
	private static void buildQuotaInfo(RequestInvoker invoker,Quota quota,QuotaDataModel dataModel,List<MaterialToSave> saveList){
		invoker.setParameter("code", dataModel.getNumber());
		invoker.setParameter("name", dataModel.getName());
		String quotaDef = quota.getQuotaDef();
		// quotaDef is sent only when the source value matches one of these two strings (case
		// ignored); for any other value, null included, the parameter is left out.
		if("云定额库".equalsIgnoreCase(quotaDef) || "User".equalsIgnoreCase(quotaDef))
			invoker.setParameter("quotaDef", "云定额库");
		invoker.setParameter("total", String.valueOf(quota.getTotal()));
		invoker.setParameter("calcUnit", dataModel.getUnit());
		invoker.setParameter("price", String.valueOf(quota.getPrice()));
		invoker.setParameter("qty", String.valueOf(quota.getQty()));
		invoker.setParameter("calcType", quota.getCalcType().getName());
		invoker.setParameter("workCode", quota.getWorkCode());
		invoker.setParameter("qflb", quota.getQFLB());
		invoker.setParameter("spec", "云定额库");
		// The items value is the JSONArray from buildContents, which is empty when the quota has
		// no children.
		invoker.setParameter("items", buildContents(quota,saveList));
	}
	
	/**
	 * 上云子项的处理，需要特殊判断一下，是否需要保存
	 */
	public static JSONArray buildContents(Quota quota,List<MaterialToSave> saveList) {
		JSONArray jsContents = new JSONArray();
		if(quota != null && quota.hasChildren()){
			List<BaseItem> children = quota.getChildren();
			// sno counts only the contents that are sent, so skipped children leave no gap: with
			// children [Content, non-Content, Content without material, Content] the two sent
			// contents get sno 1 and 2.
			int sno = 1;
			for(BaseItem baseItem : children){
				if(!(baseItem instanceof Content))
					continue;
				
				Content c = (Content)baseItem;
				Material m= c.getMaterial();
				
				//无材料、逆向定额换算不保存
				if(m == null || ReverseCLFUtil.isReverseMate(m.getCode()))
					continue;
				
				JSONObject jObj = new JSONObject();
				// The object is added to the array before it is filled; the later puts still show
				// up because the array holds the same reference.
				jsContents.add(jObj);
				jObj.put("sno", sno++);
				jObj.put("qty",c.getCalcAllQty());
				jObj.put("isCalcPercent", c.isCalcPercent());
				if(m.getMateSrc() == MateSource.SYSMate){//系统材料之间只传mateCode，不需要上传信息
					buildSysCodeContent(saveList,m,jObj);
				}else{
					jObj.put("material", buildMaterial(m,saveList));
				}
			}
			return jsContents;
		}else{
			return jsContents;
		}
	}
	
	/**
	 * From buildContents this is reached only for SYSMate materials, so it returns at the first
	 * branch with just userId and mateCode.
	 */
	private static void buildSysCodeContent(List<MaterialToSave> saveList,Material m,JSONObject jObj){
		if(m.getMateSrc() == MateSource.SYSMate){
			//如果材料定额库材料，上传用户ID与Code
			jObj.put("userId", CloudSeviceAssistant.getInstance().getUserID());
			jObj.put("mateCode",m.getCode());
			return ;
		}

		MaterialToSave saveMate = matchSaveMate(saveList,m.getCode());
		if(saveMate == null || 
			saveMate.isNotConflict() || 
			saveMate.getOperate().equals(MaterialTypeUtil.OPERATE[0])){//无操作
			jObj.put("userId", CloudSeviceAssistant.getInstance().getUserID());
			jObj.put("mateCode",m.getCode());
		}else{
			String operate = saveMate.getOperate();
			if(operate.equals(MaterialTypeUtil.OPERATE[2])||//覆盖上云/不覆盖上云
					operate.equals(MaterialTypeUtil.SYSCODE_OPERATE[1])){//当前上云
				jObj.put("material", buildMaterial(m,saveList));
			}
		}
	}
	
	/**
	 * Only materials whose RCJ type is "CB" or "CS" and that have children get an "items" array;
	 * any other material is sent flat. Nesting goes one level deep, because child materials go
	 * through saveMate2Jason and not back into this method.
	 */
	public static JSONObject buildMaterial(Material mate,List<MaterialToSave> saveList) {
		JSONObject jsMaterial = saveMate2Jason(mate, saveList);
		if(!"CB".equals(mate.getRCJType()) && !"CS".equals(mate.getRCJType())){
			return jsMaterial;
		}
		
		List<BaseItem> children = mate.getChildren();
		if(CollectionUtil.isEmpty(children))
			return jsMaterial;
		
		JSONArray jsContents = new JSONArray();
		jsMaterial.put("items", jsContents);
		
		for(BaseItem baseItem : children){
			if(!(baseItem instanceof Content))
				continue;
			
			Content c = (Content)baseItem;
			Material m= c.getMaterial();
			
			// Children are skipped by the same rule as in buildContents: a missing material or a
			// reverse-conversion code.
			if(m == null || ReverseCLFUtil.isReverseMate(m.getCode()))
				continue;
			
			JSONObject jsContent = new JSONObject();
			if(m.getMateSrc() == MateSource.SYSMate){//材料定额库材料，保存code与userId
				jsContent.put("mateCode",m.getCode());
				jsContent.put("userId", CloudSeviceAssistant.getInstance().getUserID());
			}else{
				jsContent.put("material", saveMate2Jason(m,saveList));
			}
			jsContent.put("qty",c.getCalcAllQty());
			jsContents.add(jsContent);
		}
		return jsMaterial;
	}

	private static JSONObject saveMate2Jason(Material mate,
			List<MaterialToSave> saveList) {
		JSONObject jsMaterial = new JSONObject();
		MaterialToSave saveMate = matchSaveMate(saveList,mate.getCode());
		// With no matching save entry, or no conflict, the material's own mateCode is sent. The
		// operates at index 2 of OPERATE and index 1 of SYSCODE_OPERATE send the save entry's new
		// code instead. Every other operate keeps mateCode and adds recover, which is false only
		// for OPERATE[0].
		if(saveMate == null || saveMate.isNotConflict()){
			jsMaterial.put("code", mate.getMateCode());
		}else{
			String operate = saveMate.getOperate();
			//覆盖上云/不覆盖上云,沿用当前上云用户的code
			if(operate.equals(MaterialTypeUtil.OPERATE[2]) || operate.equals(MaterialTypeUtil.SYSCODE_OPERATE[1])){
				jsMaterial.put("code", saveMate.getNewCode());
			}else{
				jsMaterial.put("code", mate.getMateCode());
				jsMaterial.put("recover",!operate.equals(MaterialTypeUtil.OPERATE[0]));
			}
		}
		jsMaterial.put("name", mate.getName());
		jsMaterial.put("price", mate.getMarketPrice());
		jsMaterial.put("calcUnit", mate.getCalcUnit());
		jsMaterial.put("type", mate.getType());
		jsMaterial.put("spec", mate.getMspec());
		jsMaterial.put("rcjType", mate.getRCJType());
		jsMaterial.put("erpCode",mate.getErpCode());
		jsMaterial.put("ctype", mate.getCType());
		jsMaterial.put("userId", CloudSeviceAssistant.getInstance().getUserID());
		jsMaterial.put("remark", mate.getRemark());
		return jsMaterial;
	}
	
	/**
	 * Linear search by material code that returns the first match. Duplicate codes after the first
	 * are never used, and a null or empty list gives null.
	 */
	private static MaterialToSave matchSaveMate(List<MaterialToSave> saveList,String code){
		if(CollectionUtil.isEmpty(saveList))
			return null;
		
		for(MaterialToSave saveItem : saveList){
			if(StringUtil.sameStr(saveItem.getMaterialCode(), code)){
				return saveItem;
			}
		}
		
		return null;
	}
}
