// Stand-in for the host's material transfer model (a library or cloud material).
package com.drametia.atom.transfer.listing.model;

import java.util.List;

public class MaterialDataModel {

	private String number;
	private String mateNumber;
	private String name;
	private String spec;
	private String unit;
	private Double price;
	private String mateType;
	private char mateSrc;
	private String rcjType;
	private String erpCode;
	private String ctype;
	private String remark;
	private List<ContentDataModel> contentDataModelList;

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

	public String getMateType() {
		return mateType;
	}

	public void setMateType(String mateType) {
		this.mateType = mateType;
	}

	/** The material type (labour, material, machine...), the same as getMateType. */
	public String getType() {
		return mateType;
	}

	public char getMateSrc() {
		return mateSrc;
	}

	public void setMateSrc(char mateSrc) {
		this.mateSrc = mateSrc;
	}

	public String getRCJType() {
		return rcjType;
	}

	public void setRCJType(String rcjType) {
		this.rcjType = rcjType;
	}

	public String getErpCode() {
		return erpCode;
	}

	public void setErpCode(String erpCode) {
		this.erpCode = erpCode;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<ContentDataModel> getContentDataModelList() {
		return contentDataModelList;
	}

	public void setContentDataModelList(List<ContentDataModel> contentDataModelList) {
		this.contentDataModelList = contentDataModelList;
	}
}
