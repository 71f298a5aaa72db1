package com.drametia.hycloud.resource;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.model.HyCloudFileRootModel;
import com.sun.net.httpserver.HttpServer;

import cloudservice.CloudServiceStub;

/**
 * HyCloudUtil against the cloud service stand-in. Each test connects itself, so the order does not
 * matter (setConfig clears the wait a failed init sets).
 */
class HyCloudUtilTest {

	/**
	 * Prefix of every cloud path used here; paths end with "/".
	 */
	private static final String ROOT = HyCloudUtil.DEF_ROOT_FOLDER;
	@TempDir
	static Path dir;
	private static HttpServer server;
	private static String url;

	@BeforeAll
	static void startService() throws Exception {
		Path seed = Files.writeString(dir.resolve("seed.json"), "{\"users\":[{\"token\":\"t-1\",\"homeId\":\"h-1\",\"userId\":7}],"
				+ "\"oss\":{\"bucket\":\"test-files\",\"accessID\":\"ak\",\"accessKey\":\"sk\"}}");
		server = CloudServiceStub.start(0, seed.toString());
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterAll
	static void stopService() {
		server.stop(0);
	}

	private static void connect() {
		// Uses the token and home of the only seeded user.
		HyCloudUtil.setConfig(url, "h-1", null, "t-1");
		assertTrue(HyCloudUtil.init());
	}

	private static File file(String name, String text) throws IOException {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	private static List<String> names(List<HyCloudFileModel> models) {
		List<String> names = new ArrayList<>();
		models.forEach(m -> names.add(m.getName()));
		return names;
	}

	@Test
	void connectNeedsAGoodToken() {
		// Without a token, init fails with the network message rather than the invalid-token one.
		HyCloudUtil.setConfig(url, "h-1", null, null);
		assertEquals("网络异常，无法连接到海迈云", assertThrows(HyCloudRuntimeException.class, HyCloudUtil::init).getMessage());
		// A token absent from the seed is refused as invalid; connect below then shows that a good
		// token still works after these failures.
		HyCloudUtil.setConfig(url, "h-1", "", "wrong");
		assertEquals("用户令牌无效", assertThrows(HyCloudRuntimeException.class, HyCloudUtil::init).getMessage());
		connect();
	}

	@Test
	void uploadRegistersAndStoresTheBytes() throws IOException {
		connect();
		// Checked first so that the exists check after the upload shows the upload itself
		// registered the file.
		assertFalse(HyCloudUtil.fileExists("a.txt", ROOT + "上传/"));
		assertNotNull(HyCloudUtil.uploadFile(file("a.txt", "abc").getPath(), ROOT + "上传/").getOssUrl());
		assertTrue(HyCloudUtil.fileExists("a.txt", ROOT + "上传/"));
		// A source path that does not exist throws instead of registering anything.
		assertThrows(HyCloudRuntimeException.class, () -> HyCloudUtil.uploadFile(dir.resolve("missing.txt").toString(), ROOT + "上传/"));
		// a file whose size reads 0 while it holds bytes: what OSS keeps fails the checksum, nothing is confirmed
		assertThrows(HyCloudRuntimeException.class, () -> HyCloudUtil.uploadFile("/proc/self/status", ROOT + "上传/"));
		// The failed checksum leaves no record, so the file is not found under its name.
		assertFalse(HyCloudUtil.fileExists("status", ROOT + "上传/"));
	}

	@Test
	void browseGivesFilesFoldersAndTheRoot() throws IOException {
		connect();
		// With null, the first entry listed is the root model.
		HyCloudFileModel root = HyCloudUtil.listFile(null).get(0);
		assertInstanceOf(HyCloudFileRootModel.class, root);
		// The boolean chooses what kind of resource is looked up: the root's ID with true gives
		// the root, and a file's ID with true gives null.
		assertInstanceOf(HyCloudFileRootModel.class, HyCloudUtil.findResourceByID(root.getId(), true));
		HyCloudFileModel f = HyCloudUtil.uploadFile(file("Plan-B.txt", "x").getPath(), ROOT + "浏览/");
		// Uploading into a path under ROOT creates the folder, which can then be found by name
		// under the root.
		HyCloudFileModel folder = HyCloudUtil.findResourceByName(root.getId(), "浏览");
		assertTrue(folder.isFolder());
		assertEquals(List.of("Plan-B.txt"), names(HyCloudUtil.listFile(folder.getId())));
		// "plan-b" matches "Plan-B.txt": the name search ignores case and matches part of the
		// name.
		assertEquals(List.of("Plan-B.txt"), names(HyCloudUtil.findResourcesByName(root.getId(), "plan-b")));
		// A file's path is its folder path, ending with "/", not including its own name.
		assertEquals(ROOT + "浏览/", HyCloudUtil.findResourceByID(f.getId(), false).getPath());
		assertNull(HyCloudUtil.findResourceByID(f.getId(), true));
	}

	@Test
	void pricingFilesArePaged() throws IOException {
		connect();
		// Worked paging: four files carry this extension, three in the pricing folder and 四标段 in
		// 其他, so the count ignores the folder. A page size of 3 gives 2 pages, and page 2 holds 1
		// file. Searching 标段 finds 一标段, 二标段 and 四标段: 三期 lacks the word and 标段.txt lacks the
		// extension.
		String ext = "." + HyCloudUtil.DEF_JJ_EXT;
		for (String n : new String[] { "一标段", "二标段", "三期" })
			HyCloudUtil.uploadFile(file(n + ext, n).getPath(), ROOT + HyCloudUtil.DEF_JJ_FOLDER + "/");
		HyCloudUtil.uploadFile(file("四标段" + ext, "4").getPath(), ROOT + "其他/");
		HyCloudUtil.uploadFile(file("标段.txt", "-").getPath(), ROOT + "其他/");
		// Arguments are the page number and then the page size.
		Pageable<HyCloudFileModel> page = HyCloudUtil.listAllJJFiles(2, 3);
		assertEquals(List.of(4, 2, 2, 1), List.of(page.getTotalElements(), page.getTotalPages(), page.getCurPage(), page.getContents().size()));
		page = HyCloudUtil.searchJJFiles("标段", 1, 10);
		assertEquals(3, page.getTotalElements());
		assertTrue(names(page.getContents()).stream().allMatch(n -> n.endsWith("标段" + ext)));
	}

	@Test
	void manageChangesWhatBrowseShows() {
		connect();
		HyCloudFileModel root = HyCloudUtil.listFile(null).get(0);
		HyCloudFileModel folder = HyCloudUtil.createFolder(root.getId(), "管理");
		HyCloudFileModel sub = HyCloudUtil.createFolder(folder.getId(), "旧");
		// A second folder with the same name under the same parent throws.
		assertThrows(HyCloudRuntimeException.class, () -> HyCloudUtil.createFolder(folder.getId(), "旧"));
		assertTrue(HyCloudUtil.updateResourceName(sub.getId(), true, "新"));
		assertEquals(List.of("新"), names(HyCloudUtil.listFile(folder.getId())));
		// Deleting a folder also removes its subfolder, as the lookup below shows.
		assertTrue(HyCloudUtil.delete(folder.getId(), true));
		assertNull(HyCloudUtil.findResourceByID(sub.getId(), true));
		assertFalse(names(HyCloudUtil.listFile(root.getId())).contains("管理"));
		// The root cannot be deleted; that gives false rather than an exception.
		assertFalse(HyCloudUtil.delete(root.getId(), true));
	}

	@Test
	void downloadWritesTheSameBytes() throws IOException {
		connect();
		File src = file("d.bin", "下载内容");
		HyCloudFileModel m = HyCloudUtil.uploadFile(src.getPath(), ROOT + "下载/");
		// The target is a new file in the temporary directory, separate from the source.
		File target = dir.resolve("d-copy.bin").toFile();
		assertTrue(HyCloudUtil.downloadFile(m, target.getPath()));
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(target.toPath()));
		// A model with nothing set cannot be downloaded and gives false instead of throwing.
		assertFalse(HyCloudUtil.downloadFile(new HyCloudFileModel(), target.getPath()));
	}
}
