/*
 * Registers one primary prototype under the OCRA category: a Contracts element from the contract
 * factory, described as "Add OCRA Contracts", when the base class asks for prototypes.
 */
package eu.lanvolia.af3.tools.ocra.ui.prototypes;

import eu.lanvolia.af3.tools.ocra.contract.ContractFactory;

import org.fortiss.tooling.kernel.extension.base.PrototypeProviderBase;

/**
 * The Class OcraPrototypeProvider.
 */
public class OcraPrototypeProvider extends PrototypeProviderBase {

	/** The Constant CATEGORY_NAME. */
	 protected static final String CATEGORY_NAME = "OCRA";
	
	/**{@inheritDoc}
	 */
	@Override
	protected void registerPrototypes() {
		
		registerPrimaryPrototype("Add OCRA Contracts", //description
				ContractFactory.eINSTANCE.createContracts(),
				CATEGORY_NAME); //category
	}

}
