// Stand-in for the host's content of a cloud quota or cloud material.
package com.drametia.atom.transfer.listing.model;

public class CloudContentModel {

	private Double qty;
	private String mateCode;
	private boolean calcPercent;
	private CloudMaterialModel material;

	public Double getQty() {
		return qty;
	}

	public void setQty(Double qty) {
		this.qty = qty;
	}

	public String getMateCode() {
		return mateCode;
	}

	public void setMateCode(String mateCode) {
		this.mateCode = mateCode;
	}

	public boolean isCalcPercent() {
		return calcPercent;
	}

	public void setCalcPercent(boolean calcPercent) {
		this.calcPercent = calcPercent;
	}

	public CloudMaterialModel getMaterial() {
		return material;
	}

	public void setMaterial(CloudMaterialModel material) {
		this.material = material;
	}
}
