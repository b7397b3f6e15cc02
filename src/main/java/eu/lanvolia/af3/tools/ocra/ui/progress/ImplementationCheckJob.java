package eu.lanvolia.af3.tools.ocra.ui.progress;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;

import java.util.List;

import org.fortiss.af3.component.model.Component;

/**
 * Class used to create an OCRA contract check job for the implementation check.
 */
public class ImplementationCheckJob extends AbstractContractCheckJob {

	/**
	 * Create a new job with the given parameters.
	 * 
	 * @param component The component to verify
	 * @param contracts The contracts description
	 * @param checkerExecutable The OCRA executable (with path)
	 */
	public ImplementationCheckJob(Component component, List<Contract> contracts, String checkerExecutable) {
		
		// Sets the check type to implementation. This type keys the stored contract results and
		// titles any error dialog the job shows.
		super(OCRARunnerFactory.CHECK_TYPE.CONTRACT_IMPLEMENTATION, "OCRA: Checking Contracts Implementation",
				component, contracts, checkerExecutable);
	}
}
