// Stand-in for the host's file-extension constants.
package com.drametia.atom.constants.file;

public class FileExtension {

	/** The extension of the host's pricing (计价) files. */
	public static final String FILE_EXTENSION = "hyj";
}
