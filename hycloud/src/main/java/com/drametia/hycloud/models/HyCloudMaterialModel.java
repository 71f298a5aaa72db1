/*
 * Plain bean for one material price record: its name, spec, unit, untaxed and taxed prices, tax
 * rate, date, city, source, remark, provider id and sharing details. Every field is an object
 * type, so any of them can be null, and the accessors only store and return values with no checks
 * or derived fields.
 */
package com.drametia.hycloud.models;

import java.util.Date;

public class HyCloudMaterialModel {
	/**
	 * A Long wrapper that stays null until set, as every field here does.
	 */
	private Long id;
	//材料名称
	private String name;
	//规格型号
	private String spec;
	//计量单位
	private String unit;
	//未税价
	private Double beforeTax;
	//含税价
	private Double afterTax;
	//税率
	private Double rate;
	//时间
	private String mateDate;
	//所在城市
	private String city;
	//来源
	private String source;
	//备注
	private String remark;
	//提供者id
	private String userId;
	//材料ID
	private Long sharedId;
	//分享ID
	private Long shareId;
	//分享名称
	private String shareName;
	//分享类型
	private Long shareType;
	//分享时间
	private Date shareDate;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getSpec() {
		return spec;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUnit() {
		return unit;
	}
	/**
	 * The three price fields are stored independently; nothing here computes afterTax from
	 * beforeTax and rate, so callers must keep them consistent.
	 */
	public void setBeforeTax(Double beforeTax) {
		this.beforeTax = beforeTax;
	}
	public Double getBeforeTax() {
		return beforeTax;
	}
	public void setAfterTax(Double afterTax) {
		this.afterTax = afterTax;
	}
	public Double getAfterTax() {
		return afterTax;
	}
	public void setRate(Double rate) {
		this.rate = rate;
	}
	public Double getRate() {
		return rate;
	}
	/**
	 * Kept as free text, unlike shareDate which is a Date; no format is enforced.
	 */
	public void setMateDate(String mateDate) {
		this.mateDate = mateDate;
	}
	public String getMateDate() {
		return mateDate;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCity() {
		return city;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getSource() {
		return source;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	/**
	 * sharedId and shareId are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	public void setSharedId(Long sharedId) {
		this.sharedId = sharedId;
	}
	public Long getSharedId() {
		return sharedId;
	}
	public void setShareId(Long shareId) {
		this.shareId = shareId;
	}
	public Long getShareId() {
		return shareId;
	}
	public void setShareName(String shareName) {
		this.shareName = shareName;
	}
	public String getShareName() {
		return shareName;
	}
	/**
	 * Any Long is accepted; no set of allowed values is checked here.
	 */
	public void setShareType(Long shareType) {
		this.shareType = shareType;
	}
	public Long getShareType() {
		return shareType;
	}
	/**
	 * Stores the reference it is given, so a caller that later mutates that Date also changes this
	 * model's value.
	 */
	public void setShareDate(Date shareDate) {
		this.shareDate = shareDate;
	}
	public Date getShareDate() {
		return shareDate;
	}
}
