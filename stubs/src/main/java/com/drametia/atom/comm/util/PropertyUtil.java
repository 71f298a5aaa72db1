// Stand-in for the host's property-file helper.
package com.drametia.atom.comm.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PropertyUtil {

	/** The value of key in the UTF-8 properties file at path, or null when the file or key is missing. */
	public static String getLocalPropertyValue(String path, String key) {
		Properties properties = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (IOException e) {
			return null;
		}
		return properties.getProperty(key);
	}
}
