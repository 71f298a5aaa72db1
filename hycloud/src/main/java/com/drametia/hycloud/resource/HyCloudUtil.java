/*
 * Static facade over ResourceServiceImpl and HyOSSUtil for a cloud file store. setConfig stores
 * the host, home id, service path and token and forces a reconnect. init then lazily applies any
 * proxy, resolves the user id, OSS settings and personal space id into shared static fields, and
 * refuses retries for 30 seconds after an attempt that did not finish. Each file operation calls
 * init first and throws HyCloudRuntimeException when it returns false, then passes the cached
 * spaceId and userId to the resource service. Uploads register a resource, push the bytes to OSS,
 * then confirm the upload.
 */
package com.drametia.hycloud.resource;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class HyCloudUtil {

	private static final String DEF_SERVICE = "rest/resource/";
	public static final String DEF_JJ_EXT = FileExtension.FILE_EXTENSION;
	public static final String DEF_JJ_FOLDER = "计价";

	public static final String DEF_ROOT_FOLDER_NAME = "全部文件";
	public static final String DEF_ROOT_FOLDER = DEF_ROOT_FOLDER_NAME + "/";

	/**
	 * Millisecond start time of the latest init attempt; init will not retry within
	 * WAIT_CONNECT_TIME of it. Zero lets the next call try at once.
	 */
	private static long PRE_ERROR_TIME = 0;
	private static final int WAIT_CONNECT_TIME = 30 * 1000; // 30秒

	private static String curHomeId;
	private static String curHostUrl;
	private static String curService = DEF_SERVICE;
	private static String curToken;

	/**
	 * userId and spaceId are filled by init and passed to every resource call, so they are
	 * meaningful only after init succeeds.
	 */
	private static long userId;
	private static long spaceId;

	/**
	 * One shared service instance; its inited flag is the only record here of a successful
	 * connection.
	 */
	private static ResourceServiceImpl resService = new ResourceServiceImpl();

	/**
	 * Writes process-wide system properties. Unless StringUtil.hasEmpty reports a credential
	 * empty, it also replaces the process-wide default Authenticator.
	 */
	private static void applyAgent(final String host, final int port, final String username, final String password) {
		System.setProperty("proxyHost", host);
		System.setProperty("proxyPort", String.valueOf(port));
		if (!StringUtil.hasEmpty(username, password)) {
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password.toCharArray());
				}
			});
		}
	}

	/**
	 * Clears the inited flag and the error time so the next init reconnects with the new host,
	 * service and token. An empty serviceName falls back to DEF_SERVICE.
	 */
	public static void setConfig(String hostUrl, String homeId, String serviceName, String token) {
		curHostUrl = hostUrl;
		curHomeId = homeId;
		if (StringUtil.isStringEmptyOrNull(serviceName))
			serviceName = DEF_SERVICE;
		curService = serviceName;
		curToken = token;
		PRE_ERROR_TIME = 0;
		resService.setInited(false);
	}

	public static boolean init() throws HyCloudRuntimeException {

		if (resService.isInited())
			return true;

		// Example: an attempt starts at t=100000 ms and fails; a call at t=120000 sees 20000 <
		// 30000 and returns false, so the caller throws its not-initialized error; from t=130000
		// on, init tries again.
		if ((Calendar.getInstance().getTimeInMillis() - PRE_ERROR_TIME) < WAIT_CONNECT_TIME)
			return false;

		// A missing token throws instead of returning false and leaves PRE_ERROR_TIME alone, so
		// every call fails at once until setConfig supplies a token.
		if (StringUtil.isStringEmptyOrNull(curToken))
			throw new HyCloudRuntimeException("HyCloudUtil.init", "没有传入用户令牌", "网络异常，无法连接到海迈云");
		HttpProxyConfig cfg = new HttpProxyConfig();
		// The proxy is applied only if the properties file exists and enables it; otherwise system
		// properties set by an earlier call stay in place.
		if (cfg.loadConfig() && cfg.isUseProxy())
			applyAgent(cfg.getAddres(), cfg.getPort(), cfg.getUserName(), cfg.getPassword());

		// Until this attempt succeeds its start counts as the error time; once inited, init
		// returns before the wait is checked.
		PRE_ERROR_TIME = Calendar.getInstance().getTimeInMillis();
		resService.setHOST(curHostUrl);
		resService.setSERVICE(curService);
		// The user id must come first because getOSSInfo and getPersonalSpaceID need it. If any of
		// these calls throws, inited stays false and the timestamp above blocks retries for 30 s.
		userId = resService.getUserID(curHomeId, curToken);

		Map<String, String> ossInfo = resService.getOSSInfo(curHomeId, userId);

		spaceId = resService.getPersonalSpaceID(userId);
		// HyOSSUtil receives the same proxy config, so OSS transfers go through the proxy too.
		boolean inited = HyOSSUtil.initOSSUtil(cfg, ossInfo);
		resService.setInited(inited);
		// A false result is recorded and then thrown, so init returns false only from the wait
		// window.
		if (!inited) throw new HyCloudRuntimeException("HyCloudUtil.init", "初始化云存储接口失败", "");
		return inited;
	}

	/**
	 * 获取当前空间下所有的计价文件
	 */
	public static Pageable<HyCloudFileModel> listAllJJFiles(int page, int pageSize) throws HyCloudRuntimeException {
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.listAllJJFiles", "未初始化", "");
		// Same query as searchJJFiles, with an empty name.
		return resService.findResourceByNameAndExts(spaceId, userId, DEF_JJ_EXT, "", page, pageSize);
	}
	
	/**
	 * 根据关键字检索所有的计价文件
	 */
	public static Pageable<HyCloudFileModel> searchJJFiles(String name, int page, int pageSize) throws HyCloudRuntimeException {
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.searchJJFiles", "未初始化", "");
		return resService.findResourceByNameAndExts(spaceId, userId, DEF_JJ_EXT, name, page, pageSize);
	}
	
	public static List<HyCloudFileModel> listFile(Long folderID) {
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.listFile", "未初始化", "");
		return resService.listResources(spaceId, userId, folderID);
	}

	/**
	 * 检索mqd文件
	 */
	public static List<HyCloudFileModel> findResourcesByName(Long folderID, String name) {
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.findResourcesByName", "未初始化", "");
		HyLogUtil.logInfo(HyCloudUtil.class,
				"根据名称搜索mqd文件findResourcesByName 参数spaceId:" + spaceId + ";userId:" + userId + ";folderID:" + folderID
						+ ";folderID:" + folderID);
		return resService.findSupportFileByName(spaceId, userId, folderID, name);
	}

	public static HyCloudFileModel createFolder(Long folderID, String name) {
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.findResourcesByName", "未初始化", "");
		return resService.createFolder(spaceId, userId, folderID, name);
	}
	
	public static boolean delete(Long resourceId,boolean isFolder) {
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.findResourcesByName", "未初始化", "");
		return resService.delete(spaceId, userId, resourceId, isFolder);
	}
	
	public static HyCloudFileModel findResourceByID(Long resourceId,boolean isFolder){
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.findResourcesByName", "未初始化", "");
		return resService.findResourceByID(spaceId,userId, resourceId,isFolder);
	}
	
	public static HyCloudFileModel findResourceByName(Long resourceId,String name){
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.findResourcesByName", "未初始化", "");
		return resService.findResourceByName(spaceId,userId, resourceId,name);
	}
	
	public static boolean updateResourceName(Long resourceId,boolean isFolder,String name){
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.findResourcesByName", "未初始化", "");
		return resService.updateResourceName(spaceId, userId, resourceId,name,isFolder);
	}
	
	public static boolean downloadFile(HyCloudFileModel fileModel,String targetFileName) throws HyCloudRuntimeException{
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.downloadFile", "未初始化", "");
		// A null model, or one without an OSS key, returns false without touching the target file.
		if(fileModel==null || fileModel.getOssUrl() == null) return false;
		File tar = new File(targetFileName);
		// An existing target is removed before the download writes to the same path; only an
		// exception from delete aborts with the cannot-overwrite error.
		if(tar.exists()){
			try {
				tar.delete();
			} catch (Exception e) {
				throw new HyCloudRuntimeException("HyCloudUtil.downloadFile", "文件" + tar.getName() + "无法覆盖", e.getMessage());
			}
		}
		HyLogUtil.logInfo("下载的路径:" + tar.getPath());
		// The model's OSS URL serves as the object key; the result is true only after HyOSSUtil's
		// MD5 check passes.
		return HyOSSUtil.downloadFile(fileModel.getOssUrl(), tar.getPath());
	}

	/**
	 * 
	 * @param name
	 *            文件名称
	 * @return true 存在
	 */
	public static boolean fileExists(String name,String path) throws HyCloudRuntimeException{
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.fileExists", "未初始化", "");
		// The lookup is by space, path and name; the user id is not passed.
		return resService.isSameNameResourceExist(spaceId, path, name);
	}
	
	/**
	 * 上传文件
	 * @return 目标文件对象
	 * @throws HyCloudRuntimeException
	 */
	public static HyCloudFileModel uploadFile(String fileName,String path) throws HyCloudRuntimeException{
		if(!init()) throw new HyCloudRuntimeException("HyCloudUtil.uploadFile", "未初始化", "");
		// Registers the resource first to obtain its OSS key. The bytes are uploaded next, and
		// afterUploadFile runs last. If the upload throws or fails, afterUploadFile is never called.
		HyCloudFileModel fileModel = resService.beforeUploadFile(userId, spaceId, fileName, path);
		if (!HyOSSUtil.uploadFile(fileName, fileModel.getOssUrl()))
			throw new HyCloudRuntimeException("HyCloudUtil.uploadFile", "文件上传失败", "文件上传失败：" + fileName);
		resService.afterUploadFile(fileModel.getId(), spaceId);
		return fileModel;
	}
	
}
