package eu.lanvolia.af3.tools.ocra.ui.progress;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;

import java.util.List;

import org.fortiss.af3.component.model.Component;

/**
 * Class used to create an OCRA contract check job for the compositional check.
 */
public class CompositeImplementationCheckJob extends AbstractContractCheckJob {

	/**
	 * Create a new job with the given parameters.
	 * 
	 * @param component The component to verify
	 * @param contracts The contracts description
	 * @param checkerExecutable The OCRA executable (with path)
	 */
	public CompositeImplementationCheckJob(Component component, List<Contract> contracts, String checkerExecutable) {
		
		// Sets the check type to composite implementation. The type is used as the error dialog
		// title and as the key under which contract results are stored.
		super(OCRARunnerFactory.CHECK_TYPE.CONTRACT_COMPOSITE_IMPLEMENTATION, "OCRA: Checking Contracts Composite Implementation", 
				component, contracts, checkerExecutable);
	}
}
