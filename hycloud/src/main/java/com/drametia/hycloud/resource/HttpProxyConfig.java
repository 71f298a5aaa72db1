/*
 * Reads optional HTTP proxy settings from a properties file in a fixed subfolder of the Eclipse
 * platform's install location. Call loadConfig before the getters. Until it succeeds, and whenever
 * the file is absent, useProxy stays false and the other fields stay null or zero. Address, port
 * and credentials are read only when the use flag is true.
 */
package com.drametia.hycloud.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;

public class HttpProxyConfig {

	private static final String CONFIG_FILE = "SystemParam.properties";
	
	private boolean useProxy = false;
	private String addres;
	private int port;
	private String userName;
	private String password;
	
	private String getConfigFile(){
		// Returns null when the OSGi platform is not running, which makes loadConfig report false.
		if(!Platform.isRunning()) return null;
		String appPath = Platform.getInstallLocation().getURL().getFile();
		File f = new File(appPath,"系统参数");
		return f.getPath() + "/" + CONFIG_FILE;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public String getAddres() {
		return addres;
	}

	public int getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
	
	public boolean loadConfig(){
		String configFile = getConfigFile();
		if(configFile == null) return false;
		File cfg = new File(configFile);
		if(!cfg.exists()) return false;
		
		Properties params = new Properties();
		// readConfig swallows IO errors, so an unreadable file leaves params empty and still
		// yields true with the proxy off.
		readConfig(cfg,params);
		
		String use = params.getProperty("USE_HTTP_AGENT","false");
		// Boolean.valueOf accepts only "true" in any letter case; any other value, e.g. "yes",
		// turns the proxy off.
		this.useProxy = Boolean.valueOf(use);
		if(this.useProxy){
			this.addres = params.getProperty("HTTP_AGENT_ADDRESS");
			// The port defaults to 80 when the key is missing; a non-numeric value throws
			// NumberFormatException out of loadConfig.
			this.port = Integer.valueOf(params.getProperty("HTTP_AGENT_PORT","80"));
			this.userName = params.getProperty("HTTP_AGENT_USER_NAME");
			this.password = params.getProperty("HTTP_AGENT_PASSWORD");
		}
		return true;
	}
	
	private void readConfig(File cfg,Properties params){
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(cfg);
			try {
				params.load(fis);
			} finally {
				if(fis != null) fis.close();
			}
		} catch (IOException e) {
			
		}
	}
	
}
