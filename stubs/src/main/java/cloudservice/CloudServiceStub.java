// Stand-in for the cloud service: the plug-in's routes under /hycloud/ (query/ for the projects in
// the cloud, HyBc/ for the user's cloud libraries and price data), the seed data in memory, what is
// saved stored in memory, printed and served back. The resource service and OSS are ResourceRoutes.
package cloudservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CloudServiceStub {

	private static final String CONTEXT = "/hycloud/";
	private static final String CLOUD_SPEC = "云定额库";

	private final JSONObject seed;
	private final List<JSONObject> projects = new ArrayList<>();
	private final List<JSONObject> listings = new ArrayList<>();
	private final Map<String, JSONObject> quotas = new LinkedHashMap<>();
	private final Map<String, JSONObject> materials = new LinkedHashMap<>();
	private final List<JSONObject> mates = new ArrayList<>();
	private final List<JSONObject> brandPrices = new ArrayList<>();
	private long nextId = 1;

	private static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static HttpServer start(int port, String seedPath) throws IOException {
		JSONObject seed = JSON.parseObject(Files.readString(Path.of(seedPath), StandardCharsets.UTF_8), Feature.OrderedField);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		CloudServiceStub stub = new CloudServiceStub(seed);
		server.createContext(CONTEXT, stub::handle);
		ResourceRoutes.register(server, seed);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.out.println("usage: CloudServiceStub <port, 0 = any free port> <seed.json>");
			return;
		}
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private CloudServiceStub(JSONObject seed) {
		this.seed = seed;
		for (JSONObject project : rows(seed, "projects")) {
			project.put("id", nextId++);
			for (JSONObject listing : rows(project, "listings")) {
				listing.put("id", nextId++);
				listing.put("projectId", project.get("id"));
				listing.put("projectName", project.get("name"));
				listing.put("userId", project.getString("userId"));
			}
			projects.add(project);
		}
		for (JSONObject listing : rows(seed, "cloudListings"))
			listings.add(listing.fluentPut("id", nextId++).fluentPut("userId", listing.getString("userId")));
		for (JSONObject quota : rows(seed, "cloudQuotas"))
			quotas.put(quotaKey(quota.getString("userId"), quota.getString("spec"), quota.getString("code")), quota);
		for (JSONObject material : rows(seed, "cloudMaterials"))
			materials.put(mateKey(material.getString("userId"), material.getString("code")), material);
		for (JSONObject mate : rows(seed, "cloudMates")) {
			mate.put("id", nextId++);
			if (!mate.containsKey("afterTax"))
				mate.put("afterTax", round2(mate.getDoubleValue("beforeTax") * (1 + mate.getDoubleValue("rate") / 100)));
			mates.add(mate);
		}
		mates.sort(Comparator.comparing((JSONObject m) -> m.getString("mateDate")).reversed());
		for (JSONObject price : rows(seed, "brandPrices")) {
			if (!price.containsKey("price"))
				price.put("price", round2(price.getDoubleValue("beforeTaxPrice") * (1 + price.getDoubleValue("rate") / 100)));
			brandPrices.add(price);
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String route = ex.getRequestURI().getPath().substring(CONTEXT.length());
		int status = 200;
		String answer;
		try {
			Object result = answer(route, params(ex));
			answer = result instanceof String ? (String) result : JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect);
		} catch (Refused e) {
			status = e.status;
			answer = JSON.toJSONString(new JSONObject().fluentPut("error", e.getMessage()));
		} catch (RuntimeException e) {
			status = 400;
			answer = JSON.toJSONString(new JSONObject().fluentPut("error", String.valueOf(e)));
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object answer(String route, Map<String, String> p) {
		if (route.equals("query/getHyCloudVersion"))
			return "cloud service stand-in " + seed.getString("version");
		String userId = p.get("userId");
		switch (route) {
		case "query/getListingsWithPage": {
			user(userId);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject project : projects)
				if (userId.equals(project.getString("userId")))
					for (JSONObject listing : rows(project, "listings"))
						if (listingMatches(listing, p))
							found.add(listingOut(listing));
			return page(found, p, "listings");
		}
		case "HyBc/getBcListingsWithPage": {
			user(userId);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject listing : listings)
				if (userId.equals(listing.getString("userId")) && listingMatches(listing, p))
					found.add(listingOut(listing));
			return page(found, p, "listings");
		}
		case "query/getQuotasByListingId":
		case "HyBc/getQuotasByListingId": {
			user(userId);
			long id = Long.parseLong(p.get("id"));
			List<JSONObject> pool = new ArrayList<>();
			if (route.startsWith("HyBc/"))
				pool.addAll(listings);
			else
				for (JSONObject project : projects)
					pool.addAll(rows(project, "listings"));
			for (JSONObject listing : pool)
				if (listing.getLongValue("id") == id && userId.equals(listing.getString("userId")))
					return new JSONObject().fluentPut("Quota", quotasOut(listing.getJSONArray("items")));
			throw new Refused(404, "清单不存在：" + id);
		}
		case "HyBc/saveOrUpdateListing":
			return saveListing(user(userId), p);
		case "HyBc/saveOrUpdate": {
			JSONObject quota = record(p, "code", "name", "quotaDef", "total", "calcUnit", "price", "qty", "calcType",
					"workCode", "qflb", "spec");
			if (empty(quota.getString("code")) || empty(quota.getString("spec")))
				throw new Refused(400, "定额编码或定额库为空");
			quota.put("items", storeContents(user(userId), JSON.parseArray(p.getOrDefault("items", "[]"))));
			storeQuota(quota.fluentPut("userId", userId), true);
			return new JSONObject().fluentPut("result", true);
		}
		case "HyBc/validateQuotaExist":
			user(userId);
			return new JSONObject().fluentPut("result", quotas.containsKey(quotaKey(userId, p.get("spec"), p.get("code"))));
		case "HyBc/findContentByQuotaCode": {
			user(userId);
			JSONObject quota = quotas.get(quotaKey(userId, p.get("spec"), p.get("code")));
			return quota == null ? "null" : new JSONObject().fluentPut("items", quota.get("items"));
		}
		case "HyBc/getBcQuotasWithPage": {
			user(userId);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject quota : quotas.values())
				if (userId.equals(quota.getString("userId")) && quotaMatches(quota, p))
					found.add(quota);
			found.sort(Comparator.comparing((JSONObject q) -> q.getString("code")));
			return page(found, p, "quotas");
		}
		case "HyBc/saveOrUpdateBcMate": {
			user(userId);
			JSONObject material = record(p, "code", "mateCode", "name", "price", "calcUnit", "type", "spec", "rcjType",
					"erpCode", "ctype", "remark");
			if (empty(material.getString("code")))
				throw new Refused(400, "材料编码为空");
			if (p.containsKey("items"))
				material.put("items", storeContents(userId, JSON.parseArray(p.get("items"))));
			boolean recover = Boolean.parseBoolean(p.get("recover"));
			if (!storeMaterial(userId, material, recover))
				throw new Refused(409, "云材料库中已存在相同材料编码材料");
			return new JSONObject().fluentPut("result", true);
		}
		case "HyBc/validateMateExist": {
			user(userId);
			JSONObject material = materials.get(mateKey(userId, p.get("code")));
			return material == null ? "null" : material;
		}
		case "HyBc/getBcMaterialsWithPage": {
			user(userId);
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject m : materials.values())
				if (userId.equals(m.getString("userId")) && contains(m, "code", p.get("code"))
						&& contains(m, "name", p.get("name")) && contains(m, "spec", p.get("spec")))
					found.add(m);
			found.sort(Comparator.comparing((JSONObject m) -> m.getString("code")));
			return page(found, p, "materials");
		}
		case "HyBc/findAllCloudMatesWithPage":
			return findMates(p, m -> true);
		case "HyBc/findCloudMatesWithPage":
			return findMates(p, m -> m.getString("userId").equals(userId));
		case "HyBc/findShareCloudMatesWithPage":
			return findMates(p, m -> !m.getString("userId").equals(userId));
		case "HyBc/searchBrandPrice": {
			if (!isUser(userId))
				return new JSONObject().fluentPut("errors", "用户不存在：" + userId);
			if (empty(p.get("queryString")))
				return new JSONObject().fluentPut("errors", "请输入搜索关键字");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject price : brandPrices)
				if (tokensIn(price.getString("name") + " " + price.getString("brand") + " " + price.getString("spec") + " "
						+ price.getString("supplier"), p.get("queryString")))
					found.add(price);
			if (found.isEmpty())
				return new JSONObject(); // nothing found: no result section
			JSONObject page = page(found, p, "items");
			return new JSONObject().fluentPut("result", new JSONObject().fluentPut("viewtotal", found.size())
					.fluentPut("currentPage", page.get("currentPage")).fluentPut("pageSize", page.get("pageSize"))
					.fluentPut("items", page.get("items")));
		}
		}
		throw new Refused(404, "没有这个方法：" + route);
	}

	// Listings: same code, and every word of the feature filter within the features.
	private boolean listingMatches(JSONObject listing, Map<String, String> p) {
		return listing.getString("code").equals(p.get("code")) && tokensIn(listing.getString("features"), p.get("features"));
	}

	private JSONObject listingOut(JSONObject listing) {
		JSONObject out = new JSONObject(new LinkedHashMap<>(listing));
		out.remove("items");
		out.remove("userId");
		return out;
	}

	private JSONArray quotasOut(JSONArray items) {
		JSONArray out = new JSONArray();
		for (int i = 0; items != null && i < items.size(); i++) {
			JSONObject quota = new JSONObject(new LinkedHashMap<>(items.getJSONObject(i)));
			quota.putIfAbsent("sno", i + 1);
			out.add(quota);
		}
		return out;
	}

	// A listing of the user with the same code, features and project is updated, any other is added.
	private JSONObject saveListing(String userId, Map<String, String> p) {
		JSONObject listing = record(p, "code", "name", "features", "calcUnit", "listingDef", "projectName");
		if (empty(listing.getString("code")) || empty(listing.getString("name")))
			throw new Refused(400, "清单编码或名称为空");
		JSONArray items = JSON.parseArray(p.getOrDefault("items", "[]"));
		double total = 0;
		for (int i = 0; i < items.size(); i++) {
			JSONObject quota = items.getJSONObject(i);
			quota.put("items", storeContents(userId, quota.getJSONArray("items")));
			total += quota.getDoubleValue("total");
			if (CLOUD_SPEC.equals(quota.getString("spec")))
				storeQuota(new JSONObject(new LinkedHashMap<>(quota)).fluentPut("userId", userId), false);
		}
		listing.put("total", round2(total));
		listing.put("items", items);
		listing.put("userId", userId);
		JSONObject old = null;
		for (JSONObject l : listings)
			if (userId.equals(l.getString("userId")) && l.getString("code").equals(listing.getString("code"))
					&& String.valueOf(l.get("features")).equals(String.valueOf(listing.get("features")))
					&& String.valueOf(l.get("projectName")).equals(String.valueOf(listing.get("projectName"))))
				old = l;
		if (old == null)
			listings.add(listing.fluentPut("id", nextId++));
		else
			listings.set(listings.indexOf(old), listing.fluentPut("id", old.get("id")));
		print("listing", listing);
		return new JSONObject().fluentPut("result", true).fluentPut("id", listing.get("id"));
	}

	// A listing's quota does not replace a quota already in the library; a saved quota does.
	private void storeQuota(JSONObject quota, boolean replace) {
		String key = quotaKey(quota.getString("userId"), quota.getString("spec"), quota.getString("code"));
		if (!replace && quotas.containsKey(key))
			return;
		quotas.put(key, quota);
		print("quota", quota);
	}

	// The materials embedded in contents go to the user's material library; the contents keep them.
	private JSONArray storeContents(String userId, JSONArray contents) {
		for (int i = 0; contents != null && i < contents.size(); i++) {
			JSONObject material = contents.getJSONObject(i).getJSONObject("material");
			if (material == null || empty(material.getString("code")))
				continue;
			storeContents(userId, material.getJSONArray("items"));
			JSONObject copy = new JSONObject(new LinkedHashMap<>(material));
			copy.remove("recover");
			storeMaterial(userId, copy, material.getBooleanValue("recover"));
		}
		return contents == null ? new JSONArray() : contents;
	}

	// Stores a material unless one with its code exists and recover is not set; true if stored.
	private boolean storeMaterial(String userId, JSONObject material, boolean recover) {
		String key = mateKey(userId, material.getString("code"));
		if (materials.containsKey(key) && !recover)
			return false;
		material.putIfAbsent("mateCode", material.getString("code"));
		materials.put(key, material.fluentPut("userId", userId));
		print("material", material);
		return true;
	}

	// Quotas: every search field the quota has (contained), and keyword in code or name.
	private boolean quotaMatches(JSONObject quota, Map<String, String> p) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			String key = e.getKey();
			if (key.equals("currentPage") || key.equals("pageSize") || key.equals("userId") || empty(e.getValue()))
				continue;
			if (key.equals("keyword")) {
				if (!contains(quota, "code", e.getValue()) && !contains(quota, "name", e.getValue()))
					return false;
			} else if (quota.containsKey(key) && !contains(quota, key, e.getValue()))
				return false;
		}
		return true;
	}

	private JSONObject findMates(Map<String, String> p, Predicate<JSONObject> whose) {
		if (!isUser(p.get("userId")))
			return new JSONObject().fluentPut("error", "用户不存在：" + p.get("userId"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : mates)
			if (whose.test(m) && contains(m, "name", p.get("name")) && contains(m, "spec", p.get("spec")))
				found.add(m);
		return page(found, p, "cloudMates");
	}

	private static JSONObject page(List<JSONObject> rows, Map<String, String> p, String key) {
		int size = Math.max(1, intOf(p.get("pageSize"), 20));
		int pages = (rows.size() + size - 1) / size;
		int page = Math.min(Math.max(1, intOf(p.get("currentPage"), 1)), Math.max(1, pages));
		List<JSONObject> slice = rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size));
		return new JSONObject(true).fluentPut(key, slice).fluentPut("totalRecords", rows.size())
				.fluentPut("totalPages", pages).fluentPut("currentPage", page).fluentPut("pageSize", size);
	}

	private static JSONObject record(Map<String, String> p, String... keys) {
		JSONObject record = new JSONObject(true);
		for (String key : keys)
			if (p.containsKey(key))
				record.put(key, p.get(key));
		return record;
	}

	private boolean isUser(String userId) {
		for (JSONObject u : rows(seed, "users"))
			if (u.getString("userId").equals(userId))
				return true;
		return false;
	}

	private String user(String userId) {
		if (!isUser(userId))
			throw new Refused(403, "用户不存在：" + userId);
		return userId;
	}

	private static boolean contains(JSONObject row, String key, String text) {
		return empty(text) || row.getString(key) != null && row.getString(key).toLowerCase().contains(text.trim().toLowerCase());
	}

	private static boolean tokensIn(String text, String words) {
		if (empty(words))
			return true;
		String lower = text == null ? "" : text.toLowerCase();
		for (String word : words.trim().toLowerCase().split("\\s+"))
			if (!lower.contains(word))
				return false;
		return true;
	}

	private static List<JSONObject> rows(JSONObject owner, String key) {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray array = owner.getJSONArray(key);
		for (int i = 0; array != null && i < array.size(); i++)
			rows.add(array.getJSONObject(i));
		return rows;
	}

	private static String quotaKey(String userId, String spec, String code) {
		return userId + "|" + spec + "|" + code;
	}

	private static String mateKey(String userId, String code) {
		return userId + "|" + (code == null ? "" : code.trim().toUpperCase());
	}

	private static void print(String kind, JSONObject record) {
		System.out.println("[plugin] stored " + kind + " " + JSON.toJSONString(record));
	}

	private static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}

	private static int intOf(String text, int otherwise) {
		return empty(text) ? otherwise : Integer.parseInt(text.trim());
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String text : new String[] { query, body })
			if (!empty(text))
				for (String pair : text.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
								URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
		return params;
	}
}
