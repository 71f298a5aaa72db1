// Stand-in for the host's remote-call failure (unchecked), carrying the reply's text.
package com.drametia.atom.comm;

public class RemoteBusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RemoteBusinessException(String message) {
		super(message);
	}
}
