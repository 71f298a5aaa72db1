// Stand-in for the host's UI framework: rows from a list; children from an element's getChildren().
package com.drametia.basic.ui.grid.contentprovider;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class CommonContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return toArray(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		try {
			return toArray(parentElement.getClass().getMethod("getChildren").invoke(parentElement));
		} catch (ReflectiveOperationException e) {
			return new Object[0];
		}
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	private static Object[] toArray(Object value) {
		if (value instanceof Collection) {
			return ((Collection<?>) value).toArray();
		}
		if (value instanceof Object[]) {
			return (Object[]) value;
		}
		return new Object[0];
	}
}
