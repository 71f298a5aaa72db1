// Stand-in for the host's quota insertion (GJ) service interface.
package com.drametia.atom.service.inf;

public interface IGjService {

	/** While set, an inserted quota takes its contents as given (the first matching library entry). */
	void setUseFirstGJ(boolean useFirstGJ);
}
