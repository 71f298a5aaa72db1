// Stand-in for the host's flat content provider: the rows of a list or array, without children.
package com.drametia.atom.shell.ui.grid;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class ViewContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object input) {
		if (input instanceof Collection)
			return ((Collection<?>) input).toArray();
		return input instanceof Object[] ? (Object[]) input : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parent) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}
}
