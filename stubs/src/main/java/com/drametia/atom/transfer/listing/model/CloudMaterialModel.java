// Stand-in for the host's material embedded in cloud data.
package com.drametia.atom.transfer.listing.model;

import java.util.List;

public class CloudMaterialModel {

	private String number;
	private String mateNumber;
	private String name;
	private String spec;
	private String unit;
	private Double price;
	private Double monPrice;
	private String ctype;
	private String erpCode;
	private String rcjType;
	private boolean hasContent;
	private List<CloudContentModel> contentDataModelList;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getMateNumber() {
		return mateNumber;
	}

	public void setMateNumber(String mateNumber) {
		this.mateNumber = mateNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getMonPrice() {
		return monPrice;
	}

	public void setMonPrice(Double monPrice) {
		this.monPrice = monPrice;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getErpCode() {
		return erpCode;
	}

	public void setErpCode(String erpCode) {
		this.erpCode = erpCode;
	}

	public String getRCJType() {
		return rcjType;
	}

	public void setRCJType(String rcjType) {
		this.rcjType = rcjType;
	}

	public boolean isHasContent() {
		return hasContent;
	}

	public void setHasContent(boolean hasContent) {
		this.hasContent = hasContent;
	}

	public List<CloudContentModel> getContentDataModelList() {
		return contentDataModelList;
	}

	public void setContentDataModelList(List<CloudContentModel> contentDataModelList) {
		this.contentDataModelList = contentDataModelList;
	}
}
