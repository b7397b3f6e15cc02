package eu.lanvolia.af3.tools.ocra.ui.views.tree;

/**
 * Success tree object<br />
 * Tree object which presents a success message.
 * 
 * 
 */
public class SuccessTreeObject extends TreeObject {

	/**
	 * Success objects show the success icon, and TreeViewLableProvider.getForeground draws them
	 * dark green.
	 */
	public SuccessTreeObject(String label) {
		super("", label);
		this.setIcon("icons/success.png");
	}
}
