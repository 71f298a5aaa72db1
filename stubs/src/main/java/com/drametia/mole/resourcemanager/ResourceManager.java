// Stand-in for the host's resource manager: cached images from the classpath (blank when missing) and colours.
package com.drametia.mole.resourcemanager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ResourceManager {
	private static final Map<String, Image> IMAGES = new HashMap<>();
	private static final Map<RGB, Color> COLORS = new HashMap<>();

	/** The image at this classpath path, or a blank 16x16 placeholder when there is no such file. */
	public static Image getImage(String path) {
		return IMAGES.computeIfAbsent(path, ResourceManager::load);
	}

	private static Image load(String path) {
		Display display = Display.getDefault();
		try (InputStream in = ResourceManager.class.getResourceAsStream("/" + path)) {
			if (in != null) {
				return new Image(display, in);
			}
		} catch (Exception e) {
			// unreadable art falls back to the placeholder
		}
		ImageData blank = new ImageData(16, 16, 1, new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		blank.transparentPixel = 0;
		return new Image(display, blank);
	}

	public static Color getColor(int red, int green, int blue) {
		return COLORS.computeIfAbsent(new RGB(red, green, blue), Color::new);
	}
}
