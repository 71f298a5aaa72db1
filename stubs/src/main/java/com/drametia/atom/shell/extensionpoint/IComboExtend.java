// Stand-in for the host's extension point: extra quota libraries in the quota-library panel's combo.
package com.drametia.atom.shell.extensionpoint;

import com.alibaba.fastjson.JSONObject;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.mole.query.ISearchHandler;

import java.util.List;

public interface IComboExtend {

	/** data: the panel; models: the items this extension was registered with. */
	void addComboItems(Object data, List<ComboItemExtendModel> models);

	List<Chapter> queryChapters(String name, String chapterCode);

	String getShortName(String name);

	/** Called with the chosen library's name; the extension is active while getStatus() is true. */
	void setStatus(String name);

	boolean getStatus();

	ISearchHandler getSearchHandle(JSONObject object);

	/** generator: a TableGenerator or a LazyLoadingSearchListener. */
	void registDataViewer(Object generator);
}
