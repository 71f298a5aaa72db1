// Stand-in for the host's UI framework: how a new item goes into a list.
package com.drametia.basic.ui.widget.intf;

public enum OperateType {
	ADD, INSERT
}
