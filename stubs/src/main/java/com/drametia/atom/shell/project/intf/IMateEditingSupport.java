// Stand-in for the host's editing support of a material grid column.
package com.drametia.atom.shell.project.intf;

public interface IMateEditingSupport {

	String getFieldName();
}
