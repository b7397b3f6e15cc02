package eu.lanvolia.af3.tools.ocra.ui.views.tree;

/**
 * Failure tree object<br />
 * Tree object which presents a failure message.
 * 
 * 
 */
public class FailureTreeObject extends TreeObject {

	/**
	 * Failure objects show the failure icon, and TreeViewLableProvider.getForeground draws them
	 * dark red.
	 */
	public FailureTreeObject(String label) {
		super("", label);
		this.setIcon("icons/failure.png");
	}
}
