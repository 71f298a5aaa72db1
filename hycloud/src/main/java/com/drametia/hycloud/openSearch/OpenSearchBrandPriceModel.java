/*
 * Holds one brand price found for a material as plain fields with getters and setters.
 */
package com.drametia.hycloud.openSearch;

/**
 * One brand price found by the online search: price is tax-included, beforeTaxPrice before tax.
 */
public class OpenSearchBrandPriceModel {
	private String name;
	private String brand;
	private String spec;
	private String unit;
	/**
	 * Both prices are boxed Double, so a price the answer leaves out stays null rather than 0.
	 */
	private Double price;
	private Double beforeTaxPrice;
	private String supplier;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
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
	public Double getBeforeTaxPrice() {
		return beforeTaxPrice;
	}
	public void setBeforeTaxPrice(Double beforeTaxPrice) {
		this.beforeTaxPrice = beforeTaxPrice;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
}
