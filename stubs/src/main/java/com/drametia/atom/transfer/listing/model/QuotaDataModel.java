// Stand-in for the host's quota transfer model (a library quota with its contents).
package com.drametia.atom.transfer.listing.model;

import java.util.List;

public class QuotaDataModel {

	private String spec;
	private String number;
	private String name;
	private String unit;
	private Double price;
	private String sectionCode;
	private String workCode;
	private String calcType;
	private String qflb;
	private List<ContentDataModel> contentDataModelList;

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getWorkCode() {
		return workCode;
	}

	public void setWorkCode(String workCode) {
		this.workCode = workCode;
	}

	public String getCalcType() {
		return calcType;
	}

	public void setCalcType(String calcType) {
		this.calcType = calcType;
	}

	public String getQflb() {
		return qflb;
	}

	public void setQflb(String qflb) {
		this.qflb = qflb;
	}

	public List<ContentDataModel> getContentDataModelList() {
		return contentDataModelList;
	}

	public void setContentDataModelList(List<ContentDataModel> contentDataModelList) {
		this.contentDataModelList = contentDataModelList;
	}
}
