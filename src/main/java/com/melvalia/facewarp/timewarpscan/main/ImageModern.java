/*
 * Holds one image's id, creation time, file path and file name, with setters that return the same
 * object so calls can be chained.
 */
package com.melvalia.facewarp.timewarpscan.main;

public class ImageModern {
	/**
	 * Both -1 here and for id mark a value not yet set; path and name start as empty strings.
	 */
	private long createTime = -1;
	private String filePath = "";
	private int id = -1;
	private String fileName ="";

	public int getId() {
		return id;
	}

	public ImageModern setId(int id) {
		this.id = id;
		return this;
	}


	public long getCreateTime() {
		return createTime;
	}

	public ImageModern setCreateTime(long createTime) {
		this.createTime = createTime;
		return this;
	}

	public String getFilePath() {
		return filePath;
	}

	public ImageModern setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	public String getFileName() {
		return fileName;
	}

	public ImageModern setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}
}
