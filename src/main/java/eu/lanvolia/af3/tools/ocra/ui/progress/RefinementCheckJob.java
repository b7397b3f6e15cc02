package eu.lanvolia.af3.tools.ocra.ui.progress;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;

import java.util.List;

import org.fortiss.af3.component.model.Component;

/**
 * Class used to create an OCRA contract check job for the refinement check.
 */
public class RefinementCheckJob extends AbstractContractCheckJob {

	/**
	 * Create a new job with the given parameters.
	 * 
	 * @param component The component to verify
	 * @param contracts The contracts description
	 * @param checkerExecutable The OCRA executable (with path)
	 */
	public RefinementCheckJob(Component component, List<Contract> contracts, String checkerExecutable) {
		
		// Sets the check type to refinement. This type keys the stored contract results and is the
		// title of any error dialog.
		super(OCRARunnerFactory.CHECK_TYPE.CONTRACT_REFINEMENT, "OCRA: Checking Contracts Refinement",
				component, contracts, checkerExecutable);
	}
}
