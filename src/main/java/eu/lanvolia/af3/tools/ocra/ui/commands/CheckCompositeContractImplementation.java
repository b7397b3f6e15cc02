package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.ui.progress.CompositeImplementationCheckJob;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.utils.ComponentUtils;
import org.fortiss.af3.state.utils.StateAutomatonUtils;

/**
 * Command that checks the implementation of a composite component contract. The execution sequence is:
 * <ul>
 * <li>Collects all the sub components of the selected component recursively.</li>
 * <li>Checks that no sub component is strongly causal and that every leaf sub component has a state machine.</li>
 * <li>Schedules the composite implementation check job.</li>
 * </ul>
 * 
 * @see CompositeImplementationCheckJob
 */
public class CheckCompositeContractImplementation extends AbstractCheckContract {
	
	/**
	 * Sole constructor
	 */
	public CheckCompositeContractImplementation() {
		super("OCRA Check Composite Contract Implementation");
	}
	
	
	/**
	 * Starts implementation check of a composite contract
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// No usable selection or missing contracts end the command silently, without a dialog.
		preprocessEvent(event);
		if (component == null || contracts == null) {
			return null;
		}
		
		// Check if the component has all the required properties
		List<Component> subComponents = ComponentUtils.getAllSubComponentsRecursively(component);
		// A component with no children cannot be checked as a composite.
		if(subComponents == null || subComponents.isEmpty())
			{
				MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Component [" + component.getName() + "] doesn't have children.");
				return null;
			}
			
		// The first offending sub component stops the command with an error, so later ones are not
		// reported.
		for (Component subComponent : subComponents) {
			// A strongly causal sub component at any depth blocks the check.
			if (subComponent.getCausalitySpecification().isStronglyCausal()){
				MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Check not supported. Component " + subComponent.getName() + " is strongly causal.");
				return null;
			}
			// Only leaves, meaning sub components without children of their own, need a state
			// machine.
			if (subComponent.getSubComponents().isEmpty() && !StateAutomatonUtils.hasStateAutomaton(subComponent)) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Component [" + subComponent.getName() + "] doesn't have a state machine.");
				return null;
			}
		}
		
		// Looked up only after the model checks pass, so a bad executable is reported last.
		String checkerExecutable = getCheckerExecutable();
		if (checkerExecutable == null)
			return null;
		
		// Schedule the check job
		CompositeImplementationCheckJob job = new CompositeImplementationCheckJob(component, contracts, checkerExecutable);
		// The timeout is set before scheduling, and setUser marks the job as started by the user.
		job.setCheckTimeout(getCheckTimeout());
		job.setUser(true);
		job.schedule();
		return null;
	}
}
