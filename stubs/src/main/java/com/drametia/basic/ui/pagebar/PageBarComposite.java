// Stand-in for the host's UI framework: a page bar (first/previous/next/last, go to page, rows per page).
package com.drametia.basic.ui.pagebar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PageBarComposite extends Composite {
	private static final String[] ROW_COUNTS = { "10", "20", "50", "100" };
	private final List<IPageSelectionListener> listeners = new ArrayList<>();
	private final Button btnFirst;
	private final Button btnPrevious;
	private final Button btnNext;
	private final Button btnLast;
	private final Text txtGoto;
	private final Combo cboRowCount;
	private final Label lblPages;
	private int currentPage;
	private int totalPage;

	public PageBarComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(11, false));
		btnFirst = button("首页", IPageSelectionListener::firstPageSelection);
		btnPrevious = button("上一页", IPageSelectionListener::previousPageSelection);
		btnNext = button("下一页", IPageSelectionListener::nextPageSelection);
		btnLast = button("末页", IPageSelectionListener::lastPageSelection);
		new Label(this, SWT.NONE).setText("到第");
		txtGoto = new Text(this, SWT.BORDER);
		GridData gotoData = new GridData();
		gotoData.widthHint = 30;
		txtGoto.setLayoutData(gotoData);
		txtGoto.addListener(SWT.DefaultSelection, e -> fire(IPageSelectionListener::gotoPageSelection));
		button("跳转", IPageSelectionListener::gotoPageSelection);
		new Label(this, SWT.NONE).setText("每页");
		cboRowCount = new Combo(this, SWT.READ_ONLY);
		cboRowCount.setItems(ROW_COUNTS);
		cboRowCount.select(1);
		cboRowCount.addListener(SWT.Selection, e -> fire(IPageSelectionListener::rowCountSelection));
		new Label(this, SWT.NONE).setText("行");
		lblPages = new Label(this, SWT.NONE);
		lblPages.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		updateState();
	}

	private Button button(String text, BiConsumer<IPageSelectionListener, PageBarComposite> event) {
		Button button = new Button(this, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> fire(event));
		return button;
	}

	private void fire(BiConsumer<IPageSelectionListener, PageBarComposite> event) {
		for (IPageSelectionListener listener : new ArrayList<>(listeners)) {
			event.accept(listener, this);
		}
	}

	private void updateState() {
		lblPages.setText("第 " + currentPage + " / " + totalPage + " 页");
		btnFirst.setEnabled(currentPage > 1);
		btnPrevious.setEnabled(currentPage > 1);
		btnNext.setEnabled(currentPage < totalPage);
		btnLast.setEnabled(currentPage < totalPage);
		layout();
	}

	public void addPageSelectionListener(IPageSelectionListener listener) {
		listeners.add(listener);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		updateState();
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		updateState();
	}

	/** The page typed in the go-to field, kept within 1..total; the current page when it is not a number. */
	public int getGotoPage() {
		try {
			return Math.max(1, Math.min(Integer.parseInt(txtGoto.getText().trim()), Math.max(totalPage, 1)));
		} catch (NumberFormatException e) {
			return currentPage;
		}
	}

	public int getRowCount() {
		return Integer.parseInt(cboRowCount.getText());
	}
}
