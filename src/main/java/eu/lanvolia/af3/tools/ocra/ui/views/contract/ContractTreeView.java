/*
 * Builds the contract view: a multi-selection JFace tree filled by
 * ContractTreeViewContentProvider, labelled through workbench decorators and sorted by label. It
 * exposes its selection to the workbench and refreshes asynchronously when top-level elements are
 * added, removed or changed. A double-click on a contract opens its component's contracts editor
 * and then its check result. The persistency listener is added in createPartControl and removed in
 * dispose, so the two must stay paired.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.contract;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.ui.commands.EditContract;
import eu.lanvolia.af3.tools.ocra.ui.commands.ShowCheckContractResult;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeRoot;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeView;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewLableProvider;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.fortiss.af3.component.model.Component;
import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;
import org.fortiss.tooling.kernel.service.IPersistencyService;
import org.fortiss.tooling.kernel.service.listener.IPersistencyServiceListener;

/**
 * The Class ContractTreeView.
 */
public class ContractTreeView extends TreeView {

	/** The Constant ID. */
	public static final String ID = "eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeView";

	/**
	 * The Class NameSorter.
	 */
	static class NameSorter extends ViewerSorter {
	}

	/** Refreshes the view on model changes while it is open. */
	private IPersistencyServiceListener persistencyListener;

	/**{@inheritDoc}
	 */
	@Override
	public void createPartControl(final Composite parent) {
		
        // Create the underlying jface viewer
		setViewer(new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL));

		// JFace requires a content provider to be set before setInput is called.
		getViewer().setContentProvider(new ContractTreeViewContentProvider());
		
		ILabelDecorator decorator = PlatformUI
				.getWorkbench()
				.getDecoratorManager().getLabelDecorator();
		
		// Wrapping the plain label provider lets the workbench's enabled decorators add overlays
		// to each label.
		getViewer().setLabelProvider(new DecoratingLabelProvider(new TreeViewLableProvider(),
				decorator));
		
		// The default ViewerSorter ordering compares label text, so siblings are listed
		// alphabetically.
		getViewer().setSorter(new NameSorter());
		getViewer().setInput(new TreeRoot());

        // Provide the contract tree view with the ability to support tool-tips:
		ColumnViewerToolTipSupport.enableFor(getViewer());

        // Allow the AF3 tree view to provide a selection:

        getSite().setSelectionProvider(getViewer());
        
        enableModelChangeListener(true);
        
        hookContextMenu();
        
        // Expanded once after setup so every project and contract level is visible at first.
        getViewer().expandAll();
        
        // The tree is built from every project's contracts, so adding, removing or changing any
        // top-level element schedules an asynchronous refresh, until the view is disposed.
        persistencyListener = new IPersistencyServiceListener() {

			@Override
			public void topLevelElementRemoved(
					final ITopLevelElement topLevelElement) {
				asyncRefresh(true);
			}

			@Override
			public void topLevelElementContentChanged(
					final ITopLevelElement topLevelElement) {
				asyncRefresh(true);
			}

			@Override
			public void topLevelElementAdded(final ITopLevelElement topLevelElement) {
				asyncRefresh(true);
			}
		};
        IPersistencyService.getInstance().addTopLevelElementListener(persistencyListener);
        
        getViewer().addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(final DoubleClickEvent event) {
				// Only the first element of a tree selection is used; double-clicking a project
				// node does nothing.
				ISelection selection = event.getSelection();
				if(selection != null && selection instanceof TreeSelection) {
					Object treeObject = ((TreeSelection) selection).getFirstElement();

					if(treeObject instanceof ContractTreeObject) {
						final Contract contract = ((Contract) ((ContractTreeObject) treeObject)
								.getContentProvider());
						// The component owning the contract is resolved through the contract
						// service; the editor is opened for that component before its check result
						// is shown.
						final Component component = IContractService.INSTANCE
								.getComponent(contract);
						
						new EditContract().openContractsEditor(component);
						new ShowCheckContractResult().showCheckResult(component);
					}
					
				}

			}
		});
	}

	@Override
	public void dispose() {
		// Removing the listener before disposing stops the persistency service from holding this
		// view and requesting refreshes of a disposed viewer.
		IPersistencyService.getInstance().removeTopLevelElementListener(persistencyListener);
		super.dispose();
	}

	@Override
	protected void fillContextMenu(final IMenuManager manager) {
		// Adds no entries of its own, so the menu holds only what the base class contributes.
		super.fillContextMenu(manager);

	}

}
