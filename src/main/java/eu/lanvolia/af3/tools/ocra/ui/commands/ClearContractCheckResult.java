package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.fortiss.tooling.kernel.service.IPersistencyService;

/**
 * This class clears the contract check results of the selected component,
 * saves the model and shows the (cleared) check results.
 */
public class ClearContractCheckResult extends AbstractCheckContract {

	public ClearContractCheckResult() {
		super("Clear Contract Check Result");
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		preprocessEvent(event);
		if (component == null)
			return null;

		// Run clear as command
		ICommandStackService commandStackService = ICommandStackService.getInstance();
		// The change to the model is made through the command stack, not by editing the component
		// directly.
		commandStackService.runAsCommand(component, new Runnable() {
			@Override
			public void run() {
				IContractService.INSTANCE.clearContractsCheckResult(component);
			}
		});

		// Save model
		IPersistencyService persistencyService = IPersistencyService.getInstance();
		// Saves before the results view is refreshed, so the cleared state is persisted before it
		// is displayed.
		persistencyService.doSave(new NullProgressMonitor());
		
		new ShowCheckContractResult().showCheckResult(component);
		return null;
	}

}
