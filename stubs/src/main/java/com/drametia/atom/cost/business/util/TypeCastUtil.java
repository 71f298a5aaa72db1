// Stand-in for the host's type cast helper.
package com.drametia.atom.cost.business.util;

import java.util.ArrayList;
import java.util.List;

public class TypeCastUtil {

	public static <T> List<T> filterAndCastToType(List<?> items, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Object item : items)
			if (type.isInstance(item))
				result.add(type.cast(item));
		return result;
	}
}
