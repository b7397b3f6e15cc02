/*
 * Shows contracts and their check results as a tree. setContracts copies the list into the view's
 * own content provider and refreshes, and the provider's initialize rebuilds the tree: one node
 * for each contract with one child for each check result, marked unknown, failed or success.
 * createPartControl must run before setContracts, because setContracts uses the viewer it creates.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.trace;

import eu.lanvolia.af3.tools.ocra.contract.CheckResult;
import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.FailureTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.SuccessTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeRoot;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeView;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewContentProvider;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewLableProvider;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.UnknownTreeObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The check results view: the contracts it is given and, per check, a success, a failure with
 * what OCRA reported, or an unknown result.
 */
public class TraceTreeView extends TreeView {

	/** The view id. */
	public static final String ID = "eu.lanvolia.af3.tools.ocra.ui.views.trace.TraceTreeView";

	/**
	 * Kept in a field so that setContracts can hand the contracts to the provider the viewer uses.
	 */
	private final TraceTreeViewContentProvider contentProvider = new TraceTreeViewContentProvider();

	@Override
	public void createPartControl(Composite parent) {
		// Single selection; the viewer is then registered as the site's selection provider, so
		// other parts see the chosen node.
		setViewer(new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL));
		getViewer().setContentProvider(contentProvider);
		getViewer().setLabelProvider(new TreeViewLableProvider());
		getViewer().setInput(new TreeRoot());
		// Without this support the tooltips that failure nodes carry would not be shown.
		ColumnViewerToolTipSupport.enableFor(getViewer());
		getSite().setSelectionProvider(getViewer());
		hookContextMenu();
	}

	/**
	 * Shows the check results of the given contracts.
	 * 
	 * @param contracts the contracts to show
	 */
	public void setContracts(List<Contract> contracts) {
		// A shallow copy: later changes to the caller's list do not reach the tree, but changes to
		// the contracts themselves do.
		contentProvider.contracts = new ArrayList<Contract>(contracts);
		refresh(true);
		// Expanded so that every check result shows without opening each contract.
		getViewer().expandAll();
	}

	/**
	 * Builds a node per contract with a child per check result.
	 */
	private static class TraceTreeViewContentProvider extends TreeViewContentProvider {

		/**
		 * Empty until setContracts is called, so the tree starts with no nodes.
		 */
		private List<Contract> contracts = new ArrayList<Contract>();

		@Override
		protected void initialize() {
			// Without an invisible root there is nothing to fill, and the contracts are not shown
			// yet.
			if (getInvisibleRoot() == null) {
				return;
			}
			// Cleared first, so each rebuild replaces the previous nodes instead of adding to
			// them.
			getInvisibleRoot().clear();
			for (Contract contract : contracts) {
				// The name is both id and label, so two contracts of the same name get the same
				// id.
				ContractTreeObject contractObject = new ContractTreeObject(contract.getName(), contract.getName());
				contractObject.setContentProvider(contract);
				for (CheckResult result : contract.getCheckResult()) {
					TreeObject resultObject;
					// getFailed is three-valued: null is unknown, true is failed, false is
					// success; e.g. check type T, failed true, message m gives "T: failed. m".
					if (result.getFailed() == null) {
						resultObject = new UnknownTreeObject(result.getCheckType() + ": unknown");
					} else if (result.getFailed()) {
						resultObject = new FailureTreeObject(result.getCheckType() + ": failed. " + result.getMessage());
						resultObject.setTooltip(result.getMessage());
					} else {
						resultObject = new SuccessTreeObject(result.getCheckType() + ": success");
					}
					// Each node keeps its contract or result as its content provider.
					resultObject.setContentProvider(result);
					contractObject.addChild(resultObject);
				}
				getInvisibleRoot().addChild(contractObject);
			}
		}
	}
}
