// Stand-in for the host's UI framework: a data viewer on bean properties (getX/isX, setX) or map keys.
package com.drametia.basic.ui.grid.dataviewer;

import java.lang.reflect.Method;
import java.util.Map;

public class EasyDataViewer extends AbstractDataViewer {

	@Override
	public Object getFieldValue(Object obj, String field) {
		if (obj == null || field == null || field.isEmpty()) {
			return null;
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).get(field);
		}
		String cap = Character.toUpperCase(field.charAt(0)) + field.substring(1);
		for (String name : new String[] { "get" + cap, "is" + cap, "get" + field }) {
			try {
				return obj.getClass().getMethod(name).invoke(obj);
			} catch (NoSuchMethodException e) {
				// try the next accessor name
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public RefreshType setFieldValue(Object obj, String fieldName, Object element) {
		if (obj instanceof Map) {
			((Map<String, Object>) obj).put(fieldName, element);
			return RefreshType.ROW;
		}
		String name = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
		for (Method method : obj.getClass().getMethods()) {
			if (!method.getName().equals(name) && !method.getName().equals("set" + fieldName)
					|| method.getParameterCount() != 1) {
				continue;
			}
			Object value;
			try {
				value = convert(element, method.getParameterTypes()[0]);
			} catch (IllegalArgumentException e) {
				return RefreshType.NONE;
			}
			try {
				method.invoke(obj, value);
				return RefreshType.ROW;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return RefreshType.NONE;
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		String text = value.toString().trim();
		if (type == String.class) {
			return text;
		}
		if (type == double.class || type == Double.class) {
			return text.isEmpty() ? (type == Double.class ? null : 0d) : Double.valueOf(text);
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		throw new IllegalArgumentException(type.getName());
	}
}
