/*
 * Builds the tree of contracts that refine one chosen contract, for the right-hand list of the
 * refinement view. The view passes the contract through setInput and then calls refresh on this
 * provider before refreshing its viewer. initialize clears the invisible root and hangs each
 * refiner under a node for the component that owns it, so refiners of one component share a node.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.editor;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ComponentTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewContentProvider;

import java.util.Hashtable;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.fortiss.af3.component.model.Component;

public class AssignedContractsProvider extends TreeViewContentProvider {
	/**
	 * Contract whose refiners are listed; null leaves the tree empty.
	 */
	private Contract currentContract;
	
	public void setInput(final Contract contract) {
		currentContract = contract;
	}

	@Override
	protected void initialize() {
		if(super.getInvisibleRoot() == null) {
			return;
		}
		
		// Clearing before the null checks means a null input or a null refiner list shows an empty
		// tree rather than the previous nodes.
		super.getInvisibleRoot().clear();
		
		if(currentContract == null) return;
		
		final EList<Contract> contracts = currentContract.getRefiners();		
		
		if (contracts == null) {
			return;
		}

		// Maps a component id to its group node so refiners of the same component share one node;
		// for example, two refiners owned by component 7 both go under the node stored at key "7".
		Map<String, ComponentTreeObject> componentsTreeObjects = new Hashtable<String,ComponentTreeObject>();
		
		// for each refiner contract, grouped under its component
		for (final Contract contract : contracts) {
			final ContractTreeObject contractTreeObject = new ContractTreeObject(contract.getName(), contract.getName());
			// The Contract itself is stored on the node, which is how the Remove button gets back
			// the contract to drop.
			contractTreeObject.setContentProvider(contract);
			
			final Component component = IContractService.INSTANCE.getComponent(contract); 
			
			final String componentId = Integer.toString(component.getId());
			ComponentTreeObject componentTreeObject = componentsTreeObjects.get(componentId);
			if(componentTreeObject == null) {
				componentTreeObject = new ComponentTreeObject(component.getName(), component.getName());
				componentsTreeObjects.put(componentId, componentTreeObject);
				// The group node is attached to the root only when first created, so each
				// component appears once.
				super.getInvisibleRoot().addChild(componentTreeObject);
			}	
			
			componentTreeObject.addChild(contractTreeObject);
			
		}
	}
}
