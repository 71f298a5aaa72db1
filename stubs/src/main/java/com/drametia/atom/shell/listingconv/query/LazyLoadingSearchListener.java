// Stand-in for the host's lazy search loader: shows a search's rows page by page as the grid is scrolled down.
package com.drametia.atom.shell.listingconv.query;

import com.drametia.basic.ui.grid.TableGenerator;
import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.mole.query.ISearchHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ScrollBar;

public class LazyLoadingSearchListener {

	private final GridTreeViewer viewer;
	private final TableGenerator generator;
	private final int pageSize;
	private final List<Object> rows = new ArrayList<Object>();
	private ISearchHandler handler;
	private int currentPage;
	private int totalPage;

	/** Loads the next page when the grid is scrolled to its end or its last row is selected. */
	public LazyLoadingSearchListener(GridTreeViewer viewer, TableGenerator generator, int pageSize) {
		this.viewer = viewer;
		this.generator = generator;
		this.pageSize = pageSize;
		Grid grid = viewer.getGrid();
		ScrollBar bar = grid.getVerticalBar();
		if (bar != null)
			bar.addListener(SWT.Selection, e -> {
				if (bar.getSelection() + bar.getThumb() >= bar.getMaximum())
					loadNextPage();
			});
		grid.addListener(SWT.Selection, e -> {
			if (grid.getItemCount() > 0 && e.item == grid.getItem(grid.getItemCount() - 1))
				loadNextPage();
		});
	}

	public void registerDataViewer(Class<?> type, AbstractDataViewer dataViewer) {
		generator.registDataViewer(type, dataViewer);
	}

	/** Starts a new search (null clears the rows) and shows its first page. */
	public void search(ISearchHandler searchHandler) {
		handler = searchHandler;
		rows.clear();
		currentPage = 0;
		totalPage = 1;
		if (!loadNextPage())
			viewer.setInput(rows);
	}

	/** False when there is no further page. */
	public boolean loadNextPage() {
		if (handler == null || currentPage >= totalPage)
			return false;
		IResponseDataNPage page = handler.search(new RequestPage(pageSize, currentPage + 1));
		if (page == null) {
			totalPage = currentPage;
			return false;
		}
		rows.addAll(page.getData());
		currentPage++;
		totalPage = page.getResponsePage().getTotalPage();
		if (viewer.getInput() == rows)
			viewer.refresh();
		else
			viewer.setInput(rows);
		return true;
	}

	/** The rows loaded so far. */
	public List<Object> getRows() {
		return rows;
	}
}
