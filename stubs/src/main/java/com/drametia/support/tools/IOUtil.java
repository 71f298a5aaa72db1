// Stand-in for the host's support library: IO helpers.
package com.drametia.support.tools;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	public static void close(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}
}
