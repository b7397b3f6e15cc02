/*
 * Drives the navigator's diagram entries: exporting LampSystem as a document, and copying a
 * component's layout. document opens the export dialog through the context menu and fills it with
 * options, which walks the control tree. It then types the target directory and waits for the main
 * file to appear. copyLayout adds a changed copy of Switch to LampSystem, applies Copy/Paste
 * layout and checks that the copy gets the original's geometry. It then removes the copy in a
 * command and saves.
 */
package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.fortiss.af3.component.model.Component;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.fortiss.tooling.kernel.service.IPersistencyService;
import org.junit.Test;

/** The diagram entries of the navigator's context menu. */
public class DiagramTest {

	/** LaTeX with PNG diagrams and the leaves' contracts, then HTML with SVG diagrams and no contracts. */
	@Test
	public void document() throws Exception {
		// The same model is exported twice: as LaTeX with contracts, and as HTML without them.
		Path tex = document("tex", true), html = document("html", false);
		String doc = Files.readString(tex.resolve("Example.tex"));
		assertTrue(doc.contains("\\section{Switch}\n\\includegraphics[width=\\linewidth]{switch.png}"));
		assertTrue(doc.contains("pressed & input & boolean"));
		assertTrue(doc.contains("CONTRACT toggles"));
		doc = Files.readString(html.resolve("Example.html"));
		assertTrue(doc.contains("<img src=\"lamp.svg\""));
		assertFalse(doc.contains("CONTRACT"));
		// Each of the three components gets one diagram named after it in lower camel case, as PNG
		// in the LaTeX export and as SVG in the HTML export.
		for (String name : new String[] { "lampSystem", "switch", "lamp" }) {
			assertTrue(Files.size(tex.resolve(name + ".png")) > 0);
			assertTrue(Files.readString(html.resolve(name + ".svg")).contains("<svg"));
		}
	}

	/** Exports LampSystem with its leaves into a new directory typed in the directory dialog. */
	static Path document(String format, boolean contracts) throws Exception {
		// A fresh temporary directory per call keeps the two exports' files apart.
		Path dir = Files.createTempDirectory("document");
		Menu menu = ChecksTest.navigator(component("LampSystem"));
		// The menu action is queued with asyncExec, so the modal dialog it opens does not block
		// this thread, which then waits for the dialog's shell.
		Display.getDefault().asyncExec(() -> menu(menu, "Export model as document ..."));
		assertTrue(waitFor(() -> shell("Export model as document") != null, 20000));
		// The options are set on the UI thread before OK is pressed.
		ui(() -> options(shell("Export model as document"), format, contracts));
		answer("Export model as document", "OK");
		type("Select the directory", dir.toString());
		// The export is complete for the test once Example.<format> exists in the directory, for
		// example Example.tex.
		assertTrue(waitFor(() -> Files.exists(dir.resolve("Example." + format)), 20000));
		return dir;
	}

	/** Sets the format, ticks Show leaf components and sets Show contracts. */
	static boolean options(Composite parent, String format, boolean contracts) {
		// The walk recurses into nested composites, so it finds controls at any depth of the
		// dialog.
		for (Control control : parent.getChildren()) {
			// Every "Show ..." button is selected except one whose label ends in "contracts",
			// which follows the flag. With contracts false, "Show leaf components" is ticked and
			// "Show contracts" is cleared.
			if (control instanceof Combo)
				((Combo) control).setText(format);
			else if (control instanceof Button && ((Button) control).getText().startsWith("Show "))
				((Button) control).setSelection(contracts || !((Button) control).getText().endsWith("contracts"));
			else if (control instanceof Composite)
				options((Composite) control, format, contracts);
		}
		// The result is returned so the call can serve as the value of a ui(...) lambda.
		return true;
	}

	/** A second Switch in LampSystem gets the first one's size and port positions. */
	@Test
	public void copyLayout() {
		// The copy is made on the UI thread and starts with Switch's geometry.
		Component sw = component("Switch"), copy = ui(() -> EcoreUtil.copy(sw)), sys = component("LampSystem");
		// The width and the first input port's Y are changed so that the later paste has something
		// to restore.
		copy.setWidth(10);
		copy.getInputPorts().get(0).setY(0);
		ui(() -> { ICommandStackService.getInstance().runAsCommand(sys, () -> sys.getSubComponents().add(copy)); return null; });
		try {
			menu(ChecksTest.navigator(sw), "Copy/Paste layout of component [Switch]");
			// 160 and 30 are Switch's width and its first input port's Y, which the paste writes
			// onto the copy.
			assertEquals("160 30", ui(() -> copy.getWidth() + " " + copy.getInputPorts().get(0).getY()));
		} finally {
			// Removing the copy and saving leaves both the model and its file as the other tests
			// expect.
			ui(() -> {
				ICommandStackService.getInstance().runAsCommand(sys, () -> sys.getSubComponents().remove(copy));
				IPersistencyService.getInstance().doSave(new NullProgressMonitor());
				return null;
			});
		}
	}
}
