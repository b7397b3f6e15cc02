package eu.lanvolia.af3.tools.ocra.ui.views.contract;

import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeObject;

/**
 * The Class ComponentTreeObject.
 */
public class ComponentTreeObject extends TreeObject {

	/**
	 * Instantiates a new component tree object.
	 *
	 * @param code the code
	 * @param label the label
	 */
	public ComponentTreeObject(final String code, final String label) {
		super(code, label);
		// Fixed icon, so every component node looks the same in the tree.
		setIcon("icons/component.png");
	}

}
