package eu.lanvolia.af3.tools.ocra.contract.service;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;
import eu.lanvolia.af3.tools.ocra.xml.verification.CheckResult;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.EList;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.project.model.FileProject;

/** Service for the contracts of AF3 components and their definitions file. */
public interface IContractService {

	/** The service instance. */
	IContractService INSTANCE = new ContractService();

	/** The contracts of the component, or null when it has no Contracts. */
	EList<Contract> getContracts(Component component);

	/** The component owning the contract, or null. */
	Component getComponent(Contract contract);

	/** The contracts of the project's components that no other contract refines. */
	List<Contract> getTopContracts(FileProject project);

	/**
	 * The workspace file of the component's contract definitions, written from the model. With create, the
	 * component first gets its Contracts when it has none.
	 */
	IFile getContractDefinitionsFileResource(Component component, boolean create);

	/** The component's contract definitions text (null without Contracts unless create adds them). */
	String getContractDefinitionsText(Component component, boolean create);

	/** Deletes the component's contract definitions file. */
	void removeContractDefinitionsResource(Component component);

	/** Replaces the result of the check type on the component's contract of that name. */
	void setContractCheckResult(Component component, String contractName, OCRARunnerFactory.CHECK_TYPE checkType,
			CheckResult result);

	/** Removes all check results of the component's contracts. */
	void clearContractsCheckResult(Component component);

	/**
	 * Parses the definitions text with the Contract language and makes the component's contracts follow it:
	 * an unchanged name keeps its refiners and results, new names start empty, removed contracts go, also
	 * from other contracts' refiners.
	 */
	void setContractDefinitions(Component component, String definitionsText);
}
