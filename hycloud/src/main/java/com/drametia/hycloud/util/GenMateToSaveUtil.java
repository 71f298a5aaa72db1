/*
 * Flattens a quota's materials into MaterialToSave rows and classifies each one for conflicts. A
 * quota's direct Content children are taken, and each material plus its own direct content
 * materials is converted, one level deep. Rows are de-duplicated by code. Each new row is marked
 * as a system material (no conflict), a clash with the local library (re-code), a material the
 * cloud already has (keep database data or use current data, by comparing property strings), or
 * free of conflict.
 */
package com.drametia.hycloud.util;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.cost.business.listing.Content;
import com.drametia.atom.cost.business.listing.MateSource;
import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.util.MateDestUtil;
import com.drametia.atom.cost.business.util.MaterialTypeUtil;
import com.drametia.atom.cost.business.util.TypeCastUtil;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.shell.custquota.MaterialToSave;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.hycloud.extend.util.CloudSeviceAssistant;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成材料对象列表
 */
public class GenMateToSaveUtil {
	
	/**
	 * Stored as dbInfo on rows whose material code already exists in the local library.
	 */
	public static String SYS_CODE_TAG = "SYS_CODE_TAG";

	/**
	 * 将quota下的所有材料转换为MaterialToSave
	 * @param quota:定额子目
	 * @return 转换后的材料对象列表，定额为空或无子项时返回null
	 */
	public static List<MaterialToSave> getMateToSaveList(Quota quota) {
		// Returns null rather than an empty list, so callers must check for null.
		if (quota == null)
			return null;
		if (!quota.hasChildren())
			return null;

		// 取得所有的非递归材料
		List<Content> contents =  quota.getChildrenByClass(Content.class);
		List<Material> mateList = new ArrayList<Material>();
		for (Content content : contents) {
			Material material = content.getMaterial();
			if (material == null)
				continue;
			mateList.add(material);
		}
		return getMateToSaveList(mateList);
	}

	/**
	 * 将材料列表转为MaterialToSave
	 * @param mateList:材料列表
	 * @return 转换后的材料对象列表（MaterialToSave）
	 */
	public static List<MaterialToSave> getMateToSaveList(List<Material> mateList) {
		// Null again for an empty or null list, matching the quota overload.
		if (CollectionUtil.isEmpty(mateList))
			return null;
		List<MaterialToSave> materialToSaves = new ArrayList<MaterialToSave>();
		for(Material material:mateList) {
			fillMaterialToSaveList(materialToSaves, material);
		}
		return materialToSaves;
	}
	/**
	 * 生成材料的列表
	 * @param materialToSaves:材料对象的列表
	 * @param material：材料对象
	 */
	private static void fillMaterialToSaveList(
			List<MaterialToSave> materialToSaves, Material material) {
		// The material itself comes first. Its child materials go through genMaterialToSave
		// directly, so grandchildren are never visited.
		genMaterialToSave(materialToSaves, material);
		if (material.hasChildren()) {
			List<Content> contents = TypeCastUtil.filterAndCastToType(material
					.getChildren(), Content.class);
			Material m;
			for (Content ct : contents) {
				m = ct.getMaterial();
				if (m == null)
					continue;
				genMaterialToSave(materialToSaves, m);
			}
		} else {
			return;
		}
	}
	
	/**
	 * 生成材料
	 * @param materialToSaves:材料对象的列表
	 * @param material：材料对象
	 */
	private static void genMaterialToSave(
			List<MaterialToSave> materialToSaves, Material material) {
		if (material == null)
			return;		
		MaterialToSave m = new MaterialToSave();
		// The duplicate check runs before any service lookups. The stored code is trimmed but the
		// incoming one is not: stored "A01 " matches incoming "A01", but stored "A01" does not
		// match incoming "A01 ".
		for (MaterialToSave temp : materialToSaves) {
			if (temp == null) {
				continue;
			}

			if (temp.getMaterialCode().trim().equals(material.getCode())) {
				return;
			}
		}
		m.setMaterialCode(material.getCode());
		m.setMateMaterialCode(material.getMateCode());
		m.setName(material.getName());
		m.setUnit(material.getCalcUnit());
		m.setSpec(material.getMspec());
		
		IMaterialService service = ServiceFactory.createService(IMaterialService.class);
		// System materials never count as conflicts, whatever the libraries hold.
		if (material.getMateSrc() == MateSource.SYSMate) {// 系统材料
			m.setNotConflict(true);
			m.setOperate(null);
		} else if (service.checkMateCode(material.getMateCode(), MateDestUtil.current('S'))
				   && material.getMateSrc() != MateSource.SYSMate) {//材料库中已存在
			// A clash with the local library defaults to re-coding; the user must then supply a
			// new code.
			m.setNotConflict(false);// 材料冲突
			m.setOperate(MaterialTypeUtil.OPERATE[2]);//重编码
			m.setDbInfo(SYS_CODE_TAG);
		} else if (CloudSeviceAssistant.getInstance().isMateExist(material.getMateCode())) {//云材料库中存在，判断各属性是否相同
			// When the cloud has no data model, destTemp is "". srcTemp always starts with label
			// text, so the two differ and OPERATE[1] is chosen.
			String destTemp = getCloudMatePropertys(material.getMateCode());
			String srcTemp = getLocalMatePropertys(material);
			m.setNotConflict(false);// 材料冲突
			m.setDbInfo(StringUtil.getStringWhetherNull(destTemp));
			// Only the code is upper-cased, so "a01" and "A01" compare equal, while a case
			// difference in the name still counts as different.
			if (destTemp.trim().equals(srcTemp)) {// 相同
				m.setOperate(MaterialTypeUtil.OPERATE[0]);// 保存使用数据库
			} else {
				m.setOperate(MaterialTypeUtil.OPERATE[1]);// 保存使用当前
			}
		} else {// 不存在材料冲突
			m.setNotConflict(true);
			m.setOperate(null);
		} 
		m.setMaterial(material);
		materialToSaves.add(m);
	}


	
	/**
	 * 获取材料的属性
	 * 
	 * @param material:当前材料信息
	 * @return 返回须获取的属性数值
	 */
	private static String getLocalMatePropertys(Material material) {
		// Must keep exactly the same layout as getCloudMatePropertys, because the two strings are
		// compared for equality.
		return "编码："
				+ StringUtil.getStringWhetherNull(material.getMateCode()).trim().toUpperCase()
				+ "，名称："
				+ StringUtil.getStringWhetherNull(material.getName()).trim()
				+ "，规格："
				+ StringUtil.getStringWhetherNull(material.getMspec()).trim()
				+ "，单位："
				+ StringUtil.getStringWhetherNull(material
						.getCalcUnit()).trim();
	}
	
	/**
	 * 获取云材料的属性
	 * @param code:云材料编码
	 * @return 返回云材料信息
	 */
	private static String getCloudMatePropertys(String code) {
		 MaterialDataModel dataModel = CloudSeviceAssistant.getInstance().getMaterialDataModel(code);
		 if (dataModel == null) {
			 return "";
		 }
		 return "编码："
					+ StringUtil.getStringWhetherNull(dataModel.getNumber()).trim().toUpperCase()
					+ "，名称："
					+ StringUtil.getStringWhetherNull(dataModel.getName()).trim()
					+ "，规格："
					+ StringUtil.getStringWhetherNull(dataModel.getSpec()).trim()
					+ "，单位："
					+ StringUtil.getStringWhetherNull(dataModel.getUnit()).trim();
	}
}
