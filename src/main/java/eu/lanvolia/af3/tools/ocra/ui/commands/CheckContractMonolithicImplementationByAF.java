package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.ui.progress.MonolithicImplementationByAFCheckJob;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.utils.ComponentUtils;
import org.fortiss.af3.state.utils.StateAutomatonUtils;

/**
 * This class implements the actions performed for the check of contracts' monolithic implementation.
 * It schedules a check job and collects the results.
 */
public class CheckContractMonolithicImplementationByAF extends AbstractCheckContract {
	
	/**
	 * The label passed to the superclass is also the title of the error dialogs opened below.
	 */
	public CheckContractMonolithicImplementationByAF() {
		super("Check Contract Monolithic Implementation By AF");
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		preprocessEvent(event);
		if (failIfIsFromOSS())
			return null;
		if (component == null)
			return null;
		if (contracts == null) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Component [" + component.getName() + "] doesn't have a contract.");
			return null;
		}

		// Check state machine
		List<Component> components = ComponentUtils.getAllSubComponentsRecursively(component);
		// Only leaf components, those without subcomponents, need a state automaton. The first
		// leaf without one stops the command with an error, and no job is scheduled.
		for (Component comp : components)
			if (comp.getSubComponents().isEmpty() && !StateAutomatonUtils.hasStateAutomaton(comp)) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Component [" + comp.getName() + "] doesn't have a state machine.");
				return null;
			}
		
		// Null means no checker executable is available, and the command ends without a message.
		String checkerExecutable = getCheckerExecutable();
		if (checkerExecutable == null)
			return null;

		// Job construction: arguments are component, contracts and checker executable.
		MonolithicImplementationByAFCheckJob contractChecker = new MonolithicImplementationByAFCheckJob(component, contracts, checkerExecutable);
		// Set check timeout
		contractChecker.setCheckTimeout(getCheckTimeout());
		// Marked as a user job so its progress is shown to the user. schedule() returns at once
		// and the check runs in the background.
		contractChecker.setUser(true);
		contractChecker.schedule();
		return null;
	}
	
}
