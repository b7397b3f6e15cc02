package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.ui.progress.ImplementationCheckJob;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.fortiss.af3.state.utils.StateAutomatonUtils;

/**
 * Command that checks the implementation of a contract. The execution sequence is:
 * <ul>
 * <li>Checks that the selected component has a contract and a state machine.</li>
 * <li>Schedules the implementation check job.</li>
 * </ul>
 * 
 * @see ImplementationCheckJob
 */
public class CheckContractImplementation extends AbstractCheckContract {

	
	/**
	 * Sole constructor
	 */
	public CheckContractImplementation() {
		super("OCRA Check Contract Implementation");
	}
	
	
	/**
	 * Starts implementation check of a contract
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		preprocessEvent(event);
		
		// Runs before the null checks. With no selection the flag is false, so this step passes
		// through.
		if( failIfIsFromOSS() )
			return null;

		
		if (component == null) {
			return null;
		} else if (contracts == null) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Component [" + component.getName() + "] doesn't have a contract.");
			return null;
		}
		
		// Check if the component has all the required properties
		if (! StateAutomatonUtils.hasStateAutomaton(component)) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Component [" + component.getName() + "] doesn't have a state machine.");
			return null;
		}
		
		String checkerExecutable = getCheckerExecutable();
		if (checkerExecutable == null)
			return null;
		
		// Schedule the check job
		ImplementationCheckJob job = new ImplementationCheckJob(component, contracts, checkerExecutable);
		// The timeout is set before scheduling, since the job reads it when it runs.
		job.setCheckTimeout(getCheckTimeout());
		job.setUser(true);
		job.schedule();
		return null;
	}
}
