// Stand-in for the host's material source (system library or user/project material).
package com.drametia.atom.cost.business.listing;

public enum MateSource {
	SYSMate('S'), USERMate('U');

	private final char code;

	MateSource(char code) {
		this.code = code;
	}

	public char getCode() {
		return code;
	}

	public static MateSource of(char code) {
		return code == 'S' ? SYSMate : USERMate;
	}
}
