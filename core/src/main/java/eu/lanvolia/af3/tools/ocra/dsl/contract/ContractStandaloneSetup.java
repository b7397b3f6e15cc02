package eu.lanvolia.af3.tools.ocra.dsl.contract;

/**
 * Registers the contract language outside the workbench (resource factory, EMF package).
 */
public class ContractStandaloneSetup extends ContractStandaloneSetupGenerated {

	/** Registers the language; the OSS language's setup calls it first. */
	public static void doSetup() {
		new ContractStandaloneSetup().createInjectorAndDoEMFRegistration();
	}
}
