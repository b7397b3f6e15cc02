package eu.lanvolia.af3.tools.ocra.ui.views.tree;

import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Node of the plug-in's tree views: an id, a label shown by toString, a parent, children, an icon,
 * a tooltip and the model object it stands for (its content provider).
 */
public class TreeObject {

	private final String id;

	private final String label;

	private TreeObject parent;

	private final List<TreeObject> children = new ArrayList<TreeObject>();

	private String iconPath;

	private String tooltip;

	private Object contentProvider;

	/**
	 * Creates a tree object.
	 * 
	 * @param id the id, stable across reloads
	 * @param label the label shown in the tree
	 */
	public TreeObject(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public TreeObject getParent() {
		return parent;
	}

	public void addChild(TreeObject child) {
		child.parent = this;
		children.add(child);
	}

	public Object[] getChildren() {
		return children.toArray();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * Removes every child.
	 */
	public void clear() {
		for (TreeObject child : children) {
			child.parent = null;
		}
		children.clear();
	}

	/**
	 * Sets the icon by its plug-in relative path.
	 */
	public void setIcon(String iconPath) {
		this.iconPath = iconPath;
	}

	/**
	 * @return the icon, shared through the plug-in's image registry; null without one
	 */
	public Image getImage() {
		if (iconPath == null) {
			return null;
		}
		return OcraUIActivator.getImage(iconPath);
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public Object getContentProvider() {
		return contentProvider;
	}

	public void setContentProvider(Object contentProvider) {
		this.contentProvider = contentProvider;
	}

	@Override
	public String toString() {
		return label;
	}
}
