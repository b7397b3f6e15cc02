/*
 * Supplies the entries of the view's contract combo from one of two inputs: a component, whose
 * contracts all become entries, or a single contract, which becomes the only entry. Each setInput
 * overload clears the other field, so initialize follows whichever was set last.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.editor;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewContentProvider;

import org.eclipse.emf.common.util.EList;
import org.fortiss.af3.component.model.Component;

public class CurrentContractsProvider extends TreeViewContentProvider {
	/**
	 * Set by the component overload; while non-null it takes precedence in initialize.
	 */
	private Component currentComponent;
	private Contract currentContract;
	
	public Component getCurrentComponent() {
		return currentComponent;
	}
	
	public void setInput(final Component component) {
		currentComponent = component;
		currentContract = null;
	}
	
	public void setInput(final Contract contract) {
		currentContract = contract;
		currentComponent = null;
	}

	@Override
	protected void initialize() {
		if(super.getInvisibleRoot() == null) {
			return;
		}
		
		
		// Clearing first means that with neither input set the list comes out empty.
		super.getInvisibleRoot().clear();
		
		// The component branch is checked first; with both fields null nothing is added.
		if(currentComponent != null) {
			
			// add current component contracts
			final EList<Contract> contracts = IContractService.INSTANCE.getContracts(currentComponent);
			if(contracts != null) {
				for (final Contract contract : contracts) {
					final ContractTreeObject contractElement = new ContractTreeObject(contract.getName(), contract.getName());
					// The Contract is stored on the node so the view can read it back from the
					// combo selection.
					contractElement.setContentProvider(contract);
					super.getInvisibleRoot().addChild(contractElement);
					
				}	
			}
			
			
		} else if(currentContract != null) {
			final ContractTreeObject contractElement = new ContractTreeObject(currentContract.getName(), currentContract.getName());
			// A lone contract gets a single entry, which refresh then selects as the contract to
			// refine.
			contractElement.setContentProvider(currentContract);
			super.getInvisibleRoot().addChild(contractElement);
		}
		
	}
}
