// Stand-in for the host's shared icons: icons/<name> from the classpath.
package com.drametia.mole.resourcemanager.define;

import com.drametia.mole.resourcemanager.ResourceManager;

import org.eclipse.swt.graphics.Image;

public class ShareIcons {
	public static Image getIcons(String name) {
		return ResourceManager.getImage("icons/" + name);
	}
}
