/*
 * Eclipse view for editing which contracts refine a chosen contract. A combo holds the contracts
 * that can be refined. The left tree lists contracts of the current component's direct children,
 * and the right tree lists the refiners of the contract picked in the combo. The Add and Remove
 * buttons change that refiner list inside a command and then save. setInput and clear only hand
 * new input to the three providers; refresh then refills the combo, picks its first contract and
 * rebuilds both trees.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.editor;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeRoot;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewLableProvider;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;
import org.fortiss.af3.component.model.Component;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.fortiss.tooling.kernel.service.IPersistencyService;

public class ContractRefinementView extends ViewPart {
	public static final String ID = "eu.lanvolia.af3.tools.ocra.ui.views.editor.ContractRefinementView";
	
	/**
	 * Busy cursor taken from the display when the controls are built, shown by setWaitCursor
	 * during refresh.
	 */
	private Cursor cursor;
	private ComboViewer currentContractsViewer;
	private TreeViewer availableContractsViewer;
	private TreeViewer assignedContractsViewer;
	private final CurrentContractsProvider currentContractsProvider = new CurrentContractsProvider();
	private final AvailableContractsProvider availableContractsProvider = new AvailableContractsProvider();
	private final AssignedContractsProvider assignedContractsProvider = new AssignedContractsProvider(); 
	/**
	 * Component whose contracts feed the combo and whose children feed the left tree; returned by
	 * getCurrentComponent.
	 */
	private Component currentComponent;
	/**
	 * Contract chosen in the combo and shared by the combo listener, both buttons and refresh;
	 * while null, Add and Remove do nothing.
	 */
	private Contract contractToRefine;

	
	/**
	 * Create contents of the view part.
	 * @param parent
	 */
	@Override
	public void createPartControl(final Composite parent) {
		cursor = parent.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
		final Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		composite.setLayout(layout);
		
		final Composite parentContractsContainer = new Composite(composite, SWT.NONE);
		parentContractsContainer.setLayout(new GridLayout(2, false));
		final GridData gd_parentContractsContainer = new GridData(16777220, SWT.CENTER, true, false, 2, 1);
		gd_parentContractsContainer.widthHint = 736;
		parentContractsContainer.setLayoutData(gd_parentContractsContainer);
		
		final Label contractToRefineLabel = new Label(parentContractsContainer, SWT.NONE);
		contractToRefineLabel.setText("Contract to refine");
				
		currentContractsViewer = new ComboViewer(parentContractsContainer, SWT.NONE);
		final Combo combo = currentContractsViewer.getCombo();
		final GridData gd_combo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_combo.widthHint = 625;
		combo.setLayoutData(gd_combo);
		combo.setToolTipText("Contract to be refined");
		// Picking another combo entry points the right tree at that contract's refiners and
		// rebuilds it at once.
		currentContractsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				final ISelection selection = event.getSelection();
				if(selection instanceof StructuredSelection) {
					final Object selectedElement = ((StructuredSelection) selection).getFirstElement();
					if(selectedElement instanceof TreeObject) {
						// Combo entries are ContractTreeObjects carrying their Contract, as added
						// in refresh.
						contractToRefine = (Contract) ((TreeObject) selectedElement).getContentProvider(); 
						assignedContractsProvider.setInput(contractToRefine);
						assignedContractsProvider.refresh();
						assignedContractsViewer.refresh();
						assignedContractsViewer.expandAll();
					}
				}
			}
		});
		
		final Composite refinementsContainer = new Composite(composite, SWT.NONE);
		// With no layout, the trees, buttons and labels below are placed by fixed pixel bounds:
		// the left tree at x 10, the buttons at x 325, the right tree at x 434.
		refinementsContainer.setLayout(null);
		final GridData gd_refinementsContainer = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
		gd_refinementsContainer.heightHint = 313;
		gd_refinementsContainer.widthHint = 744;
		refinementsContainer.setLayoutData(gd_refinementsContainer);
		
		availableContractsViewer = new TreeViewer(refinementsContainer, SWT.BORDER | SWT.SINGLE);
		final Tree availableContractsTree = availableContractsViewer.getTree();
		availableContractsTree.setBounds(10, 26, 300, 282);
		availableContractsViewer.setContentProvider(availableContractsProvider);
		availableContractsViewer.setLabelProvider(new TreeViewLableProvider());
		availableContractsViewer.setInput(new TreeRoot());
		// The default ViewerSorter orders nodes by their label text.
		availableContractsViewer.setSorter(new ViewerSorter());
		availableContractsViewer.getTree().setToolTipText("List of available refinement");
		
		assignedContractsViewer = new TreeViewer(refinementsContainer, SWT.BORDER | SWT.SINGLE);
		final Tree assignedContractsTree = assignedContractsViewer.getTree();
		assignedContractsTree.setBounds(434, 26, 300, 282);
		assignedContractsViewer.setContentProvider(assignedContractsProvider);
		assignedContractsViewer.setLabelProvider(new TreeViewLableProvider());
		assignedContractsViewer.setInput(new TreeRoot());
		assignedContractsViewer.setSorter(new ViewerSorter());
		assignedContractsViewer.getTree().setToolTipText("List of current refinement");
		
		
		final Button addRefinementButton = new Button(refinementsContainer, SWT.CENTER);
		addRefinementButton.setBounds(325, 125, 100, 25);
		addRefinementButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Without a contract chosen in the combo there is nothing to add a refiner to.
				if(contractToRefine == null) return;
				
				final ISelection selection = availableContractsViewer.getSelection();
				
				if(selection == null) return;
				if(!(selection instanceof TreeSelection)) return;
				
				// Stays true unless the selected contract is already a refiner, which keeps
				// duplicates out of the list.
				boolean refine = true;
				final TreeObject treeObject = (TreeObject) ((TreeSelection) selection).getFirstElement();
				// A selected component group node adds nothing, but the right tree is still
				// refreshed below.
				if(treeObject instanceof ContractTreeObject) {
					final Contract refinerContract = (Contract) ((ContractTreeObject) treeObject).getContentProvider();
					
					final EList<Contract> refiners = contractToRefine.getRefiners();
					for(final Contract contract : refiners) {
						// Identity comparison: only the very same Contract object counts as
						// already present.
						if(contract == refinerContract) {
							refine = false;
							break;
						}
					}
					if(!refine) {
						return;
					}
					
					// The list change runs through the command stack service with contractToRefine
					// as the model context rather than editing the list directly.
					ICommandStackService.getInstance().runAsCommand(contractToRefine, new Runnable() {
						
						@Override
						public void run() {
							contractToRefine.getRefiners().add(refinerContract);
							
						}
					});
					
					// Saves right after each change, using a progress monitor that reports
					// nothing.
					IPersistencyService.getInstance().doSave(new NullProgressMonitor());
				}
				
				// The provider is rebuilt before the viewer refresh so the viewer reads the new
				// nodes.
				assignedContractsProvider.refresh();
				assignedContractsViewer.refresh();
				assignedContractsViewer.expandAll();
			}
		});
		addRefinementButton.setText("Add");
		addRefinementButton.setToolTipText("Add selected refinement");
		
		final Button removeRefinementButton = new Button(refinementsContainer, SWT.CENTER);
		removeRefinementButton.setBounds(325, 156, 100, 25);
		removeRefinementButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				if(contractToRefine == null) return;
				
				final ISelection selection = assignedContractsViewer.getSelection();
				
				if(selection == null) return;
				if(!(selection instanceof TreeSelection)) return;
				
				// Only contract nodes can be removed; selecting a component group node does
				// nothing.
				if(!(((TreeSelection) selection).getFirstElement() instanceof ContractTreeObject)) return;
				
				final Contract refinerContract = (Contract) ((ContractTreeObject) (((TreeSelection) selection).getFirstElement())).getContentProvider();
				
				if(refinerContract == null) return;
				
				ICommandStackService.getInstance().runAsCommand(contractToRefine, new Runnable() {
					
					@Override
					public void run() {
						contractToRefine.getRefiners().remove(refinerContract);
						
					}
				});
				
				// Saves immediately, matching the Add button.
				IPersistencyService.getInstance().doSave(new NullProgressMonitor());
				
				assignedContractsProvider.refresh();
				assignedContractsViewer.refresh();
				assignedContractsViewer.expandAll();
			}
		});
		removeRefinementButton.setText("Remove");
		removeRefinementButton.setToolTipText("Remove selected refinement");
		
		final Label lblAvailableContracts = new Label(refinementsContainer, SWT.NONE);
		lblAvailableContracts.setLocation(10, 5);
		lblAvailableContracts.setSize(300, 15);
		lblAvailableContracts.setText("Available contracts");
		
		final Label lblRefinerContracts = new Label(refinementsContainer, SWT.NONE);
		lblRefinerContracts.setText("Current refinements");
		lblRefinerContracts.setBounds(434, 5, 300, 15);
	}
	
	/**
	 * Sets the shell cursor to the busy cursor, or back to the default with null.
	 */
	protected void setWaitCursor(final boolean enable) {
		if(enable) {
			getSite().getShell().setCursor(cursor);
		} else {
			getSite().getShell().setCursor(null);
		}
		
	}

	public void setFocus() {	
	}
	
	/**
	 * Drops every provider input but does not redraw; refresh must be called to update the view.
	 */
	public void clear() {
		currentComponent = null;
		// The casts pick each setInput overload; since each overload clears the other field, both
		// end null.
		currentContractsProvider.setInput((Component)null);
		currentContractsProvider.setInput((Contract)null);
		availableContractsProvider.setInput(null);
		assignedContractsProvider.setInput(null);
	}
	
	/**
	 * With a component input, the combo lists all its contracts and the left tree its children;
	 * the right tree stays empty until refresh picks a contract.
	 */
	public void setInput(final Component component) {
		currentComponent = component;
		currentContractsProvider.setInput(currentComponent);
		availableContractsProvider.setInput(currentComponent);
		assignedContractsProvider.setInput(null);
	}
	
	/**
	 * With a contract input, the combo shows only that contract, and the left tree uses the
	 * component the contract service reports as its owner.
	 */
	public void setInput(final Contract contract) {
		currentComponent = IContractService.INSTANCE.getComponent(contract);
		currentContractsProvider.setInput(contract);
		availableContractsProvider.setInput(currentComponent);
		assignedContractsProvider.setInput(null);
	}
	
	public Component getCurrentComponent() {
		return currentComponent;
	}
	
	/**
	 * Skips the rebuild while either tree is disposed or hidden, so a closed or hidden view is not
	 * touched.
	 */
	public void refresh() {
		if(availableContractsViewer.getControl().isDisposed()) {
			return;
		}
		if(!availableContractsViewer.getControl().isVisible()) {
			return;
		}
		if(assignedContractsViewer.getControl().isDisposed()) {
			return;
		}
		if(!assignedContractsViewer.getControl().isVisible()) {
			return;
		}
		try {
			setWaitCursor(true);
				
			// update the current contract to be refined 
			currentContractsProvider.refresh();
			// The combo is emptied and refilled on every refresh, and without a contract there is
			// none to refine.
			currentContractsViewer.getCombo().removeAll();
			contractToRefine = null;
			// Only contract nodes go into the combo; the first becomes selected and feeds the
			// right tree. For example, a component with contracts A then B gives combo entries A,
			// B with A at index 0 as contractToRefine.
			final Object[] objects = currentContractsProvider.getElements(new TreeRoot());
			if(objects != null) {
				boolean selected = false;
				for(final Object object : objects) {
					if(object instanceof ContractTreeObject) {
						currentContractsViewer.add(object);
						if(!selected) {
							currentContractsViewer.getCombo().select(0);
							contractToRefine = (Contract) ((ContractTreeObject) object).getContentProvider();
							assignedContractsProvider.setInput(contractToRefine);
							selected = true;
						}
					}
				}
			}
			
			availableContractsProvider.refresh();
			availableContractsViewer.refresh();
			availableContractsViewer.expandAll();
			
			assignedContractsProvider.refresh();
			assignedContractsViewer.refresh();
			assignedContractsViewer.expandAll();
		} finally {
			setWaitCursor(false);	
		}
	}
}
