// Stand-in for the host's privilege service: the user of the host data (or system properties).
package com.drametia.atom.service.impl;

import com.drametia.atom.cost.business.intf.IPrivilegeService;
import com.drametia.atom.cost.host.HostData;

public class PrivilegeServiceImpl implements IPrivilegeService {

	@Override
	public String getCurUserID() {
		return HostData.getUserId();
	}

	@Override
	public String getCurToken() {
		return HostData.getToken();
	}
}
