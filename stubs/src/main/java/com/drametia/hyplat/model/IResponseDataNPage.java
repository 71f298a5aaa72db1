// Stand-in for the host's platform: one page of query results.
package com.drametia.hyplat.model;

import java.util.List;

public interface IResponseDataNPage {
	IResponsePage getResponsePage();

	List<?> getData();
}
