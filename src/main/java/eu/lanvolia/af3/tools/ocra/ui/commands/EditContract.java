/*
 * Opens the contracts text editor for one component resolved from the current selection. execute
 * maps each selected element (component reference, component, diagram edit part, contracts
 * container or contract tree node) to a component. It goes on only if exactly one component was
 * found. openContractsEditor then gets that component's contract definitions file, records the
 * component under the file's path in the static selections map, clears the file's markers and
 * opens the file in an Xtext editor.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.Contracts;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.ContractsEditorInput;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentRef;
import org.fortiss.af3.component.ui.editpart.ComponentEditPart;

/**
 * This class is used to trigger the editor for editing contracts.
 */
public class EditContract extends AbstractCommand {

	private static final Logger logger = Logger.getLogger(EditContract.class);

	/** Map of contracts file path to component. */
	public static Map<String, Component> selections = new Hashtable<>();

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		if (!(event.getApplicationContext() instanceof IEvaluationContext))
			return null;

		Object var = ((IEvaluationContext) event.getApplicationContext()).getDefaultVariable();
		if (!(var instanceof List<?>))
			return null;
		List<Object> list = (List<Object>) var;

		List<Component> components = new ArrayList<>();
		for (Object element : list) {
			// A reference contributes its library component shadow, not the reference itself.
			if (element instanceof ComponentRef)
				components.add(((ComponentRef) element).getLibraryComponentShadow());
			else if (element instanceof Component)
				components.add((Component) element);
			else if (element instanceof ComponentEditPart) {
				if (((ComponentEditPart) element).getModel() instanceof Component)
					components.add((Component) ((ComponentEditPart) element).getModel());
			} else if (element instanceof Contracts) {
				if (((Contracts) element).eContainer() instanceof Component)
					components.add((Component) ((Contracts) element).eContainer());
			} else if (element instanceof ContractTreeObject) {
				// The tree object's content provider is cast to Contract, and the owning component
				// is looked up through the contract service; a null owner is skipped.
				Contract contract = (Contract) ((ContractTreeObject) element).getContentProvider();
				Component component = IContractService.INSTANCE.getComponent(contract);
				if (component != null)
					components.add(component);
			}
		}

		// Zero or several entries end the command quietly, e.g. two selected components give size
		// 2 and nothing opens. Entries are not deduplicated, so a component selected together with
		// its own Contracts also gives size 2.
		if (components.size() != 1)
			return null;
		openContractsEditor(components.get(0));
		return null;
	}

	/**
	 * Open contracts editor of the given component.
	 * 
	 * @param component the component whose contracts are edited
	 */
	public void openContractsEditor(Component component) {
		try {
			IFile contractsFile = IContractService.INSTANCE.getContractDefinitionsFileResource(component, true);
			// The file's workspace path becomes a platform resource URI, and that URI's path keys
			// the component in selections, replacing any earlier entry for the same file.
			URI hrefURI = URI.createPlatformResourceURI(contractsFile.getFullPath().toString(), true);
			EditContract.selections.put(hrefURI.path(), component);

			// Clean markers
			contractsFile.deleteMarkers(null, true, IResource.DEPTH_INFINITE);

			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			ContractsEditorInput input = new ContractsEditorInput(contractsFile, component);
			final XtextEditor xtextEditor = (XtextEditor) IDE.openEditor(page, input,
					"eu.lanvolia.af3.tools.ocra.dsl.contract.Contract");

			// Reset the document, so that its content is correctly set
			xtextEditor.getDocumentProvider().resetDocument(input);
		} catch (Exception e) {
			// Any failure, from the file lookup to the editor cast, is only logged, so this method
			// never throws.
			logger.error(e);
		}
	}

}
