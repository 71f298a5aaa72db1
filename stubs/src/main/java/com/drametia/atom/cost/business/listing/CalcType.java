// Stand-in for the host's quota calculation type.
package com.drametia.atom.cost.business.listing;

public class CalcType {

	private final String name;

	public CalcType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
