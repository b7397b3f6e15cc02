/*
 * Runs a contract refinement check for the selected component as a background job. execute reads
 * the inherited component and contracts fields after preprocessEvent. It stops with an error
 * dialog when there are no contracts or when no contract has refiners. Otherwise it passes the
 * component, the contracts and the checker executable to a RefinementCheckJob.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.ui.progress.RefinementCheckJob;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CheckContractRefinement extends AbstractCheckContract {

	public CheckContractRefinement() {
		super("OCRA Check Contract Refinement");
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		preprocessEvent(event);
		if (failIfIsFromOSS())
			return null;
		if (component == null)
			return null;
		if (contracts == null) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Component " + component.getName() + " doesn't have a contract.");
			return null;
		}

		// Checking for a decomposition
		Iterator<Contract> contractIterator = contracts.iterator();
		Contract contract;
		// Sums the refiners of all contracts, e.g. two contracts with 0 and 3 refiners give 3 and
		// the check goes ahead; it stops only when every contract has none.
		int num = 0;
		while (contractIterator.hasNext()) {
			contract = contractIterator.next();
			num += contract.getRefiners().size();
		}
		if (num == 0) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "No subcontracts were found");
			return null;
		}

		String checkerExecutable = getCheckerExecutable();
		// A null executable ends the command without any dialog.
		if (checkerExecutable == null)
			return null;
		
		// Job construction
		RefinementCheckJob refinementChecker = new RefinementCheckJob(component, contracts, checkerExecutable);
		// Set check timeout
		refinementChecker.setCheckTimeout(getCheckTimeout());
		// Marks the job as user-initiated for the Eclipse progress UI before it is scheduled.
		refinementChecker.setUser(true);
		refinementChecker.schedule();
		return null;
	}

}
