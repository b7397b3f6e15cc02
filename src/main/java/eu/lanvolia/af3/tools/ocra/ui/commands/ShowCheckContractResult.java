/*
 * Command handler that shows check results for exactly one component's contracts. execute converts
 * every selected item it recognises into a Component: references via their library shadow, edit
 * parts and Contracts containers via their model or container, and contract tree objects via
 * IContractService. If exactly one component results, showCheckResult hands that component's
 * contracts to TraceTreeView.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.Contracts;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.trace.TraceTreeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.emf.common.util.EList;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentRef;
import org.fortiss.af3.component.ui.editpart.ComponentEditPart;

/**
 * Shows the check results of the contracts of the selected component
 */
public class ShowCheckContractResult extends AbstractCommand {

	@SuppressWarnings("javadoc")
	private static final Logger logger = Logger.getLogger(ShowCheckContractResult.class);
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Gets the model element selected on the current active View
		if (!(event.getApplicationContext() instanceof IEvaluationContext)) {
			return null;
		}
		
		Object selection = ((IEvaluationContext) event.getApplicationContext()).getDefaultVariable();	
		if (!(selection instanceof List<?>)) {
			return null;
		}
		
		List<Component> cList = new ArrayList<Component>();
		// Unlike RefineContract, every item is collected, so selecting two components gives two
		// entries and nothing is shown.
		for (Object obj : (List<?>) selection) {
			if (obj instanceof ComponentRef) {
				cList.add(((ComponentRef)obj).getLibraryComponentShadow());
				continue;
			} else if (obj instanceof Component) {
				cList.add((Component) obj);
				continue;
			} else if (obj instanceof ComponentEditPart) {
				if (!(((ComponentEditPart) obj).getModel() instanceof Component))
					continue;
				cList.add((Component) ((ComponentEditPart) obj).getModel());
			} else if (obj instanceof Contracts) {
				if (!(((Contracts) obj).eContainer() instanceof Component))
					continue;
				cList.add((Component) ((Contracts) obj).eContainer());
			} else if (obj instanceof ContractTreeObject) {
				// The tree object's content provider is taken to be a Contract, and its owning
				// component is looked up through the contract service.
				Contract contract = (Contract) ((ContractTreeObject) obj).getContentProvider();
				Component c = IContractService.INSTANCE.getComponent(contract);
				// Contracts the service maps to no component add nothing to the list.
				if (c != null)
					cList.add(c);
			}
		}
		
		// The count includes duplicates: a component and its edit part selected together give a
		// size of 2, so no result is shown.
		if (cList.size() == 1)
			showCheckResult(cList.get(0));
		
		return null;
	}

	/**
	 * Shows the contracts of the given component in the trace view.
	 */
	public void showCheckResult(Component selected) {
		
		// Gets the contracts of the component
		EList<Contract> contractArray = IContractService.INSTANCE.getContracts(selected);
		// A null contract list leaves the trace view untouched; an empty list is still passed to
		// it.
		if (contractArray == null)
			return;
		
		try {
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// showView opens the trace view or brings it forward, and the result is cast to
			// TraceTreeView before the contracts are set.
			TraceTreeView viewPart = (TraceTreeView) activePage.showView("eu.lanvolia.af3.tools.ocra.ui.views.trace.TraceTreeView");
			viewPart.setContracts(contractArray);
			
		} catch (PartInitException e) {
			// Only PartInitException is handled here; it is logged and the view keeps its previous
			// contracts.
			logger.error(e);
		}
	}

}
