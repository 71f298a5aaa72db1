// Stand-in for the host's service registry: one instance per service type, found through java.util.ServiceLoader.
package com.drametia.atom.comm;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public class ServiceFactory {

	private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

	/** The first registered implementation of type, or null when none is registered. */
	public static synchronized <T> T createService(Class<T> type) {
		Object service = SERVICES.get(type);
		if (service == null) {
			Iterator<T> it = ServiceLoader.load(type, ServiceFactory.class.getClassLoader()).iterator();
			if (!it.hasNext())
				return null;
			service = it.next();
			SERVICES.put(type, service);
		}
		return type.cast(service);
	}
}
