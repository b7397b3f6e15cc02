package eu.lanvolia.af3.tools.ocra.ui.progress;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;

import java.util.List;

import org.fortiss.af3.component.model.Component;

/**
 * Class used to create an OCRA contract check job for the monolithic implementation check (by OCRA).
 */
public class MonolithicImplementationByOCRACheckJob extends AbstractContractCheckJob {

	/**
	 * Create a new job with the given parameters.
	 * 
	 * @param component The component to verify
	 * @param contracts The contracts description
	 * @param checkerExecutable The OCRA executable (with path)
	 */
	public MonolithicImplementationByOCRACheckJob(Component component, List<Contract> contracts, String checkerExecutable) {
		
		// Sets the check type to the monolithic implementation check by OCRA. This type keys the
		// stored contract results and titles any error dialog.
		super(OCRARunnerFactory.CHECK_TYPE.CONTRACT_MONOLITIC_IMPLEMENTATION_BY_OCRA, "OCRA: Checking Contracts Monolithic Implementation by OCRA", 
				component, contracts, checkerExecutable);
	}
}
