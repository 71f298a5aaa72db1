// Stand-in for the host's content transfer model (a material code or an embedded material, with quantity).
package com.drametia.atom.transfer.listing.model;

public class ContentDataModel {

	private Double qty;
	private String materialCode;
	private boolean calcPercent;
	private MaterialDataModel materialDataModel;

	public Double getQty() {
		return qty;
	}

	public void setQty(Double qty) {
		this.qty = qty;
	}

	public String getMaterialCode() {
		return materialCode;
	}

	public void setMaterialCode(String materialCode) {
		this.materialCode = materialCode;
	}

	public boolean isCalcPercent() {
		return calcPercent;
	}

	public void setCalcPercent(boolean calcPercent) {
		this.calcPercent = calcPercent;
	}

	public MaterialDataModel getMaterialDataModel() {
		return materialDataModel;
	}

	public void setMaterialDataModel(MaterialDataModel materialDataModel) {
		this.materialDataModel = materialDataModel;
	}
}
