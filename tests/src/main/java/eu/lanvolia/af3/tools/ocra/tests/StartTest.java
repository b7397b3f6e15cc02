/*
 * Checks the OCRA plug-in from inside a running workbench: preference defaults and the
 * development-mode property, log lines written to the plug-in's state-location .log file, the OCRA
 * perspective's layout, and the OCRA console. UI checks go through UserActions.ui and page() on
 * the UI thread, and preferences are read or changed through the shared STORE. The console test
 * puts showConsole, the console and the system streams back in a finally block, so later tests
 * start from the same state.
 */
package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.action.*;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.*;
import org.junit.Test;

import eu.lanvolia.af3.tools.ocra.OcraActivator;
import eu.lanvolia.af3.tools.ocra.ui.*;
import eu.lanvolia.af3.tools.ocra.ui.commands.ShowCheckContractResult;

/** The plug-in's start, the OCRA perspective, the OCRA console. */
public class StartTest {

	/**
	 * The UI activator's preference store, read for defaults by start and changed by console.
	 */
	static final org.eclipse.jface.preference.IPreferenceStore STORE = OcraUIActivator.getDefault().getPreferenceStore();

	/** Defaults of both initializers, .log at the preference's level, CLOSE_EDITORS_ON_EXIT, the property. */
	@Test
	public void start() throws Exception {
		// Reads defaults, not current values, so settings a user changed do not affect the check;
		// the empty entry is the executable's default.
		assertEquals("[INFO, false, false, , 60]", Arrays.stream(new String[] {"debug.logLevel", "debug.showConsole", "debug.developmentMode",
				"tools.ocra.executable", "tools.ocra.timeout"}).map(STORE::getDefaultString).toList().toString());
		assertTrue(PlatformUI.getPreferenceStore().getBoolean("CLOSE_EDITORS_ON_EXIT"));
		// The system property has to mirror the stored value; with the property unset, getProperty
		// gives null and the check fails.
		assertEquals(STORE.getString("debug.developmentMode"), System.getProperty("eu.lanvolia.af3.tools.ocra.developmentMode"));
		Logger logger = Logger.getLogger(StartTest.class);
		logger.info("shown");
		logger.debug("hidden");
		String log = Files.readString(OcraActivator.getDefault().getStateLocation().append(".log").toFile().toPath());
		// Passes only if the INFO line is in the file and the debug line is not, which holds at
		// the INFO level default; the two spaces after INFO match the layout's padded level.
		assertTrue(log, log.contains("INFO  " + StartTest.class.getName() + " - shown") && !log.contains("hidden"));
	}

	/** Open > OCRA: navigator top left, markers below it, console below the editor area. */
	@Test
	public void perspective() {
		// Switching away and back to OCRA, then resetting, lays out the perspective as it is
		// defined.
		for (String id : new String[] {"org.eclipse.ui.resourcePerspective", "eu.lanvolia.af3.tools.ocra.ui.perspective"}) {
			ui(() -> { page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(id)); return null; });
		}
		ui(() -> { page().resetPerspective(); return null; });
		// The console part may get its size after the reset returns, so this waits until it has a
		// width.
		assertTrue(waitFor(() -> ui(() -> bounds(IConsoleConstants.ID_CONSOLE_VIEW).width > 0), 5000));
		ui(() -> {
			// The bounds are display coordinates, so views under different parents can be
			// compared.
			Rectangle navigator = bounds(NAVIGATOR), markers = bounds("org.fortiss.tooling.kernel.model.marker"), console = bounds(IConsoleConstants.ID_CONSOLE_VIEW);
			assertEquals("OCRA", page().getPerspective().getLabel());
			assertTrue(markers.x == navigator.x && navigator.y + navigator.height <= markers.y);
			assertTrue(console.x >= navigator.x + navigator.width && console.y >= navigator.y + navigator.height);
			return null;
		});
	}

	/** Open Console > OCRA shows log and error lines; a command made while Show Console is on clears it. */
	@Test
	public void console() {
		PrintStream out = System.out, err = System.err;
		try {
			IConsoleView view = ui(() -> (IConsoleView) page().showView(IConsoleConstants.ID_CONSOLE_VIEW));
			// The first Open Console toolbar action; its menu creator gives the drop-down that
			// lists the consoles to open.
			IAction open = ui(() -> Arrays.stream(view.getViewSite().getActionBars().getToolBarManager().getItems()).filter(ActionContributionItem.class::isInstance)
					.map(item -> ((ActionContributionItem) item).getAction()).filter(action -> "Open Console".equals(action.getText())).findFirst().get());
			menu(ui(() -> ((IMenuCreator) open).getMenu(view.getViewSite().getShell())), "OCRA");
			assertTrue(waitFor(() -> ui(() -> view.getConsole() != null && "OCRA".equals(view.getConsole().getName())), 5000));
			Logger.getLogger(StartTest.class).info("a log line");
			System.err.println("an error line");
			// The trailing newline checks that the log line ends right after its message.
			assertTrue(waitFor(() -> consoleText().contains("INFO  " + StartTest.class.getName() + " - a log line\n") && consoleText().contains("an error line"), 5000));
			STORE.setValue("debug.showConsole", true);
			// Creating the command while showConsole is on should leave the console text empty.
			ui(ShowCheckContractResult::new);
			assertTrue(waitFor(() -> consoleText().isEmpty(), 5000));
		} finally {
			STORE.setToDefault("debug.showConsole");
			ui(() -> { new OcraConsoleFactory().closeConsole(); return null; });
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** The text of the OCRA console, null without one. */
	static String consoleText() {
		return ui(() -> Arrays.stream(ConsolePlugin.getDefault().getConsoleManager().getConsoles()).filter(console -> "OCRA".equals(console.getName()))
				.map(console -> ((MessageConsole) console).getDocument().get()).findFirst().orElse(null));
	}

	private static Rectangle bounds(String view) {
		// The view's SWT control is the widget of its part's shared e4 reference; its bounds,
		// relative to its parent, are mapped to the display.
		Control control = (Control) page().findView(view).getSite().getService(MPart.class).getCurSharedRef().getWidget();
		return control.getDisplay().map(control.getParent(), null, control.getBounds());
	}
}
