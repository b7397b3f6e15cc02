package eu.lanvolia.af3.tools.ocra.ui.views.tree;

/**
 * Unknown tree object<br />
 * Tree object which presents an unknown result message.
 * 
 * 
 */
public class UnknownTreeObject extends TreeObject {

	/**
	 * Unknown-result objects show the unknown icon and the default foreground colour.
	 */
	public UnknownTreeObject(String label) {
		super("", label);
		this.setIcon("icons/unknown.png");
	}
}
