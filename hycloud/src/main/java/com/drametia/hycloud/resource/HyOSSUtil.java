/*
 * Static wrapper around the Aliyun OSS client for uploading and downloading single objects.
 * initOSSUtil must run first to set the endpoint, bucket, credentials and proxy in static fields.
 * Each transfer then builds a fresh client from those fields and shuts it down when done. Both
 * transfers compare the local file's MD5 against the object's ETag, and OSS or client errors are
 * rethrown as HyCloudRuntimeException.
 */
package com.drametia.hycloud.resource;

import com.aliyun.oss.ClientConfiguration;
import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.common.utils.IOUtils;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PutObjectResult;
import com.drametia.support.encrypt.MD5Util;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

public class HyOSSUtil {

	/**
	 * Set by initOSSUtil; the defaults below are overwritten with whatever ossInfo holds,
	 * including null for a missing key.
	 */
	private static String AccessID = null;
	private static String AccessKey = null;
	private static String Endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
	private static String Bucket = "hycloud";

	private static String proxyHost = null;
	private static int proxyPort = 80;
	private static String proxyUser;
	private static String proxyPassword;

	/**
	 * Proxy fields are always reset first, even when ossInfo is null. Returns false when the
	 * endpoint, bucket, accessID or accessKey is empty. Fields still keep whatever was read.
	 */
	public static boolean initOSSUtil(HttpProxyConfig cfg, Map<String, String> ossInfo) {
		if (cfg != null && cfg.isUseProxy()) {
			proxyHost = cfg.getAddres();
			proxyPort = cfg.getPort();
			proxyUser = cfg.getUserName();
			proxyPassword = cfg.getPassword();
		} else {
			proxyHost = null;
			proxyUser = null;
			proxyPassword = null;
		}

		if (ossInfo == null)
			return false;
		try{
			// Map.get returns null for an absent key, so a missing entry clears the field rather
			// than keeping the default.
			Endpoint = ossInfo.get("endPoint");
			Bucket = ossInfo.get("bucket");
			AccessID = ossInfo.get("accessID");
			AccessKey = ossInfo.get("accessKey");
		}catch(Exception e){
		}
		if (StringUtil.isStringEmptyOrNull(Endpoint) || StringUtil.isStringEmptyOrNull(Bucket) || StringUtil.isStringEmptyOrNull(AccessID)
				|| StringUtil.isStringEmptyOrNull(AccessKey))
			return false;

		return true;
	}

	private static OSSClient newClient() {
		ClientConfiguration config = new ClientConfiguration();
		// The proxy is configured only when a host is set; port, user and password are passed as
		// stored, even if null.
		if (!StringUtil.isStringEmptyOrNull(proxyHost)) {
			config.setProxyHost(proxyHost);
			config.setProxyPort(proxyPort);
			config.setProxyUsername(proxyUser);
			config.setProxyPassword(proxyPassword);
		}
		return new OSSClient(Endpoint, AccessID, AccessKey, config);
	}

	public static boolean uploadFile(String fileName, String ossKey) throws HyCloudRuntimeException{
		File file = new File(fileName);
		// A missing local file returns false before any client is created.
		if(!file.exists())return false;
		OSSClient client = newClient();

		// 新建上传请求的Metadata
		ObjectMetadata meta = new ObjectMetadata();
		// 设置上传内容的长度
		long totalSize = file.length();
		meta.setContentLength(totalSize);

		FileInputStream content = null;
		try {
			content = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// This early return shuts the client down itself, because the finally below covers
			// only the putObject path.
			client.shutdown();
			return false;
		}
		try {
			PutObjectResult result = client.putObject(Bucket, ossKey, content, meta);
			// Success needs a non-null result and a local MD5 that matches the returned ETag, so a
			// mismatched transfer returns false instead of throwing.
			return result == null ? false : MD5Util.md5CheckSum(file, result.getETag());
		} catch (OSSException e) {
			throw new HyCloudRuntimeException("HyOSSUtil.uploadFile","OSS服务上传异常",e.getMessage());
		} catch (ClientException e) {
			throw new HyCloudRuntimeException("HyOSSUtil.uploadFile","OSS客户端上传异常",e.getMessage());
		} finally {
			// The stream and the client are closed on every path after the stream opens, including
			// thrown exceptions; errors from shutdown are ignored.
			IOUtils.safeClose(content);
			try{
				client.shutdown();
			}catch(Exception e){
				
			}
		}
	}

	public static boolean downloadFile(String ossKey,String fileName) throws HyCloudRuntimeException{
		OSSClient client = newClient();
		
		GetObjectRequest getObjectRequest = new GetObjectRequest(Bucket, ossKey);

		File saveFile = new File(fileName);

		ObjectMetadata objectMeta = null;
		try{
			// The SDK writes the object straight into saveFile and returns its metadata.
			objectMeta = client.getObject(getObjectRequest, saveFile);
		} catch (OSSException e) {
			throw new HyCloudRuntimeException("HyOSSUtil.downloadFile","OSS服务下载异常",e.getMessage());
		} catch (ClientException e) {
			throw new HyCloudRuntimeException("HyOSSUtil.downloadFile","OSS客户端下载异常",e.getMessage());
		} finally {
			try{
				client.shutdown();
			}catch(Exception e){
				
			}
		}
		
		// Reached only when getObject did not throw. A mismatch throws after the file has already
		// been written, leaving it on disk.
		if(!MD5Util.md5CheckSum(saveFile, objectMeta.getETag())){
			throw new HyCloudRuntimeException("HyOSSUtil.downloadFile","下载的文件与服务器不一致","");
		}
		return true;
	}
	
}
