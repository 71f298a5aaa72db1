/*
 * Drives the cloud file library through one complete round trip and prints each result. It
 * configures and connects, takes the root, creates a folder and uploads the local file into it,
 * checking before and after whether the name exists. Then it lists and searches, looks resources
 * up by id and name, renames the file, downloads the renamed copy and compares its bytes with the
 * local file. Last it deletes the file, then the folder, and lists the root again. Any
 * HyCloudRuntimeException stops the run with its message and exit status 1.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import com.drametia.basic.ui.pagebar.Pageable;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;

/**
 * Runs the cloud file library against the cloud service:
 * HyCloudExample hostUrl token homeId localFile folderName
 */
public class HyCloudExample {

	public static void main(String[] args) throws Exception {
		// Fewer than five arguments print the usage and exit with status 2.
		if (args.length < 5) {
			System.out.println("用法: HyCloudExample <服务地址 http://127.0.0.1:PORT/> <令牌> <homeId> <本地文件> <文件夹名>");
			System.exit(2);
		}
		File local = new File(args[3]);
		String folderName = args[4];
		try {
			// The argument order differs from the command line: host address, homeId, null, then
			// the token.
			HyCloudUtil.setConfig(args[0], args[2], null, args[1]);
			System.out.println("连接: " + HyCloudUtil.init());

			// The list asked for without a folder id is read as holding the root first; its class
			// name is printed to show which model it became.
			HyCloudFileModel root = HyCloudUtil.listFile(null).get(0);
			System.out.println("根目录: " + root + " <" + root.getClass().getSimpleName() + ">");
			HyCloudFileModel folder = HyCloudUtil.createFolder(root.getId(), folderName);
			System.out.println("新建文件夹: " + folder);

			// The folder path ends with a slash, the form the library uses for folder paths such
			// as "全部文件/计价/".
			String path = HyCloudUtil.DEF_ROOT_FOLDER + folderName + "/";
			System.out.println("上传前 fileExists(" + local.getName() + ", " + path + "): " + HyCloudUtil.fileExists(local.getName(), path));
			HyCloudFileModel file = HyCloudUtil.uploadFile(local.getPath(), path);
			System.out.println("上传: " + file);
			System.out.println("上传后 fileExists: " + HyCloudUtil.fileExists(local.getName(), path));

			print("文件夹内容 listFile(" + folder.getId() + ")", HyCloudUtil.listFile(folder.getId()));
			// The search text is the file name without its last extension: "plan.v2.txt" gives
			// "plan.v2", while ".profile" (dot at index 0) and "README" stay whole.
			String text = baseName(local.getName());
			print("按名称搜索 findResourcesByName(根目录, \"" + text + "\")", HyCloudUtil.findResourcesByName(root.getId(), text));
			print("计价文件 listAllJJFiles(1, 10)", HyCloudUtil.listAllJJFiles(1, 10));
			print("搜索计价文件 searchJJFiles(\"" + text + "\", 1, 10)", HyCloudUtil.searchJJFiles(text, 1, 10));

			System.out.println("按ID查找文件: " + HyCloudUtil.findResourceByID(file.getId(), false));
			// The root is looked up with the folder flag set to true, and only its class name is
			// printed.
			System.out.println("按ID查找根目录: " + HyCloudUtil.findResourceByID(root.getId(), true).getClass().getSimpleName());
			System.out.println("按名称查找: " + HyCloudUtil.findResourceByName(folder.getId(), local.getName()));

			String newName = "副本-" + local.getName();
			System.out.println("重命名为 " + newName + ": " + HyCloudUtil.updateResourceName(file.getId(), false, newName));
			HyCloudFileModel renamed = HyCloudUtil.findResourceByName(folder.getId(), newName);
			System.out.println("重命名后: " + renamed);

			File target = new File(Files.createTempDirectory("hycloud").toFile(), newName);
			System.out.println("下载到 " + target + ": " + HyCloudUtil.downloadFile(renamed, target.getPath()));
			// Both files are read whole into memory and compared byte for byte.
			System.out.println("字节一致: " + Arrays.equals(Files.readAllBytes(local.toPath()), Files.readAllBytes(target.toPath())));
			// A folder has no OSS key, so this prints what downloadFile returns for a resource
			// with nothing to fetch.
			System.out.println("下载文件夹(无OSS键): " + HyCloudUtil.downloadFile(folder, target.getPath() + ".x"));

			// The file is deleted before the folder that holds it.
			System.out.println("删除文件: " + HyCloudUtil.delete(renamed.getId(), false));
			System.out.println("删除文件夹: " + HyCloudUtil.delete(folder.getId(), true));
			print("根目录内容", HyCloudUtil.listFile(root.getId()));
		} catch (HyCloudRuntimeException e) {
			// The description is appended in parentheses only when it is not null.
			System.out.println("失败: " + e.getMessage() + (e.getDescription() == null ? "" : " (" + e.getDescription() + ")"));
			System.exit(1);
		}
	}

	private static String baseName(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private static void print(String title, List<HyCloudFileModel> models) {
		System.out.println(title + ": " + models.size() + " 项");
		for (HyCloudFileModel m : models)
			System.out.println("    " + m);
	}

	/**
	 * Prints the page's totals and position, then the entries of the current page only.
	 */
	private static void print(String title, Pageable<HyCloudFileModel> page) {
		System.out.println(title + ": 共 " + page.getTotalElements() + " 项, 第 " + page.getCurPage() + "/" + page.getTotalPages() + " 页");
		for (HyCloudFileModel m : page.getContents())
			System.out.println("    " + m);
	}
}
