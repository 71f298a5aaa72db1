// Stand-in for the host's query framework: builds a result page from the rows and the total count.
package com.drametia.mole.query;

import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.IResponsePage;

import java.util.List;

public class ResponseDataNPageBuilder {

	public static IResponseDataNPage buildResponseDataNPage(IRequestPage request, List<?> data, int totalRecords) {
		int pageSize = request.getPageSize();
		int currentPage = request.getCurrentPage();
		int totalPage = pageSize > 0 ? (totalRecords + pageSize - 1) / pageSize : 0;
		IResponsePage page = new IResponsePage() {
			public int getPageSize() {
				return pageSize;
			}

			public int getCurrentPage() {
				return currentPage;
			}

			public int getTotalPage() {
				return totalPage;
			}

			public int getTotalRecords() {
				return totalRecords;
			}
		};
		return new IResponseDataNPage() {
			public IResponsePage getResponsePage() {
				return page;
			}

			public List<?> getData() {
				return data;
			}
		};
	}
}
