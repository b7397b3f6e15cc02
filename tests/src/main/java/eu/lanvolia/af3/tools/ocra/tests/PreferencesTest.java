/*
 * Drives the OCRA preference pages through their widgets. open creates a preference dialog on a
 * page, opens it asynchronously, waits until it is shown and returns the page's control. type,
 * click and button find widgets by walking the control tree with all, then set values and send the
 * events a user's input would cause. The tests check the stored executable and timeout, the bounds
 * on the timeout, and Test OCRA's report for several scripts. They also check what the Debug
 * page's OK applies. Each test restores the store, the streams or the dialog in finally.
 */
package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import java.io.PrintStream;
import java.nio.file.*;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.*;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;

/** Preferences > Model Checking with its Tools and Debug pages. */
public class PreferencesTest {

	/**
	 * PAGES prefixes every page id given to open. EXE is the store key of the OCRA executable
	 * path.
	 */
	private static final String PAGES = "eu.lanvolia.af3.tools.ocra.ui.preferences.", EXE = "tools.ocra.executable";

	/**
	 * The plug-in's preference store, read to check what Apply wrote and reset after the tests.
	 */
	private static final IPreferenceStore STORE = OcraUIActivator.getDefault().getPreferenceStore();

	/** The parent page with its description. */
	@Test
	public void modelChecking() {
		Control page = open("ModelCheckingPreferencePage");
		assertTrue(ui(() -> texts(page).contains("Preferences for Model Checking Tools")));
		// The Debug page is registered under Model Checking, so its path joins the two full ids
		// with a slash.
		assertNotNull(PlatformUI.getWorkbench().getPreferenceManager().find(PAGES + "ModelCheckingPreferencePage/" + PAGES + "debug.DebugPreferencePage"));
		close(page);
	}

	/** Executable and timeout are stored, Test OCRA finds the stand-in; timeouts 0, 3601, empty are refused. */
	@Test
	public void tools() {
		Control page = open("tools.ToolsPreferencePage");
		try {
			// Field 0 is the executable and field 1 the timeout, in the order all finds the page's
			// Text controls.
			type(page, 0, System.getProperty("ocra.executable"));
			type(page, 1, "120");
			click(page, "Apply", false);
			assertEquals(System.getProperty("ocra.executable") + " 120", STORE.getString(EXE) + " " + STORE.getString("tools.ocra.timeout"));
			assertEquals("[ Found OCRA version 2.1.0]", testOcra(page));
			// Each of 0, 3601 and the empty string must disable Apply.
			for (String timeout : new String[] {"0", "3601", ""}) {
				type(page, 1, timeout);
				assertFalse(timeout, ui(() -> button(page, "Apply").isEnabled()));
			}
		} finally {
			close(page);
			// The timeout goes back to its default so that later tests start from it.
			STORE.setToDefault("tools.ocra.timeout");
		}
	}

	/** Test OCRA: disabled while the stored file is missing; not executable, old version, no OCRA. */
	@Test
	public void testOcraErrors() throws Exception {
		Path dir = Files.createTempDirectory("ocra");
		// Storing a missing file must disable Test OCRA when the page opens.
		STORE.setValue(EXE, dir + "/missing");
		Control page = open("tools.ToolsPreferencePage");
		try {
			assertFalse(ui(() -> button(page, "Test OCRA").isEnabled()));
			// scripts[i] is paired with reports[i]. The first script is not executable, the second
			// prints an old version banner, and the third prints text without a version.
			String[] scripts = {"", "echo '*** This is ocra 1.0 (stand-in)'", "echo hello"};
			String[] reports = {"OCRA can't be executed, please check the file permissions.", "Unsupported OCRA version 1.0. Expected >= 1.3", "OCRA not found."};
			for (int i = 0; i < scripts.length; i++) {
				// Each script reads one input line before printing, so it consumes the line it is
				// sent.
				Path script = Files.writeString(dir.resolve("ocra" + i), "#!/bin/sh\nread line\n" + scripts[i] + "\n");
				// Only the first script, i = 0, is left without execute permission.
				script.toFile().setExecutable(i > 0);
				type(page, 0, script.toString());
				click(page, "Apply", false);
				assertEquals("[" + reports[i] + "]", testOcra(page));
			}
		} finally {
			close(page);
			// The executable is reset to the path given by the ocra.executable system property.
			STORE.setValue(EXE, System.getProperty("ocra.executable"));
		}
	}

