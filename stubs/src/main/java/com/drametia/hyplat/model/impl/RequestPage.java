// Stand-in for the host's platform: the page a query asks for.
package com.drametia.hyplat.model.impl;

import com.drametia.hyplat.model.IRequestPage;

public class RequestPage implements IRequestPage {
	private int pageSize;
	private int currentPage;

	public RequestPage() {
	}

	public RequestPage(int pageSize, int currentPage) {
		this.pageSize = pageSize;
		this.currentPage = currentPage;
	}

	@Override
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
