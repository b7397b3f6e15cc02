/*
 * Shared base for the OCRA contract-check commands. preprocessEvent turns the single selected
 * element into the component and contract list that a check runs on, and flags models marked as
 * imported from OSS. Subclasses call preprocessEvent first in execute, then failIfIsFromOSS where
 * needed, then getCheckerExecutable and getCheckTimeout to configure the job they schedule. The
 * protected fields are overwritten by every preprocessEvent call, so they only describe the most
 * recent event.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.Contracts;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;
import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentRef;
import org.fortiss.af3.component.ui.editpart.ComponentEditPart;

/**
 * Abstract command for checking contracts.
 * Requires an active instance of {@link OCRARunner} (see {@link OCRARunnerFactory})
 */
public abstract class AbstractCheckContract extends AbstractCommand {
	/** The command name */
	private final String description;
	
	/** The component selected by the user */
	protected Component component = null;
	
	/** The contracts related to the selected component */
	protected List<Contract> contracts = null;
	
	protected boolean isImportedFromOSS = false;
	
	/**
	 * Sole constructor
	 * 
	 * @param description of the command
	 */
	public AbstractCheckContract(String description) {
		super();
		this.description = description;
	}
	
	/**
	 * @return the description of the command
	 */
	public String getDescription() {
		return description;
	}
	
	
	/**
	 * Fill the {@link #component} and {@link #contracts} attributes to prepare
	 * to run the implementation check job.
	 * 
	 * @param event that occurred
	 */
	protected void preprocessEvent(ExecutionEvent event) {
		// Reset first, so a selection that matches no case leaves component and contracts null,
		// which the execute methods treat as nothing to check.
		component = null;
		contracts = null;
		isImportedFromOSS = false;
		
		if (! (event.getApplicationContext() instanceof IEvaluationContext)) {
			return;
		}
		
		Object selection = ((IEvaluationContext) event.getApplicationContext()).getDefaultVariable();
		if (! (selection instanceof List<?>))
			return;
		
		// Only one selected element is handled; an empty or multi-element selection returns with
		// every field still reset, so the loop below sees exactly one item.
		if (((List<?>) selection).size() != 1)
			return;
		
		for (Object selected : (List<?>) selection) {
			if (selected instanceof ComponentRef) {
				// A reference is resolved to its library component shadow, and the contracts are
				// looked up for that component.
				component = ((ComponentRef) selected).getLibraryComponentShadow();
				contracts = IContractService.INSTANCE.getContracts(component);
			} else if (selected instanceof Component) {
				component = (Component) selected;
				contracts = IContractService.INSTANCE.getContracts(component);
			} else if (selected instanceof ComponentEditPart) {
				if (((ComponentEditPart) selected).getModel() instanceof Component) {
					component = (Component) ((ComponentEditPart) selected).getModel();
					contracts = IContractService.INSTANCE.getContracts(component);
				}
			} else if (selected instanceof Contracts) {
				// A selected Contracts container supplies its own contract list, but only when it
				// sits inside a Component; otherwise both fields stay null.
				if (((Contracts) selected).eContainer() instanceof Component) {
					component = (Component) (((Contracts) selected)).eContainer();
					contracts = ((Contracts) selected).getContract();
				}
			} else if (selected instanceof ContractTreeObject) {
				// A tree entry yields a single contract; its owning component comes from the
				// contract service, and the list holds only that contract.
				Contract contract = (Contract) ((ContractTreeObject) selected).getContentProvider();
				
				if (contract != null) {
					component = IContractService.INSTANCE.getComponent(contract);
					contracts = Collections.singletonList(contract);
				}
			}
		}
		
		if (component != null) {
			if(component.getTopComponentParent().getComment().equals("@IMPORTED_FROM_OSS")){
				isImportedFromOSS = true;
			}
		}
		
	}
	
	
	
	/**
	 * Gets the checker executable
	 * 
	 * @return the full path of the checker executable
	 */
	protected String getCheckerExecutable() {
		String checkerExecutable = OcraUIActivator.getDefault().getPreferenceStore().getString("tools.ocra.executable");
		
		// An unset path, or a path with no file on disk, shows an error dialog and returns null;
		// the same happens when the runner cannot execute the file. Callers take null as the
		// signal to stop.
		if (checkerExecutable == null || ! (new File(checkerExecutable)).exists()) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), description, "OCRA executable not set or not found, please open the Preferences panel and fix it.");
			return null;
		} else if (! OCRARunnerFactory.getOCRARunner().testToolPermission(checkerExecutable)) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), description, "OCRA can't be executed, please check the file permissions.");
			return null;
		}
		return checkerExecutable;
	}
	
	
	/**
	 * @return the check timeout expressed in milliseconds
	 */
	protected long getCheckTimeout() {
		int timeout = OcraUIActivator.getDefault().getPreferenceStore().getInt("tools.ocra.timeout");
		// The preference is in seconds; multiplying by 1000L keeps the product a long, so 30
		// becomes 30000 ms.
		return timeout * 1000L;
	}
	
	
	/**
	 * Shows a warning and returns true for OSS-imported models so that the caller can return
	 * early; this relies on preprocessEvent having set the flag.
	 */
	protected boolean failIfIsFromOSS(){
		
		if(isImportedFromOSS)
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), getDescription(), "Unsupported. The model has not been created by AF3 editor.");
		
		return isImportedFromOSS;
		
	}
}
