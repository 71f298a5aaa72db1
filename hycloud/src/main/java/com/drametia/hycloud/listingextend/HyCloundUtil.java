/*
 * Returns the cloud server URL from the SYS_SERVICE property in hycloud.conf under the workbench
 * path, caching it in a static field.
 */
package com.drametia.hycloud.listingextend;

import com.drametia.atom.comm.util.PropertyUtil;
import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.support.tools.StringUtil;

import java.io.File;

public class HyCloundUtil {

	private final static String HYCLOUD_CONFIG = "hycloud.conf";
	
	private static String server_url = "";
	
	public static String getServerURL() {
		// The file is read only while the cached value is null or empty, so an empty result is
		// looked up again on the next call.
		if(StringUtil.isStringEmptyOrNull(server_url)){
			String path = SystemPathInfo.getWorkBenchPath();
			File configFile = new File(path,HYCLOUD_CONFIG);
			server_url = PropertyUtil.getLocalPropertyValue(configFile.getPath(), "SYS_SERVICE");
		}
		
		return server_url;
	}
}
