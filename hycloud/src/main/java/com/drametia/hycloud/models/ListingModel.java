/*
 * Plain bean for one listing row, extending BaseItemModel. It holds the ids of the row's project,
 * sub-project and unit project, its level, sub code, quantity, features, control price and total,
 * and the creating user id. Each accessor only stores or returns its field.
 */
package com.drametia.hycloud.models;

public class ListingModel extends BaseItemModel {
	private Long id;
	private Long projectId;
	/**
	 * The accessor names keep this exact spelling, getSubPojrectId and setSubPojrectId, so any
	 * rename has to change callers too.
	 */
	private Long subPojrectId;
	private Long unitProjectId;
	private Long speclistingid;
	/**
	 * isCaption, isCs and mainCtrlItem are Boolean wrappers that start as null, so unboxing one in
	 * an if before it is set throws a NullPointerException.
	 */
	private Boolean isCaption;
	//序号
	private int sno;
	private Long level;
	private String subCode;
	private Double qty;
	private String features;
	private String listingDef;
	private Boolean isCs;
	private String calcType;
	private Boolean mainCtrlItem;
	/**
	 * ctrlPrice and ctrlTotal are set separately; nothing here derives ctrlTotal from ctrlPrice
	 * and qty.
	 */
	private Double ctrlPrice;
	private Double ctrlTotal;
	//创建用户ID
	private String userId;
	private String projectName;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getProjectId() {
		return projectId;
	}
	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}
	public Long getSubPojrectId() {
		return subPojrectId;
	}
	public void setSubPojrectId(Long subPojrectId) {
		this.subPojrectId = subPojrectId;
	}
	public Long getUnitProjectId() {
		return unitProjectId;
	}
	public void setUnitProjectId(Long unitProjectId) {
		this.unitProjectId = unitProjectId;
	}
	public Long getSpeclistingid() {
		return speclistingid;
	}
	public void setSpeclistingid(Long speclistingid) {
		this.speclistingid = speclistingid;
	}
	/**
	 * The getter is named getIsCaption, not isCaption, because the field itself carries the is
	 * prefix.
	 */
	public Boolean getIsCaption() {
		return isCaption;
	}
	public void setIsCaption(Boolean isCaption) {
		this.isCaption = isCaption;
	}
	public int getSno() {
		return sno;
	}
	public void setSno(int sno) {
		this.sno = sno;
	}
	public Long getLevel() {
		return level;
	}
	public void setLevel(Long level) {
		this.level = level;
	}
	public String getSubCode() {
		return subCode;
	}
	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}
	/**
	 * May return null, so callers doing arithmetic must check it first.
	 */
	public Double getQty() {
		return qty;
	}
	public void setQty(Double qty) {
		this.qty = qty;
	}
	public String getFeatures() {
		return features;
	}
	public void setFeatures(String features) {
		this.features = features;
	}
	public String getListingDef() {
		return listingDef;
	}
	public void setListingDef(String listingDef) {
		this.listingDef = listingDef;
	}
	public Boolean getIsCs() {
		return isCs;
	}
	public void setIsCs(Boolean isCs) {
		this.isCs = isCs;
	}
	public String getCalcType() {
		return calcType;
	}
	public void setCalcType(String calcType) {
		this.calcType = calcType;
	}
	public Boolean getMainCtrlItem() {
		return mainCtrlItem;
	}
	public void setMainCtrlItem(Boolean mainCtrlItem) {
		this.mainCtrlItem = mainCtrlItem;
	}
	public Double getCtrlPrice() {
		return ctrlPrice;
	}
	public void setCtrlPrice(Double ctrlPrice) {
		this.ctrlPrice = ctrlPrice;
	}
	public Double getCtrlTotal() {
		return ctrlTotal;
	}
	public void setCtrlTotal(Double ctrlTotal) {
		this.ctrlTotal = ctrlTotal;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

}
