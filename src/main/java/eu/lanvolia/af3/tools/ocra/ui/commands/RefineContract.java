/*
 * Command handler that opens the contract refinement view for the selection. It scans the selected
 * list in order and stops at the first element it can map to a component or to a contract tree
 * object's content provider. That element becomes the view's input when it is a Contract or a
 * Component, and the view is refreshed either way.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.Contracts;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.editor.ContractRefinementView;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentRef;
import org.fortiss.af3.component.ui.editpart.ComponentEditPart;

/**
 * Refine contract
 */
public class RefineContract extends AbstractCommand {

	@SuppressWarnings("javadoc")
	private static final Logger logger = Logger.getLogger(RefineContract.class);
	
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
		
		Object elem = null;
		// The first recognised element wins; later selected items are ignored.
		for (Object obj : (List<?>) selection) {
			if (obj instanceof ComponentRef) {
				// A component reference is resolved to its library component shadow rather than
				// the reference itself.
				elem = ((ComponentRef)obj).getLibraryComponentShadow();
				break;
			} else if (obj instanceof Component) {
				elem = obj;
				break;
			} else if (obj instanceof ComponentEditPart) {
				// Edit parts whose model is not a Component are skipped, so the scan continues
				// with the next item instead of stopping.
				if (!(((ComponentEditPart) obj).getModel() instanceof Component))
					continue;
				elem = ((ComponentEditPart) obj).getModel();
				break;
			} else if (obj instanceof Contracts) {
				if (!(((Contracts) obj).eContainer() instanceof Component))
					continue;
				elem = ((Contracts) obj).eContainer();
				break;
			} else if (obj instanceof ContractTreeObject) {
				// The content provider is passed on as it is; when it is neither Contract nor
				// Component the view is only refreshed, without new input.
				elem = ((ContractTreeObject) obj).getContentProvider();
				break;
			}
		}
		
		if (elem == null) {
			return null;
		}
		
		try {
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// VIEW_ACTIVATE brings the view to the top even when it shares a folder with the Contracts
			// view, so refresh() fills it. A failed cast or part init is caught and only logged.
			ContractRefinementView viewPart = (ContractRefinementView) activePage.showView("eu.lanvolia.af3.tools.ocra.ui.views.editor.ContractRefinementView", null, IWorkbenchPage.VIEW_ACTIVATE);
			if (elem instanceof Contract) {
				viewPart.setInput((Contract) elem);
			} else if (elem instanceof Component) {
				viewPart.setInput((Component) elem);
			}
			viewPart.refresh();
		} catch (Exception e) {
			logger.error(e);
		}
		
		return null;
	}

}
