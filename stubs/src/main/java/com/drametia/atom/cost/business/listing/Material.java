// Stand-in for the host's material (labour, material or machine; a compound one holds contents).
package com.drametia.atom.cost.business.listing;

import com.drametia.atom.core.costintf.IMessage;
import com.drametia.atom.core.costlib.baseitem.BaseItem;
import com.drametia.atom.core.costlib.script.FuncMath;

import java.util.ArrayList;
import java.util.List;

public class Material extends BaseItem {

	private String code;
	private String mateCode;
	private String name;
	private String mspec;
	private String calcUnit;
	private String type;
	private String rcjType;
	private String erpCode;
	private String cType;
	private String remark;
	private double marketPrice;
	private double atMarketPrice;
	private double zzsRate;
	private MateSource mateSrc = MateSource.USERMate;
	private boolean reverse;
	private final List<IMessage> observerList = new ArrayList<IMessage>();

	/** Market price of a compound material = sum of its contents' quantity x market price, to cents. */
	public void calcMarketPrice() {
		if (!hasChildren())
			return;
		double sum = 0;
		for (Content c : getChildrenByClass(Content.class)) {
			if (c.getMaterial() != null)
				sum += c.getCalcAllQty() * c.getMaterial().getMarketPrice();
			c.setCalced(true);
		}
		marketPrice = FuncMath.roundFloatTo(sum, -2);
	}

	public void setATMarketPrice_zzsRate(double atMarketPrice, double zzsRate) {
		this.atMarketPrice = atMarketPrice;
		this.zzsRate = zzsRate;
	}

	/** The contents (of quotas or compound materials) that use this material. */
	public List<IMessage> getObserverList() {
		return observerList;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMateCode() {
		return mateCode;
	}

	public void setMateCode(String mateCode) {
		this.mateCode = mateCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMspec() {
		return mspec;
	}

	public void setMspec(String mspec) {
		this.mspec = mspec;
	}

	public String getCalcUnit() {
		return calcUnit;
	}

	public void setCalcUnit(String calcUnit) {
		this.calcUnit = calcUnit;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getCType() {
		return cType;
	}

	public void setCType(String cType) {
		this.cType = cType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public double getATMarketPrice() {
		return atMarketPrice;
	}

	public double getZzsRate() {
		return zzsRate;
	}

	public MateSource getMateSrc() {
		return mateSrc;
	}

	public void setMateSrc(MateSource mateSrc) {
		this.mateSrc = mateSrc;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
}
