// Stand-in for the host's quota library chapter.
package com.drametia.atom.transfer.listing.model;

public class Chapter {

	private String chapterCode;
	private String chapterName;

	public String getChapterCode() {
		return chapterCode;
	}

	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
}
