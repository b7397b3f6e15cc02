package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.ChecksTest.COMMANDS;
import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.fortiss.af3.component.model.Component;
import org.junit.Test;

/** OCRA > Export > OSS file / SMV file, OCRA > Import OSS file. */
public class FilesTest {

	/** The save dialog proposes the instance name in the workspace; the OSS and SMV files are written there. */
	@Test
	public void export() throws Exception {
		Path root = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().toPath();
		select(NAVIGATOR, component("LampSystem"));
		for (String type : new String[] { "oss", "smv" }) {
			executeLater(COMMANDS + "ExportFile", "eu.lanvolia.af3.tools.ocra.ui.export_file_type", type);
			type("Set target file", "");
		}
		String oss = Files.readString(root.resolve("lampSystem.oss")), smv = Files.readString(root.resolve("lampSystem.smv"));
		assertTrue(oss.contains("COMPONENT LampSystemType system"));
		assertTrue(oss.contains("CONTRACT lights REFINEDBY switch.toggles, lamp.shines;"));
		assertTrue(smv.contains("MODULE SwitchType(pressed)"));
		assertTrue(smv.contains("lampSystem : LampSystemType(pressed);"));
	}

	/** With nothing selected into a new project, then into its architecture after the warning; marked imported. */
	@Test
	public void importOss() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("AF3-Project-Directory");
		try {
			select(NAVIGATOR);
			importFile(project.getFile("Heating.oss").getLocation().toString());
			type("New AF3 Project", "Heating");
			assertTrue(waitFor(() -> component("Heating") != null, 10000));
			Component heating = component("Heating");
			String imported = "@IMPORTED_FROM_OSS [thermo, boiler] cold boolean 3 [ask, burn]";
			assertEquals(imported, imported(heating));
			select(NAVIGATOR, heating.eContainer());
			importFile(project.getFile("Heating.oss").getLocation().toString());
			assertEquals("The current architecture will be overwritten", answer("Import File", "OK").get(1));
			ui(() -> null);
			assertEquals(imported, imported(heating));
			ChecksTest.refused(heating, "CheckContractRefinement", "Unsupported. The model has not been created by AF3 editor.");
		} finally {
			project.getFile("Heating.af3").delete(true, null);
		}
	}

	/** A broken OSS file: its errors are listed and the architecture stays as it was. */
	@Test
	public void brokenFile() throws Exception {
		Path broken = Files.createTempFile("broken", ".oss");
		Files.writeString(broken, "COMPONENT Broken system\n INTERFACE\n  INPUT PORT : boolean;\n");
		Component system = component("LampSystem");
		select(NAVIGATOR, system.eContainer());
		importFile(broken.toString());
		answer("Import File", "OK");
		assertEquals("Line 3: missing RULE_ID at ':'\n", answer("Error importing OSS file", "OK").get(1));
		assertEquals("LampSystem [Switch, Lamp]", ui(() -> system.getComment() + system.getName() + " " + names(system)));
	}

	/** OCRA > Import OSS file of that file with the default options. */
	static void importFile(String file) throws Exception {
		executeLater(COMMANDS + "ImportFile", "eu.lanvolia.af3.tools.ocra.ui.import_file_type", "oss");
		type("Choose the file to import", file);
		answer("Import OSS file", "OK");
	}

	/** What the import made of Heating.oss. */
	static String imported(Component c) {
		return ui(() -> c.getComment() + " " + names(c) + " " + c.getInputPorts().get(0).getName() + " " + c.getInputPorts().get(0).getVariableType()
				+ " " + c.getChannels().size() + " " + contracts(c.getName()).get(0).getRefiners().stream().map(r -> r.getName()).toList());
	}

	/** The names of the sub-components. */
	static String names(Component c) {
		return c.getSubComponents().stream().map(Component::getName).toList().toString();
	}
}
