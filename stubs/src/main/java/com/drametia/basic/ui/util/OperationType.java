// Stand-in for the host's UI framework: how chosen rows go into the receiver.
package com.drametia.basic.ui.util;

public enum OperationType {
	ADD, INSERT, REPLACE
}
