// Stand-in for the host's UI framework: what a page bar reports.
package com.drametia.basic.ui.pagebar;

public interface IPageSelectionListener {
	void firstPageSelection(PageBarComposite pageBar);

	void previousPageSelection(PageBarComposite pageBar);

	void nextPageSelection(PageBarComposite pageBar);

	void lastPageSelection(PageBarComposite pageBar);

	void gotoPageSelection(PageBarComposite pageBar);

	void rowCountSelection(PageBarComposite pageBar);
}
