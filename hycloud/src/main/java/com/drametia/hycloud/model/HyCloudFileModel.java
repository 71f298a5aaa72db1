/*
 * Carries one file or folder of the cloud space as plain getters and setters. toString puts the
 * folder path before the name and omits size and OSS key for folders: a file "a.txt" in "全部文件/计价/"
 * with id 7 and 10 bytes prints as "[文件] 全部文件/计价/a.txt (id=7, 10 字节, oss=" followed by its key and
 * a closing parenthesis.
 */
package com.drametia.hycloud.model;

import java.util.Date;

/**
 * A file or folder of the personal cloud space, as the resource service describes it.
 */
public class HyCloudFileModel {
	/**
	 * The id is a boxed Long, so a model without one keeps null here.
	 */
	private Long id;
	private String name;
	private boolean folder;
	//云存储(OSS)中的对象键，文件夹为空
	private String ossUrl;
	private Long parentId;
	//所在文件夹的路径，如"全部文件/计价/"
	private String path;
	private long size;
	private String ext;
	private Date updateTime;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isFolder() {
		return folder;
	}
	public void setFolder(boolean folder) {
		this.folder = folder;
	}
	public String getOssUrl() {
		return ossUrl;
	}
	public void setOssUrl(String ossUrl) {
		this.ossUrl = ossUrl;
	}
	public Long getParentId() {
		return parentId;
	}
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		return (folder ? "[文件夹] " : "[文件] ") + path + name + " (id=" + id + (folder ? "" : ", " + size + " 字节, oss=" + ossUrl) + ")";
	}
}
