// Stand-in for the host's item interface of the cost tree.
package com.drametia.atom.core.costintf;

public interface IBaseItem {

	IBaseItem getOwner();

	IBaseItem getRoot();
}
