// Stand-in for the host's support library: collection helpers.
package com.drametia.support.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	public static boolean containItem(Collection<?> collection, Object item) {
		return collection != null && collection.contains(item);
	}
}
