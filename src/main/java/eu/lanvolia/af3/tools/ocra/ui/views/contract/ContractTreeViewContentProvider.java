/*
 * Rebuilds the contract tree from scratch: each top-level element whose root is a FileProject
 * becomes a project node, and its top contracts become contract nodes with their refiners nested
 * recursively below them. Each contract node's status is derived from that contract's check
 * results.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.contract;

import eu.lanvolia.af3.tools.ocra.contract.CheckResult;
import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeObject;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewContentProvider;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;
import org.fortiss.tooling.kernel.service.IPersistencyService;

/**
 * The Class ContractTreeViewContentProvider.
 */
public class ContractTreeViewContentProvider extends TreeViewContentProvider {

	/**{@inheritDoc}
	 */
	@Override
	protected void initialize() {
		
 		
		/*
		 *  Check whether the invisible root exists.
		 */
		
		if (getInvisibleRoot() == null) {
			return;
		}
		
		// Clearing first makes each call a full rebuild, so repeated calls do not duplicate nodes.
		getInvisibleRoot().clear();

		Collection<ITopLevelElement> topLevelElements = IPersistencyService
				.getInstance().getTopLevelElements();

		for (ITopLevelElement context : topLevelElements) {
			EObject rootModelElement = context.getRootModelElement();
			if (rootModelElement instanceof FileProject) {
				FileProject project = ((FileProject) rootModelElement);
				String projectName = project.getName();
				ProjectTreeObject projectTreeObject = new ProjectTreeObject(
						projectName, projectName);
				// The project node is added before its contracts are fetched, so a project with no
				// top contracts still appears, empty.
				getInvisibleRoot().addChild(projectTreeObject);
				
				List<Contract> topContracts = IContractService.INSTANCE
						.getTopContracts(project);
				if(topContracts == null) {
					continue;
				}
				
				loadContracts(projectName, projectTreeObject, topContracts);
				
			}
		}
	}

	private void loadContracts(final String projectName, final TreeObject parentTreeObject,
			final List<Contract> topContracts) {
		for (Contract contract : topContracts) {
			Component component = IContractService.INSTANCE
					.getComponent(contract);
			
			// Codes take the form project.componentId.contract and labels component.contract; for
			// contract "Safe" of component "Brake" with id 7 in project "Car", the code is
			// "Car.7.Safe" and the label "Brake.Safe".
			ContractTreeObject leaf = new ContractTreeObject(projectName + "."
					+ component.getId() + "." + contract.getName(),
					component.getName() + "." + contract.getName());
			
			leaf.setContentProvider(contract);
			// Results with a null failed flag are skipped, the first failed one sets VERIFIY_KO
			// and stops, and each passing one sets VERIFY_OK. Flags false, null, true end in
			// VERIFIY_KO; with no usable result the status stays TO_BE_VERIFIED.
			for (CheckResult checkResult : contract.getCheckResult()) {
				if (checkResult.getFailed() == null) {
					continue;
				}

				if (checkResult.getFailed()) {

					leaf.setStatus(ContractTreeObject.STATUS.VERIFIY_KO);
					break;
				}
				leaf.setStatus(ContractTreeObject.STATUS.VERIFY_OK);

			}
			
			// Children are attached to the leaf before the leaf joins its parent, so each subtree
			// is built bottom-up.
			loadChildrenContracts(projectName, leaf, contract);

			parentTreeObject.addChild(leaf);
		}
	}

	private void loadChildrenContracts(final String projectName,
			final TreeObject parentTreeObject,
			final Contract parentElement) {

		EList<Contract> refiners = parentElement.getRefiners();

		if (refiners == null || refiners.isEmpty()) {
			return;
		}

		loadContracts(projectName, parentTreeObject, refiners);

	}

}
