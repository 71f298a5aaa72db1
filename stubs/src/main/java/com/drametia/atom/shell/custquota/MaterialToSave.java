// Stand-in for the host's material row of a quota being saved to a library (with its conflict handling).
package com.drametia.atom.shell.custquota;

import com.drametia.atom.cost.business.listing.Material;

public class MaterialToSave {

	private String materialCode;
	private String mateMaterialCode;
	private String name;
	private String unit;
	private String spec;
	private boolean notConflict;
	/** One of MaterialTypeUtil.OPERATE / SYSCODE_OPERATE; null when nothing conflicts. */
	private String operate;
	private String newCode;
	/** The conflicting library entry's description, or GenMateToSaveUtil.SYS_CODE_TAG. */
	private String dbInfo;
	private Material material;

	public String getMaterialCode() {
		return materialCode;
	}

	public void setMaterialCode(String materialCode) {
		this.materialCode = materialCode;
	}

	public String getMateMaterialCode() {
		return mateMaterialCode;
	}

	public void setMateMaterialCode(String mateMaterialCode) {
		this.mateMaterialCode = mateMaterialCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public boolean isNotConflict() {
		return notConflict;
	}

	public void setNotConflict(boolean notConflict) {
		this.notConflict = notConflict;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getNewCode() {
		return newCode;
	}

	public void setNewCode(String newCode) {
		this.newCode = newCode;
	}

	public String getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(String dbInfo) {
		this.dbInfo = dbInfo;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}
}
