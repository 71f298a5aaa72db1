// Stand-in for the host's UI framework: the label provider of a grid that hosts its own viewer.
package com.drametia.basic.ui.grid;

import com.drametia.basic.ui.grid.dataviewer.AbstractDataViewer;

import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;

public class ControlCompositeLabelProvider extends DefaultColumnLabelProvider {
	public ControlCompositeLabelProvider(String field, GridTreeViewer viewer,
			Map<Class<?>, AbstractDataViewer> dataViewers) {
		super(field, dataViewers);
	}
}