	/** Shows the workspace; OK applies log level and development mode, shows or closes the console. */
	@Test
	public void debug() {
		// The console setting may redirect System.out and System.err, so both are saved here and
		// restored in finally.
		PrintStream out = System.out, err = System.err;
		try {
			// The page is opened twice: first to turn DEBUG, the console and development mode on,
			// then to set INFO and turn both off.
			for (boolean on : new boolean[] {true, false}) {
				Control page = open("debug.DebugPreferencePage");
				assertTrue(ui(() -> texts(page).contains("Workspace: " + Platform.getInstanceLocation().getURL().getPath())));
				click(page, on ? "DEBUG" : "INFO", true);
				click(page, "Show Console", on);
				click(page, "Development Mode", on);
				// Apply and Close ends the dialog, so it is pressed asynchronously and the test
				// waits until the page is disposed.
				Display.getDefault().asyncExec(() -> click(page.getShell(), "Apply and Close", false));
				assertTrue(waitFor(() -> ui(page::isDisposed), 5000));
				assertEquals(on ? Level.DEBUG : Level.INFO, Logger.getLogger("eu.lanvolia.af3.tools.ocra").getLevel());
				assertEquals(String.valueOf(on), System.getProperty("eu.lanvolia.af3.tools.ocra.developmentMode"));
				// The console has text exactly when Show Console was on.
				assertEquals(on, StartTest.consoleText() != null);
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	private static Control open(String page) {
		PreferenceDialog dialog = ui(() -> PreferencesUtil.createPreferenceDialogOn(null, PAGES + page, null, null));
		// The modal dialog is opened from asyncExec so that this thread can keep polling it.
		Display.getDefault().asyncExec(dialog::open);
		assertTrue(waitFor(() -> ui(() -> dialog.getShell() != null && dialog.getShell().isVisible()), 10000));
		// The returned control belongs to the page named by the id, which the dialog selected.
		return ui(() -> ((IPreferencePage) dialog.getSelectedPage()).getControl());
	}

	private static void close(Control page) {
		ui(() -> { page.getShell().close(); return null; });
	}

	private static String testOcra(Control page) {
		// Clicking Test OCRA opens a modal report, so the click is queued and answer presses OK on
		// the report's shell.
		Display.getDefault().asyncExec(() -> click(page, "Test OCRA", false));
		List<String> texts = answer("Tool - Test OCRA", "OK");
		// Blank texts are dropped, so only the report's message lines remain.
		texts.removeIf(String::isEmpty);
		return texts.toString();
	}

	private static void type(Control page, int field, String value) {
		ui(() -> {
			Text text = all(page, Text.class).get(field);
			text.setText(value);
			// KeyUp and FocusOut are sent because setText alone fires neither, and the page may
			// validate and store on these events.
			text.notifyListeners(SWT.KeyUp, new Event());
			text.notifyListeners(SWT.FocusOut, new Event());
			return null;
		});
	}

	/** Sets the enabled button's selection and notifies it, as a click does. */
	private static void click(Control root, String label, boolean selection) {
		ui(() -> {
			// The click fails the test if the button is disabled.
			Button button = button(root, label);
			assertTrue(label, button.isEnabled());
			button.setSelection(selection);
			button.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	private static Button button(Control root, String label) {
		// Mnemonic ampersands are removed before comparing, so "&Apply" matches "Apply". get fails
		// when no button matches.
		return all(root, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst().get();
	}

	private static List<String> texts(Control page) {
		return all(page, Label.class).stream().map(Label::getText).collect(Collectors.toList());
	}

	/**
	 * Depth-first and in pre-order from the given control, which is included itself when it
	 * matches.
	 */
	private static <T> List<T> all(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}
}
