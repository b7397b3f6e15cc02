/*
 * Project node in the contract tree, displayed with the project icon.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.contract;

import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeObject;

public class ProjectTreeObject extends TreeObject {

	public ProjectTreeObject(final String code, final String label) {
		super(code, label);
		setIcon("icons/project.png");
	}

}
