/*
 * Plain bean for one quota row under a listing, extending BaseItemModel. It holds its id, total,
 * cost item and listing ids, quantity and adjusted quantity, raw definition, JSON content,
 * sequence number, calc type, work code and fee type, plus an attached CloudQuotaModel. Each
 * accessor only stores or returns its field.
 */
package com.drametia.hycloud.models;

import com.drametia.atom.transfer.listing.model.CloudQuotaModel;

public class QuotaModel extends BaseItemModel{
	//ID
	private Long id;
	//合价
	private Double total;
	/**
	 * A primitive long, so it is 0 rather than null when unset, while listingId is a nullable
	 * Long.
	 */
	private long costItemId;
	private Long listingId;//清单id
	private Double qty;
	/**
	 * Kept separate from qty; nothing in this class derives one from the other or computes total
	 * from them.
	 */
	private Double adjQty;
	//定额原始值
	private String quotaDef;
	private String contentJson;//定额内容
	/**
	 * A primitive int that defaults to 0 when never set.
	 */
	private int sno;
	private String calcType;
	//定额编号
	private String workCode;
	//本省交差改动名称
	private String fallEffectName;
	private String feeConsetType;
	//同步链接赋值（cloudQuotaModel）
	private CloudQuotaModel cloudQuotaModel;
	/**
	 * Returns the stored reference itself, so changes made through it are visible on this model.
	 */
	public CloudQuotaModel getCloudQuotaModel() {
		return cloudQuotaModel;
	}
	public void setCloudQuotaModel(CloudQuotaModel cloudQuotaModel) {
		this.cloudQuotaModel = cloudQuotaModel;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public long getCostItemId() {
		return costItemId;
	}
	public void setCostItemId(long costItemId) {
		this.costItemId = costItemId;
	}
	public Long getListingId() {
		return listingId;
	}
	public void setListingId(Long listingId) {
		this.listingId = listingId;
	}
	public Double getQty() {
		return qty;
	}
	public void setQty(Double qty) {
		this.qty = qty;
	}
	public Double getAdjQty() {
		return adjQty;
	}
	public void setAdjQty(Double adjQty) {
		this.adjQty = adjQty;
	}
	public String getQuotaDef() {
		return quotaDef;
	}
	public void setQuotaDef(String quotaDef) {
		this.quotaDef = quotaDef;
	}
	public String getContentJson() {
		return contentJson;
	}
	public void setContentJson(String contentJson) {
		this.contentJson = contentJson;
	}
	public int getSno() {
		return sno;
	}
	public void setSno(int sno) {
		this.sno = sno;
	}
	public String getCalcType() {
		return calcType;
	}
	public void setCalcType(String calcType) {
		this.calcType = calcType;
	}
	public String getWorkCode() {
		return workCode;
	}
	public void setWorkCode(String workCode) {
		this.workCode = workCode;
	}
	public String getFallEffectName() {
		return fallEffectName;
	}
	public void setFallEffectName(String fallEffectName) {
		this.fallEffectName = fallEffectName;
	}
	public String getFeeConsetType() {
		return feeConsetType;
	}
	public void setFeeConsetType(String feeConsetType) {
		this.feeConsetType = feeConsetType;
	}
}
