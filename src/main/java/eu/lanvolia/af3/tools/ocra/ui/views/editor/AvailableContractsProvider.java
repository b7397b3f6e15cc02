/*
 * Builds the tree of contracts that may be chosen as refiners, for the left-hand list of the
 * refinement view. It adds one node for each element directly contained in the chosen component,
 * with that child's contracts beneath it. The view sets the component with setInput and calls
 * refresh here before refreshing its viewer.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.editor;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ComponentTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewContentProvider;

import org.eclipse.emf.common.util.EList;
import org.fortiss.af3.component.model.Component;
import org.fortiss.tooling.base.model.element.IHierarchicElement;

public class AvailableContractsProvider extends TreeViewContentProvider {
	/**
	 * Parent component whose direct children are listed; null leaves the tree empty.
	 */
	private Component currentComponent;
	
	public void setInput(final Component component) {
		currentComponent = component;
	}

	@Override
	protected void initialize() {
		if(super.getInvisibleRoot() == null) {
			return;
		}
		
		// Clearing first means a null component or null child list gives an empty tree, not stale
		// nodes.
		super.getInvisibleRoot().clear();
		
		if(currentComponent == null) return;
		
		final EList<IHierarchicElement> childComponents = currentComponent.getContainedElements();		
		
		// get children components
		if (childComponents == null) {
			return;
		}
		
		// for each component
		for (final IHierarchicElement element : childComponents) {
			// Contained elements are cast to Component to read their names and look up their
			// contracts.
			final Component childComponent = (Component) element;

			final ComponentTreeObject componentTreeObject = new ComponentTreeObject(childComponent.getName(), childComponent.getName());
			// The component node is added before its contracts are read, so a child with no
			// contracts or a null contract list still appears as an empty node.
			super.getInvisibleRoot().addChild(componentTreeObject);

			final EList<Contract> contracts = IContractService.INSTANCE.getContracts(childComponent);
			if(contracts == null)continue;
			
			for (final Contract contract : contracts) {
				final ContractTreeObject contractTreeObject = new ContractTreeObject(contract.getName(), contract.getName());
				// The Contract is stored on the node so the Add button can get back the contract
				// to add.
				contractTreeObject.setContentProvider(contract);
				componentTreeObject.addChild(contractTreeObject);
			}

		}
		
	}
}
