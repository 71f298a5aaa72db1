// Stand-in for the host's cloud quota model (a quota of the cloud quota library with its contents).
package com.drametia.atom.transfer.listing.model;

import java.util.List;

public class CloudQuotaModel extends QuotaDataModel {

	private int sno;
	private List<CloudContentModel> items;

	public int getSno() {
		return sno;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}

	public List<CloudContentModel> getItems() {
		return items;
	}

	public void setItems(List<CloudContentModel> items) {
		this.items = items;
	}
}
