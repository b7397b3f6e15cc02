package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Menu;
import org.fortiss.af3.component.model.CausalitySpecification;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentFactory;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;
import eu.lanvolia.af3.tools.ocra.ui.preferences.PreferenceConstants;
import eu.lanvolia.af3.tools.ocra.ui.progress.AbstractContractCheckJob;
import eu.lanvolia.af3.tools.ocra.ui.views.trace.TraceTreeView;

/** The checks of the OCRA menu, their results view and their refusals. */
public class ChecksTest {

	static final String COMMANDS = "eu.lanvolia.af3.tools.ocra.ui.commands.", DEV = "eu.lanvolia.af3.tools.ocra.developmentMode";

	@Before
	@After
	public void standIn() {
		tools(System.getProperty("ocra.executable"), PreferenceConstants.OCRA_EXECUTION_TIMEOUT_DEFAULT);
	}

	/** The contract lights is refined by the sub-components' contracts. */
	@Test
	public void refinement() {
		check("LampSystem", "Check Contract Refinement", "CONTRACT_REFINEMENT");
	}

	/** The leaf Switch's state machine implements toggles. */
	@Test
	public void implementation() {
		check("Switch", "Check Contract Implementation", "CONTRACT_IMPLEMENTATION");
	}

	/** LampSystem's contract is implemented by its sub-components' state machines. */
	@Test
	public void composite() {
		check("LampSystem", "Check Composite Contract Implementation", "CONTRACT_COMPOSITE_IMPLEMENTATION");
	}

	/** Both checks, offered in development mode only. */
	@Test
	public void monolithic() {
		String mode = System.setProperty(DEV, "true");
		try {
			check("LampSystem", "Check Contract Monolithic Implementation By AF", "CONTRACT_MONOLITIC_IMPLEMENTATION_BY_AF");
			check("LampSystem", "Check Contract Monolithic Implementation By OCRA", "CONTRACT_MONOLITIC_IMPLEMENTATION_BY_OCRA");
			System.setProperty(DEV, "false");
			assertThrows(AssertionError.class, () -> menu(navigator(component("LampSystem")), "OCRA", "Check Contract Monolithic Implementation By AF"));
		} finally {
			System.setProperty(DEV, mode);
		}
	}

	/** A failure is shown with OCRA's reason; clearing empties the results and saves. */
	@Test
	public void showAndClear() throws Exception {
		Component sys = component("LampSystem");
		Contract lights = contracts("LampSystem").get(0);
		ui(() -> lights.getRefiners().add(lights)); // no sub-component's contract
		try {
			menu(navigator(sys), "OCRA", "Check Contract Refinement");
			String failed = "CONTRACT_REFINEMENT: failed. sub-component lampSystem does not exist in component LampSystemType";
			assertTrue(waitFor(() -> results().contains(failed), 20000));
			ui(() -> { page().hideView(page().findView(TraceTreeView.ID)); return null; });
			menu(navigator(sys), "OCRA", "Show Check Contract Result");
			assertTrue(results().contains(failed));
			menu(navigator(sys), "OCRA", "Clear Contract Check Result");
			assertEquals("[lights]", results());
			assertFalse(modelFile().contains("CONTRACT_REFINEMENT"));
		} finally {
			ui(() -> lights.getRefiners().remove(lights));
		}
	}

	/** The commands' refusals show their dialogs and start no job; a timeout cancels the job with OCRA's error. */
	@Test
	public void refusals() throws Exception {
		Component sys = component("LampSystem"), lamp = component("Lamp"), sw = component("Switch");
		refused(sw, "CheckContractRefinement", "No subcontracts were found");
		refused(sw, "CheckCompositeContractImplementation", "Component [Switch] doesn't have children.");
		refused(sys, "CheckContractImplementation", "Component [LampSystem] doesn't have a state machine.");
		List<IModelElementSpecification> specs = ui(() -> new ArrayList<>(lamp.getSpecifications()));
		CausalitySpecification causal = ComponentFactory.eINSTANCE.createCausalitySpecification();
		causal.setStronglyCausal(true);
		ui(() -> { lamp.getSpecifications().clear(); return sw.getSpecifications().add(causal); });
		try {
			refused(lamp, "CheckContractRefinement", "Component Lamp doesn't have a contract.");
			refused(sys, "CheckCompositeContractImplementation", "Check not supported. Component Switch is strongly causal.");
			ui(() -> sw.getSpecifications().remove(causal));
			refused(sys, "CheckCompositeContractImplementation", "Component [Lamp] doesn't have a state machine.");
		} finally {
			ui(() -> lamp.getSpecifications().addAll(specs));
		}
		File ocra = File.createTempFile("ocra", "");
		tools("", PreferenceConstants.OCRA_EXECUTION_TIMEOUT_DEFAULT);
		refused(sys, "CheckContractRefinement", "OCRA executable not set or not found, please open the Preferences panel and fix it.");
		tools(ocra.getPath(), PreferenceConstants.OCRA_EXECUTION_TIMEOUT_DEFAULT);
		refused(sys, "CheckContractRefinement", "OCRA can't be executed, please check the file permissions.");
		Files.writeString(ocra.toPath(), "#!/bin/sh\nsleep 60\n");
		ocra.setExecutable(true);
		tools(ocra.getPath(), 1);
		select(NAVIGATOR, sys);
		execute(COMMANDS + "CheckContractRefinement");
		Job job = checkJob();
		assertEquals("OCRA did not finish within 1.0 s and was stopped.", answer("CONTRACT_REFINEMENT", "OK").get(1));
		assertTrue(waitFor(() -> job.getResult() == Status.CANCEL_STATUS, 5000));
	}

	/** Runs the command on the component: its dialog says the message; no job starts. */
	static void refused(Component component, String command, String message) {
		select(NAVIGATOR, component);
		executeLater(COMMANDS + command);
		assertEquals(message, answer("OCRA " + command.replaceAll("\\B(?=[A-Z])", " "), "OK").get(1));
		assertNull(ui(() -> null)); // the command has ended
		assertNull(checkJob());
	}

	/** The check job that runs (OCRA takes some time), or null. */
	static Job checkJob() {
		return Stream.of(Job.getJobManager().find(null)).filter(AbstractContractCheckJob.class::isInstance).findFirst().orElse(null);
	}

	/** Runs the OCRA menu entry on the component: its result of the check type is a success, saved and shown. */
	static void check(String component, String entry, String type) {
		menu(navigator(component(component)), "OCRA", entry);
		assertTrue(waitFor(() -> results().contains(type + ": success"), 20000));
		assertTrue(waitFor(() -> ui(() -> modelFile().contains("checkType=\"" + type + "\" failed=\"false\"")), 5000));
	}

	/** The navigator's context menu on the component. */
	static Menu navigator(Component component) {
		return ui(() -> ((TreeViewer) select(NAVIGATOR, component).getSite().getSelectionProvider()).getTree().getMenu());
	}

	/** The results view's lines. */
	static String results() {
		return ui(() -> {
			TraceTreeView view = (TraceTreeView) page().findView(TraceTreeView.ID);
			return view == null ? "" : labels(view.getViewer().getTree().getItems());
		});
	}

	/** Sets the Tools preferences OCRA executable and timeout (s). */
	static void tools(String executable, int timeout) {
		IPreferenceStore store = OcraUIActivator.getDefault().getPreferenceStore();
		store.setValue("tools.ocra.executable", executable);
		store.setValue("tools.ocra.timeout", timeout);
	}
}
