// Stand-in for the host's quota insertion (GJ) service.
package com.drametia.atom.service.impl;

import com.drametia.atom.service.inf.IGjService;

public class GjServiceImpl implements IGjService {

	// Set only around one insertion; nothing in this stand-in changes with it.
	private boolean useFirstGJ;

	@Override
	public void setUseFirstGJ(boolean value) {
		useFirstGJ = value;
	}
}
