// Stand-in for the host's privilege service (the signed-in user).
package com.drametia.atom.cost.business.intf;

public interface IPrivilegeService {

	String getCurUserID();

	String getCurToken();
}
