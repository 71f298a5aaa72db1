// Stand-in for the host's UI framework: one page of results with its totals.
package com.drametia.basic.ui.pagebar;

import java.util.ArrayList;
import java.util.List;

public class Pageable<T> {

	private List<T> contents = new ArrayList<T>();
	private int totalElements;
	private int totalPages;
	private int curPage;
	private int size;

	public List<T> getContents() {
		return contents;
	}

	public void setContents(List<T> contents) {
		this.contents = contents;
	}

	public int getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(int totalElements) {
		this.totalElements = totalElements;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
