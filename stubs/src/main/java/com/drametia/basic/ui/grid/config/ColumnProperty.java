// Stand-in for the host's UI framework: one column of a grid scheme.
package com.drametia.basic.ui.grid.config;

public class ColumnProperty {
	private final String title;
	private final String fieldName;
	private final int width;
	private final String styleName;

	public ColumnProperty(String title, String fieldName, int width, String styleName) {
		this.title = title;
		this.fieldName = fieldName;
		this.width = width;
		this.styleName = styleName;
	}

	public String getTitle() {
		return title;
	}

	public String getFieldName() {
		return fieldName;
	}

	public int getWidth() {
		return width;
	}

	public String getStyleName() {
		return styleName;
	}
}
