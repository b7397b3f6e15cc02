/*
 * Renders tree objects for the viewer: text comes from toString, the image from the object, a
 * tooltip only when it is non-empty, and dark red or dark green text for failure and success
 * nodes.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.tree;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Tree view label provider<br />
 * Tree label provider which present an object for display.
 * 
 * 
 */
public class TreeViewLableProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object obj) {
		return obj.toString();
	}

	@Override
	public Image getImage(Object obj) {
		// A null element falls back to the workbench's shared generic element image.
		if (obj == null) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}

		if (obj instanceof Image) {
			return (Image) obj;
		}

		// Any other element must be a TreeObject, or the cast throws a ClassCastException.
		return ((TreeObject) obj).getImage();
	}

	@Override
	public String getToolTipText(Object element) {
		String toolTip = null;
		if (element instanceof TreeObject) {
			toolTip = ((TreeObject) element).getTooltip();
		}
		// Null and empty tooltips both return null, so an empty string never shows as a blank
		// tooltip.
		if (toolTip != null && !toolTip.isEmpty()) {
			return toolTip;
		}
		return null;
	}

	@Override
	public Color getForeground(Object element) {
		if (element instanceof FailureTreeObject) {
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED);
		} else if (element instanceof SuccessTreeObject) {
			return Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
		}
		return super.getForeground(element);
	}
}
