// Stand-in for the host's platform: one query condition (property name and value).
package com.drametia.hyplat.app.util;

public class QueryInfo {
	private String propertyName;
	private Object propertyValue;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public Object getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(Object propertyValue) {
		this.propertyValue = propertyValue;
	}
}
