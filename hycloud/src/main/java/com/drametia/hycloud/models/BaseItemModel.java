package com.drametia.hycloud.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Common row data of the cloud listing and quota rows: code, name, unit, price, and the tree of
 * children with their owner.
 */
public class BaseItemModel {
	private String code;
	private String name;
	private String calcUnit;
	private Double price;
	private BaseItemModel owner;
	private List<BaseItemModel> children = new ArrayList<BaseItemModel>();

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCalcUnit() {
		return calcUnit;
	}
	public void setCalcUnit(String calcUnit) {
		this.calcUnit = calcUnit;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public BaseItemModel getOwner() {
		return owner;
	}
	public void setOwner(BaseItemModel owner) {
		this.owner = owner;
	}
	public List<BaseItemModel> getChildren() {
		return children;
	}
	/**
	 * The given children get this item as their owner.
	 */
	public void setChildren(List<BaseItemModel> children) {
		this.children = children == null ? new ArrayList<BaseItemModel>() : children;
		for (BaseItemModel child : this.children)
			child.setOwner(this);
	}
	public int getChildrenCount() {
		return children.size();
	}
	public void addChild(BaseItemModel child) {
		child.setOwner(this);
		children.add(child);
	}
}
