// Stand-in for the host's platform: the page a query answered, with its totals.
package com.drametia.hyplat.model;

public interface IResponsePage extends IRequestPage {
	int getTotalPage();

	int getTotalRecords();
}
