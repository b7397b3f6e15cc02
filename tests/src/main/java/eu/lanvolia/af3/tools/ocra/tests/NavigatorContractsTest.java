/*
 * Checks how OCRA contracts appear and behave in the model navigator. viewer selects an element in
 * the navigator and returns the tree viewer. contracts finds a component's Contracts
 * specification, and doubleClick sends a default-selection event from an asyncExec so that any
 * dialog it opens does not block the test. The tests cover the Contracts node's label and icon,
 * and adding, opening and deleting contracts on a fresh probe architecture. They also cover the
 * message shown when contracts are opened outside the OCRA perspective, and the perspective is
 * restored afterwards.
 */
package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.PlatformUI;
import org.fortiss.af3.component.model.*;
import org.fortiss.af3.component.utils.ComponentModelElementFactory;
import org.fortiss.af3.project.utils.ProjectUtils;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.junit.Test;

import eu.lanvolia.af3.tools.ocra.contract.Contracts;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.ContractsEditorInput;
import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;

/** Contracts in the model navigator, opened by a double-click. */
public class NavigatorContractsTest {

	/**
	 * The perspective in which a double-click opens the contract editor; the test that leaves it
	 * switches back to it.
	 */
	private static final String OCRA_PERSPECTIVE = "eu.lanvolia.af3.tools.ocra.ui.perspective";

	/** "Contracts" with its icon and its contracts by name. */
	@Test
	public void shown() {
		Contracts contracts = contracts(component("LampSystem"));
		TreeViewer viewer = viewer(contracts);
		ui(() -> {
			// The selected item is the Contracts node that viewer selected, and it is expanded so
			// that its contract children are labelled.
			viewer.setExpandedState(contracts, true);
			TreeItem item = viewer.getTree().getSelection()[0];
			assertEquals("[Contracts[lights]]", labels(new TreeItem[] {item}));
			// The pixel data is compared instead of the Image objects, and the descriptor is read
			// at 100 percent zoom.
			assertArrayEquals(OcraUIActivator.getImageDescriptor("icons/contract.png").getImageData(100).data, item.getImage().getImageData().data);
			return null;
		});
	}

	/** New > Add OCRA Contracts adds an empty Contracts; double-click opens the editor; Delete removes the file. */
	@Test
	public void addOpenDelete() {
		perspective(OCRA_PERSPECTIVE);
		// A one-element array carries the new architecture out of the lambda, which cannot assign
		// a local variable.
		ComponentArchitecture[] probe = new ComponentArchitecture[1];
		// The probe architecture is created in a command so that it can be removed again through
		// the command stack.
		ui(() -> { ICommandStackService.getInstance().runAsCommand(component("LampSystem"), () -> probe[0] = ComponentModelElementFactory
				.createComponentArchitecture(ProjectUtils.getFileProject(component("LampSystem")), "Probe", "Probe")); return null; });
		Component component = probe[0].getTopComponent();
		try {
			menu(ui(() -> viewer(component).getTree().getMenu()), "New", "Add OCRA Contracts");
			Contracts contracts = contracts(component);
			// A newly added Contracts node holds no contracts.
			assertTrue(contracts.getContract().isEmpty());
			doubleClick(contracts);
			// The wait ends only when the active editor's input is a ContractsEditorInput for the
			// probe component.
			assertTrue(waitFor(() -> ui(() -> page().getActiveEditor() != null && page().getActiveEditor().getEditorInput() instanceof ContractsEditorInput
					&& ((ContractsEditorInput) page().getActiveEditor().getEditorInput()).getComponent() == component), 10000));
			IFile file = ui(() -> ((ContractsEditorInput) page().getActiveEditor().getEditorInput()).getFile());
			assertTrue(file.exists());
			menu(ui(() -> viewer(contracts).getTree().getMenu()), "Delete");
			// Delete must remove both the backing file and the Contracts specification.
			assertTrue(!file.exists() && contracts(component) == null);
		} finally {
			// The probe is removed and all editors are closed even if an assertion failed.
			ui(() -> { ICommandStackService.getInstance().runAsCommand(probe[0], () -> EcoreUtil.remove(probe[0])); return page().closeAllEditors(false); });
		}
	}

	/** Outside the OCRA perspective a double-click tells where contracts are shown. */
	@Test
	public void outsideOcraPerspective() {
		perspective("org.eclipse.ui.resourcePerspective");
		try {
			doubleClick(contracts(component("Switch")));
			// The information dialog's texts are collected when it is answered with OK.
			assertTrue(answer("Information", "OK").contains("Contracts are shown from the OCRA perspective."));
		} finally {
			perspective(OCRA_PERSPECTIVE);
		}
	}

	private static Contracts contracts(Component component) {
		// Returns null when the component has no Contracts among its specifications.
		return ui(() -> (Contracts) component.getSpecifications().stream().filter(Contracts.class::isInstance).findFirst().orElse(null));
	}

	private static TreeViewer viewer(Object element) {
		// Selecting the element also returns the navigator part, whose selection provider is its
		// tree viewer.
		return ui(() -> (TreeViewer) select(NAVIGATOR, element).getSite().getSelectionProvider());
	}

	private static void doubleClick(Object element) {
		Tree tree = viewer(element).getTree();
		Display.getDefault().asyncExec(() -> {
			Event event = new Event();
			// The event's item is the current selection, which viewer has just set to the element.
			event.item = tree.getSelection()[0];
			tree.notifyListeners(SWT.DefaultSelection, event);
		});
	}

	private static void perspective(String id) {
		ui(() -> { page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(id)); return null; });
	}
}
