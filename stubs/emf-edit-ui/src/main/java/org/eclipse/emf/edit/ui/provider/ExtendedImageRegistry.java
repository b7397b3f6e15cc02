// Stand-in for the EMF edit UI bundle (org.eclipse.emf.edit.ui): only what Xtext 2.10 UI calls.
package org.eclipse.emf.edit.ui.provider;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/** Turns the image objects of emf.edit (URLs of image files) into SWT images, each made once. */
public class ExtendedImageRegistry {

	private static final ExtendedImageRegistry INSTANCE = new ExtendedImageRegistry();

	private final Map<Object, Image> images = new HashMap<>();

	/** Returns the shared registry. */
	public static ExtendedImageRegistry getInstance() {
		return INSTANCE;
	}

	/** Returns the SWT image for an image, an image descriptor or an image URL; null for anything else. */
	public Image getImage(Object object) {
		if (object instanceof Image) {
			return (Image) object;
		}
		Image image = images.get(object);
		if (image == null) {
			ImageDescriptor descriptor = object instanceof ImageDescriptor ? (ImageDescriptor) object
					: object instanceof URL ? ImageDescriptor.createFromURL((URL) object) : null;
			if (descriptor == null) {
				return null;
			}
			image = descriptor.createImage();
			images.put(object, image);
		}
		return image;
	}
}
