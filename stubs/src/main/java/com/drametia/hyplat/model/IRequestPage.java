// Stand-in for the host's platform: the page a query asks for.
package com.drametia.hyplat.model;

public interface IRequestPage {
	int getPageSize();

	int getCurrentPage();
}
