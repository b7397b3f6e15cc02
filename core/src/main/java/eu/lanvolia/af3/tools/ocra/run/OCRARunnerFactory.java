package eu.lanvolia.af3.tools.ocra.run;

import eu.lanvolia.af3.tools.ocra.contract.Contract;

import java.util.List;

import org.fortiss.af3.component.model.Component;

/**
 * Gives the OCRA runner of a check.
 */
public class OCRARunnerFactory {

	/**
	 * The checks OCRA runs (the name keys the stored contract results): only OSS generation, ocra_check_refinement,
	 * ocra_check_implementation of a leaf, ocra_check_composite_impl, ocra_check_implementation of the system's SMV
	 * written by AF3 or by OCRA (ocra_print_system_implementation).
	 */
	public enum CHECK_TYPE {
		OSS_GENERATION_ONLY,
		CONTRACT_REFINEMENT,
		CONTRACT_IMPLEMENTATION,
		CONTRACT_COMPOSITE_IMPLEMENTATION,
		CONTRACT_MONOLITIC_IMPLEMENTATION_BY_AF,
		CONTRACT_MONOLITIC_IMPLEMENTATION_BY_OCRA
	}

	/** The shared runner for the tool tests. */
	private static final OCRARunnerBase runner = new OCRARunnerBase(null, null, CHECK_TYPE.OSS_GENERATION_ONLY);

	/**
	 * @return the shared runner that tests the OCRA executable
	 */
	public static OCRARunnerBase getOCRARunner() {
		return runner;
	}

	/**
	 * @param component the component to check
	 * @param contracts the contracts to check, null for all of the component's contracts
	 * @param checkType the check
	 * @return a runner of the check (an {@link OCRACheckImplementationRunner} for the implementation checks)
	 */
	public static OCRARunnerBase getOCRARunner(Component component, List<Contract> contracts, CHECK_TYPE checkType) {
		if (checkType == CHECK_TYPE.OSS_GENERATION_ONLY || checkType == CHECK_TYPE.CONTRACT_REFINEMENT) {
			return new OCRARunnerBase(component, contracts, checkType);
		}
		return new OCRACheckImplementationRunner(component, contracts, checkType);
	}
}
