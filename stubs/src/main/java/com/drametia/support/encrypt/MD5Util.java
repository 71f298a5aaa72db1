// Stand-in for the host's support library: MD5 checksums.
package com.drametia.support.encrypt;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** True when the file's MD5 (hex) equals the ETag, ignoring case and surrounding quotes. */
	public static boolean md5CheckSum(File file, String etag) {
		if (file == null || etag == null || !file.exists())
			return false;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString().equalsIgnoreCase(etag.replace("\"", "").trim());
		} catch (IOException | NoSuchAlgorithmException e) {
			return false;
		}
	}
}
