// Stand-in for the host's material type constants.
package com.drametia.atom.cost.business.util;

public class MaterialTypeUtil {

	/** How a material conflicting with the cloud library is saved: ignore, overwrite, save as new code. */
	public static final String[] OPERATE = { "忽略", "覆盖", "另存" };

	/** The same for a code the system library holds: it cannot be overwritten. */
	public static final String[] SYSCODE_OPERATE = { "忽略", "另存" };
}
