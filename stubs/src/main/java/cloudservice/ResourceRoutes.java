// Stand-in for the cloud resource service and the OSS object store: the personal file spaces of
// the seed's users (folders and files in memory) under /rest/resource/, and the objects' bytes
// path-style under /<bucket>/.
package cloudservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ResourceRoutes {

	private static final String ROOT_NAME = "全部文件";

	private final HttpServer server;
	private final JSONArray users;
	private final JSONObject oss;
	private final Map<Long, JSONObject> resources = new LinkedHashMap<>();
	private final Map<Long, Long> spaceOfUser = new HashMap<>();
	private final Map<Long, Long> rootOfSpace = new HashMap<>();
	private final Map<String, byte[]> objects = new HashMap<>();
	private long nextId = 1;

	private static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static void register(HttpServer server, JSONObject seed) {
		ResourceRoutes routes = new ResourceRoutes(server, seed);
		server.createContext("/rest/resource/", routes::service);
		server.createContext("/" + routes.oss.getString("bucket") + "/", routes::objectStore);
	}

	private ResourceRoutes(HttpServer server, JSONObject seed) {
		this.server = server;
		this.users = seed.getJSONArray("users") == null ? new JSONArray() : seed.getJSONArray("users");
		this.oss = seed.getJSONObject("oss");
		for (int i = 0; i < users.size(); i++) {
			long userId = users.getJSONObject(i).getLongValue("userId");
			long spaceId = nextId++;
			spaceOfUser.put(userId, spaceId);
			JSONObject root = newResource(spaceId, userId, null, ROOT_NAME, true);
			root.put("root", true);
			rootOfSpace.put(spaceId, store(root).getLong("id"));
		}
	}

	private synchronized void service(HttpExchange ex) throws IOException {
		String method = ex.getRequestURI().getPath().substring("/rest/resource/".length());
		int status = 200;
		Object answer;
		try {
			answer = answer(method, params(ex));
		} catch (Refused e) {
			status = e.status;
			answer = new JSONObject().fluentPut("error", e.getMessage());
		} catch (RuntimeException e) {
			status = 400;
			answer = new JSONObject().fluentPut("error", String.valueOf(e));
		}
		reply(ex, status, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	private Object answer(String method, Map<String, String> p) {
		JSONObject ok = new JSONObject();
		switch (method) {
		case "getUserID":
			for (int i = 0; i < users.size(); i++) {
				JSONObject u = users.getJSONObject(i);
				String homeId = p.get("homeId");
				if (u.getString("token").equals(p.get("token")) && (empty(homeId) || homeId.equals(u.getString("homeId"))))
					return ok.fluentPut("userId", u.getLongValue("userId"));
			}
			throw new Refused(401, "用户令牌无效");
		case "getOSSInfo":
			spaceOf(p.get("userId"));
			return ok.fluentPut("endPoint", "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort())
					.fluentPut("bucket", oss.getString("bucket")).fluentPut("accessID", oss.getString("accessID"))
					.fluentPut("accessKey", oss.getString("accessKey"));
		case "getPersonalSpaceID":
			return ok.fluentPut("spaceId", spaceOf(p.get("userId")));
		}
		long spaceId = Long.parseLong(p.get("spaceId"));
		if (!rootOfSpace.containsKey(spaceId) || p.containsKey("userId") && spaceOf(p.get("userId")) != spaceId)
			throw new Refused(403, "无权访问该空间");
		String name = p.get("name");
		switch (method) {
		case "listResources":
			if (empty(p.get("folderId")))
				return ok.fluentPut("resources", List.of(out(resources.get(rootOfSpace.get(spaceId)))));
			return ok.fluentPut("resources", outAll(children(folder(spaceId, p.get("folderId")))));
		case "findSupportFileByName": {
			List<JSONObject> found = new ArrayList<>();
			collect(folder(spaceId, p.get("folderId")), name == null ? "" : name.toLowerCase(), found);
			return ok.fluentPut("resources", outAll(found));
		}
		case "findResourceByNameAndExts": {
			List<String> exts = new ArrayList<>();
			for (String e : p.getOrDefault("exts", "").split(","))
				exts.add(e.trim().replace(".", "").toLowerCase());
			String text = name == null ? "" : name.toLowerCase();
			List<JSONObject> files = new ArrayList<>();
			for (JSONObject r : resources.values())
				if (visible(r, spaceId) && !r.getBooleanValue("folder") && exts.contains(r.getString("ext").toLowerCase())
						&& r.getString("name").toLowerCase().contains(text))
					files.add(r);
			files.sort(Comparator.comparing((JSONObject r) -> r.getString("name")));
			int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "20")));
			int pages = (files.size() + size - 1) / size;
			int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
			List<JSONObject> contents = files.subList(Math.min(files.size(), (page - 1) * size), Math.min(files.size(), page * size));
			return ok.fluentPut("contents", outAll(contents)).fluentPut("totalElements", files.size()).fluentPut("totalPages", pages)
					.fluentPut("curPage", page).fluentPut("size", size);
		}
		case "findResourceByID": {
			JSONObject r = resources.get(Long.valueOf(p.get("resourceId")));
			boolean match = r != null && visible(r, spaceId) && r.getBooleanValue("folder") == Boolean.parseBoolean(p.get("isFolder"));
			return ok.fluentPut("resource", match ? out(r) : null);
		}
		case "findResourceByName":
			return ok.fluentPut("resource", out(child(folder(spaceId, p.get("folderId")), name, null)));
		case "isSameNameResourceExist": {
			JSONObject folder = folderByPath(spaceId, p.get("path"), false);
			return ok.fluentPut("result", folder != null && child(folder, name, null) != null);
		}
		case "createFolder": {
			JSONObject parent = folder(spaceId, p.get("folderId"));
			checkName(parent, name, true);
			return ok.fluentPut("resource", out(store(newResource(spaceId, parent.getLongValue("userId"), parent, name, true))));
		}
		case "updateResourceName": {
			JSONObject r = resources.get(Long.valueOf(p.get("resourceId")));
			boolean isFolder = Boolean.parseBoolean(p.get("isFolder"));
			if (r == null || !visible(r, spaceId) || r.getBooleanValue("root") || r.getBooleanValue("folder") != isFolder
					|| empty(name) || name.contains("/") || child(resources.get(r.getLong("parentId")), name, isFolder) != null)
				return ok.fluentPut("result", false);
			r.put("name", name);
			r.put("ext", isFolder ? "" : ext(name));
			r.put("updateTime", System.currentTimeMillis());
			store(r);
			return ok.fluentPut("result", true);
		}
		case "delete": {
			JSONObject r = resources.get(Long.valueOf(p.get("resourceId")));
			if (r == null || !visible(r, spaceId) || r.getBooleanValue("root")
					|| r.getBooleanValue("folder") != Boolean.parseBoolean(p.get("isFolder")))
				return ok.fluentPut("result", false);
			remove(r);
			return ok.fluentPut("result", true);
		}
		case "beforeUploadFile": {
			JSONObject folder = folderByPath(spaceId, p.get("path"), true);
			if (empty(name) || name.contains("/"))
				throw new Refused(400, "文件名无效");
			JSONObject r = newResource(spaceId, folder.getLongValue("userId"), folder, name, false);
			r.put("size", Long.parseLong(p.getOrDefault("size", "0")));
			r.put("ossUrl", spaceId + "/" + r.getLong("id") + (r.getString("ext").isEmpty() ? "" : "." + r.getString("ext")));
			r.put("uploaded", false);
			return ok.fluentPut("resource", out(store(r)));
		}
		case "afterUploadFile": {
			JSONObject r = resources.get(Long.valueOf(p.get("resourceId")));
			if (r == null || r.getLongValue("spaceId") != spaceId || r.getBooleanValue("folder"))
				throw new Refused(404, "文件未登记");
			byte[] bytes = objects.get(r.getString("ossUrl"));
			if (bytes == null)
				throw new Refused(409, "文件未上传到云存储");
			JSONObject old = child(resources.get(r.getLong("parentId")), r.getString("name"), false);
			if (old != null && old != r)
				remove(old);
			r.put("size", bytes.length);
			r.put("uploaded", true);
			r.put("updateTime", System.currentTimeMillis());
			return ok.fluentPut("resource", out(store(r)));
		}
		}
		throw new Refused(404, "没有这个方法：" + method);
	}

	private long spaceOf(String userId) {
		Long spaceId = userId == null ? null : spaceOfUser.get(Long.valueOf(userId));
		if (spaceId == null)
			throw new Refused(404, "用户不存在");
		return spaceId;
	}

	private JSONObject newResource(long spaceId, long userId, JSONObject parent, String name, boolean folder) {
		JSONObject r = new JSONObject(true);
		r.put("id", nextId++);
		r.put("spaceId", spaceId);
		r.put("userId", userId);
		r.put("parentId", parent == null ? null : parent.getLong("id"));
		r.put("name", name);
		r.put("folder", folder);
		r.put("ext", folder ? "" : ext(name));
		r.put("size", 0);
		r.put("updateTime", System.currentTimeMillis());
		return r;
	}

	private JSONObject store(JSONObject r) {
		resources.put(r.getLong("id"), r);
		System.out.println("[resource] stored " + out(r));
		return r;
	}

	private void remove(JSONObject r) {
		for (JSONObject c : children(r))
			remove(c);
		resources.remove(r.getLong("id"));
		if (r.getString("ossUrl") != null)
			objects.remove(r.getString("ossUrl"));
		System.out.println("[resource] removed " + out(r));
	}

	private static String ext(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Folders always, files once their bytes are in the store. */
	private static boolean visible(JSONObject r, long spaceId) {
		return r.getLongValue("spaceId") == spaceId && (r.getBooleanValue("folder") || r.getBooleanValue("uploaded"));
	}

	/** The folder by id, or the space's root when no id is given. */
	private JSONObject folder(long spaceId, String folderId) {
		JSONObject f = resources.get(empty(folderId) ? rootOfSpace.get(spaceId) : Long.valueOf(folderId));
		if (f == null || !visible(f, spaceId) || !f.getBooleanValue("folder"))
			throw new Refused(404, "文件夹不存在");
		return f;
	}

	/** Resolves "全部文件/a/b/" (the root's name may be left out); creates missing folders when asked. */
	private JSONObject folderByPath(long spaceId, String path, boolean create) {
		JSONObject f = resources.get(rootOfSpace.get(spaceId));
		String[] parts = (path == null ? "" : path).split("/");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].isEmpty() || i == 0 && parts[i].equals(ROOT_NAME))
				continue;
			JSONObject next = child(f, parts[i], true);
			if (next == null && !create)
				return null;
			f = next != null ? next : store(newResource(spaceId, f.getLongValue("userId"), f, parts[i], true));
		}
		return f;
	}

	private List<JSONObject> children(JSONObject folder) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject r : resources.values())
			if (folder.getLong("id").equals(r.getLong("parentId")) && visible(r, folder.getLongValue("spaceId")))
				list.add(r);
		list.sort(Comparator.comparing((JSONObject r) -> !r.getBooleanValue("folder")).thenComparing(r -> r.getString("name")));
		return list;
	}

	/** The child of that name (of that kind when folder is not null). */
	private JSONObject child(JSONObject folder, String name, Boolean isFolder) {
		for (JSONObject r : children(folder))
			if (r.getString("name").equals(name) && (isFolder == null || isFolder == r.getBooleanValue("folder")))
				return r;
		return null;
	}

	private void checkName(JSONObject parent, String name, boolean isFolder) {
		if (empty(name) || name.contains("/"))
			throw new Refused(400, "名称无效");
		if (child(parent, name, isFolder) != null)
			throw new Refused(409, "已存在同名" + (isFolder ? "文件夹" : "文件") + "：" + name);
	}

	private void collect(JSONObject folder, String text, List<JSONObject> found) {
		for (JSONObject r : children(folder)) {
			if (r.getString("name").toLowerCase().contains(text))
				found.add(r);
			if (r.getBooleanValue("folder"))
				collect(r, text, found);
		}
	}

	private String pathOf(JSONObject r) {
		JSONObject parent = r.getLong("parentId") == null ? null : resources.get(r.getLong("parentId"));
		return parent == null ? "" : pathOf(parent) + parent.getString("name") + "/";
	}

	private JSONObject out(JSONObject r) {
		if (r == null)
			return null;
		JSONObject o = new JSONObject(true);
		o.putAll(r);
		o.put("path", pathOf(r));
		return o;
	}

	private List<JSONObject> outAll(List<JSONObject> list) {
		List<JSONObject> outs = new ArrayList<>();
		for (JSONObject r : list)
			outs.add(out(r));
		return outs;
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	/**
	 * Handles only PUT and GET of whole objects. Every other method, including the HEAD and DELETE
	 * that OSS supports, gets 405 here.
	 */
	private synchronized void objectStore(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().substring(oss.getString("bucket").length() + 2);
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		// Only checks that the Authorization header contains the access ID. OSS also verifies the
		// request's signature against the access key and answers 403 to a wrong one.
		if (auth == null || !auth.contains(oss.getString("accessID"))) {
			ossError(ex, 403, "AccessDenied", "访问标识无效");
			return;
		}
		if (ex.getRequestMethod().equals("PUT")) {
			// Stores the body as sent and ignores request headers such as Content-MD5 and
			// Content-Type. OSS checks Content-MD5 and keeps Content-Type with the object.
			byte[] bytes = ex.getRequestBody().readAllBytes();
			objects.put(key, bytes);
			System.out.println("[oss] stored " + key + " (" + bytes.length + " bytes, MD5 " + md5(bytes) + ")");
			ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
			reply(ex, 200, new byte[0], null);
		} else if (ex.getRequestMethod().equals("GET")) {
			byte[] bytes = objects.get(key);
			if (bytes == null) {
				ossError(ex, 404, "NoSuchKey", "对象不存在：" + key);
				return;
			}
			ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
			// Always answers with the whole object as application/octet-stream. OSS returns the
			// object's stored Content-Type and honours Range requests.
			reply(ex, 200, bytes, "application/octet-stream");
		} else
			ossError(ex, 405, "MethodNotAllowed", ex.getRequestMethod());
	}

	private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
				+ "</Message></Error>";
		reply(ex, status, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
				hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
