/*
 * Checks the Contracts tree view against the example model. The first test expands the tree and
 * checks its labels. It then changes the model directly by adding a failed check result and a
 * second contract named shines, and waits after Refresh for the bad-contract icon and the
 * decorator's overlay. The change is undone in a command, and a double-click then opens the
 * contracts editor and the trace view. The second test holds the view only through a weak
 * reference, hides it and waits for garbage collection to clear that reference.
 */
package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import eu.lanvolia.af3.tools.ocra.contract.CheckResult;
import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.ContractFactory;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.ContractsEditorInput;
import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeView;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeObject;

import java.lang.ref.WeakReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.IViewPart;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.junit.Test;

/** The Contracts view: tree, status icons, Refresh, the decorator's overlay, double-click. */
public class ContractTreeViewTest {

	@Test
	public void contractsView() throws Exception {
		ContractTreeView view = (ContractTreeView) select(ContractTreeView.ID);
		Tree tree = view.getViewer().getTree();
		// expandAll runs before the labels are read so nested items exist; the label string nests
		// each item's children in brackets after its own label.
		String labels = ui(() -> { view.getViewer().expandAll(); return labels(tree.getItems()); });
		assertTrue(labels, labels.startsWith("[Example[LampSystem.lights[Lamp.shines, Switch.toggles]]"));

		// a failed check and a repeated contract name, made behind the view's back, show after Refresh
		Contract toggles = contracts("Switch").get(0), twin = ContractFactory.eINSTANCE.createContract();
		// Neither change goes through a command, so the view only picks them up when Refresh is
		// chosen from its context menu.
		CheckResult failed = ContractFactory.eINSTANCE.createCheckResult();
		failed.setFailed(true);
		twin.setName("shines");
		toggles.getCheckResult().add(failed);
		contracts("Lamp").add(twin);
		try {
			menu(ui(() -> tree.getMenu()), "Refresh");
			TreeItem lights = ui(() -> { view.getViewer().expandAll(); return tree.getItem(0).getItem(1); });
			// The condition is polled until the refresh has drawn. The second child (toggles, with
			// the failed result) must use the registry's bad_contract image. The first child's
			// image must differ from its TreeObject's plain image, which shows that the decorator
			// overlaid it.
			assertTrue(waitFor(() -> ui(() -> lights.getItem(1).getImage() == OcraUIActivator.getDefault().getImageRegistry()
					.get("icons/bad_contract.png") && lights.getItem(0).getImage() != ((TreeObject) lights.getItem(0).getData()).getImage()), 5000));
		} finally {
			// The undo runs in finally and through the command stack, so the later tests see the
			// original model even when the assertion fails.
			ui(() -> {
				ICommandStackService.getInstance().runAsCommand(toggles, () -> {
					toggles.getCheckResult().remove(failed);
					contracts("Lamp").remove(twin);
				});
				return null;
			});
		}
		ui(() -> { // the view's refresh after the change runs first
			tree.setSelection(tree.getItem(0).getItem(0));
			// An empty DefaultSelection event on the selected first item stands in for a
			// double-click.
			tree.notifyListeners(SWT.DefaultSelection, new Event());
			return null;
		});
		// The editor input must hold the very LampSystem object, not an equal copy.
		assertSame(component("LampSystem"), ui(() -> ((ContractsEditorInput) page().getActiveEditor().getEditorInput()).getComponent()));
		assertNotNull(ui(() -> page().findView("eu.lanvolia.af3.tools.ocra.ui.views.trace.TraceTreeView")));
	}

	/** A closed Contracts view is let go: the model's listeners keep no hold on it. */
	@Test
	public void closedViewIsReleased() {
		// Only a weak reference keeps the view, so the test itself never stops it from being
		// collected.
		WeakReference<Object> closed = new WeakReference<>(select(ContractTreeView.ID));
		ui(() -> { page().hideView((IViewPart) closed.get()); return null; });
		select(ContractTreeView.ID);
		// System.gc is called on every poll until the reference clears or the 10000 limit passes.
		assertTrue(waitFor(() -> { System.gc(); return closed.get() == null; }, 10000));
	}
}
