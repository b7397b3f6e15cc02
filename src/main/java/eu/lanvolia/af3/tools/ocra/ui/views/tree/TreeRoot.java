/*
 * Fixed "ROOT" node; as viewer input it makes the content provider build its hidden root.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.tree;

public class TreeRoot extends TreeObject {

	public TreeRoot() {
		super("ROOT", "ROOT");
	}
}
