// Stand-in for the host's extension point: an action a view offers (the view itself is the argument).
package com.drametia.atom.shell.extensionpoint;

public interface IViewExtendAction {

	void doAction(Object data);
}
