// Stand-in for the host's extension point: one combo item an IComboExtend is registered with.
package com.drametia.atom.shell.extensionpoint;

public class ComboItemExtendModel {

	private final String id;
	private final String name;
	private final String shortName;
	private final String description;

	public ComboItemExtendModel(String id, String name, String shortName, String description) {
		this.id = id;
		this.name = name;
		this.shortName = shortName;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getDescription() {
		return description;
	}
}
