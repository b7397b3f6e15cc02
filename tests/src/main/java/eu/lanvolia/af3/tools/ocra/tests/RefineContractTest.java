package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractTreeView;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.junit.Test;

/** OCRA > Refine Contract shows the Contract Refinement view, whose Add and Remove change the refiners. */
public class RefineContractTest {

	private static final String REFINE = "eu.lanvolia.af3.tools.ocra.ui.commands.RefineContract",
			LEFT = "List of available refinement", RIGHT = "List of current refinement", ADD = "Add selected refinement";

	@Test
	public void refineContract() throws Exception {
		select(NAVIGATOR, component("LampSystem"));
		execute(REFINE);
		assertEquals("[lights][Lamp[shines], Switch[toggles]][Lamp[shines], Switch[toggles]]", ui(() -> combo()
				+ labels(((Tree) find(LEFT)).getItems()) + labels(((Tree) find(RIGHT)).getItems())));
		List<Contract> refiners = contracts("LampSystem").get(0).getRefiners();
		String saved = modelFile();
		press(RIGHT, "Remove selected refinement");
		assertEquals(List.of(contracts("Switch").get(0)), refiners);
		assertEquals("[Switch[toggles]]", ui(() -> labels(((Tree) find(RIGHT)).getItems())));
		assertNotEquals(saved, saved = modelFile());
		press(LEFT, ADD);
		assertEquals(List.of(contracts("Switch").get(0), contracts("Lamp").get(0)), refiners);
		assertNotEquals(saved, modelFile());
	}

	/** Add keeps one of each refiner and takes only contracts; Refine on a contract in the Contracts view offers it alone. */
	@Test
	public void refinersStayUnique() {
		select(NAVIGATOR, component("LampSystem"));
		execute(REFINE);
		List<Contract> refiners = List.copyOf(contracts("LampSystem").get(0).getRefiners());
		press(LEFT, ADD);
		ui(() -> { ((Tree) find(LEFT)).setSelection(((Tree) find(LEFT)).getItem(0)); return null; });
		press(null, ADD);
		assertEquals(refiners, contracts("LampSystem").get(0).getRefiners());

		ContractTreeView view = (ContractTreeView) select(ContractTreeView.ID);
		select(ContractTreeView.ID, ui(() -> { view.getViewer().expandAll(); return view.getViewer().getTree().getItem(0).getItem(0).getItem(1).getData(); }));
		execute(REFINE);
		assertEquals("[toggles]", ui(() -> combo()));
	}

	/** A component without contracts leaves no contract to refine: Add changes the one refined before it in nothing. */
	@Test
	public void nothingToRefineWithoutContracts() {
		select(NAVIGATOR, component("Switch"));
		execute(REFINE);
		List<Contract> own = contracts("LampSystem");
		Contract lights = own.get(0);
		ui(() -> own.remove(lights));
		try {
			select(NAVIGATOR, component("LampSystem"));
			execute(REFINE);
			press(LEFT, ADD);
			assertEquals("[]", ui(() -> combo()));
			assertEquals(List.of(), contracts("Switch").get(0).getRefiners());
		} finally {
			ui(() -> { own.add(0, lights); return null; });
		}
	}

	static String combo() {
		return List.of(((Combo) find("Contract to be refined")).getItems()).toString();
	}

	/** Selects Lamp's shines in the tree (if any) and presses the button (by tooltips). */
	static void press(String tree, String button) {
		ui(() -> {
			if (tree != null)
				((Tree) find(tree)).setSelection(((Tree) find(tree)).getItem(0).getItem(0));
			find(button).notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** The visible control with that tooltip in the workbench window (UI thread). */
	static Control find(String tooltip) {
		return find(page().getWorkbenchWindow().getShell(), tooltip);
	}

	private static Control find(Control control, String tooltip) {
		Control found = control.isVisible() && tooltip.equals(control.getToolTipText()) ? control : null;
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0])
			found = found != null ? found : find(child, tooltip);
		return found;
	}
}
