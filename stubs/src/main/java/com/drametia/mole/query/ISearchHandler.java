// Stand-in for the host's query framework: answers one page of a search.
package com.drametia.mole.query;

import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;

public interface ISearchHandler {
	IResponseDataNPage search(IRequestPage page);
}
