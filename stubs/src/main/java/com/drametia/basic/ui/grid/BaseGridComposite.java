// Stand-in for the host's UI framework: a composite of a top part, a grid built from a scheme, and a bottom part.
package com.drametia.basic.ui.grid;

import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.HLabel;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class BaseGridComposite extends Composite {
	/** The scheme's file name, read from the classpath at TableGenerator.SCHEME_FOLDER. */
	protected String schemeName;
	protected GridTreeViewer gridTreeViewer;
	protected Grid grid;
	protected TableGenerator columnGenerator = new TableGenerator();
	/** The grid's own style bits (e.g. SWT.BORDER, SWT.CHECK), added to MULTI and the scroll bars. */
	private final int gridStyle;

	/** Builds nothing: the subclass sets schemeName and calls createMainArea. */
	public BaseGridComposite(Composite parent, int style) {
		super(parent, SWT.NONE);
		this.gridStyle = style;
		setLayout(LayOutUtil.createFillGridLayout());
	}

	public BaseGridComposite(Composite parent, String schemeName, int style) {
		this(parent, style);
		this.schemeName = schemeName;
		createMainArea(this);
	}

	protected void createMainArea(Composite parent) {
		createTopPart(parent);
		createGridPart(parent);
		createBottomPart(parent);
	}

	public Control createTopPart(Composite parent) {
		return null;
	}

	public void createGridPart(Composite parent) {
		buildGridTreeViewer(parent);
		columnGenerator.generateColumns(gridTreeViewer, getClass(), schemeName);
		setDataViewer();
		setContentProvider();
	}

	public Control createBottomPart(Composite parent) {
		return null;
	}

	protected void buildGridTreeViewer(Composite parent) {
		createGridTreeViewer(parent);
		grid = gridTreeViewer.getGrid();
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	protected void createGridTreeViewer(Composite parent) {
		gridTreeViewer = new GridTreeViewer(parent, gridStyle | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	/** Registers the data viewers of the row classes; rows without one are read as beans. */
	public void setDataViewer() {
	}

	public void setContentProvider() {
		gridTreeViewer.setContentProvider(new CommonContentProvider());
	}

	public void setInput(Object input) {
		gridTreeViewer.setInput(input);
	}

	public GridTreeViewer getGridTreeViewer() {
		return gridTreeViewer;
	}

	public Grid getGrid() {
		return grid;
	}

	protected Label createLabel(Composite parent, String text) {
		HLabel label = new HLabel(parent, SWT.NONE);
		label.setText(text);
		return label;
	}

	public void openInformation(String message) {
		DialogAssistant.openInfomation(message);
	}
}
