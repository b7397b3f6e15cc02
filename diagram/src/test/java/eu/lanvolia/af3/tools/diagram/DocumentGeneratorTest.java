/*
 * Builds a three-level descriptor tree, System over Plant over Valve, generates a document from it
 * in each of the tex, html and md formats into a temporary folder, and checks that the file named
 * after the init name and format lists the components in tree order and contains every image path,
 * port field and the contract text.
 */
package eu.lanvolia.af3.tools.diagram;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A document generated from a descriptor tree names every component, its image, its ports and its
 * contracts, in each format.
 */
public class DocumentGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static PortDescriptor port(String name, String direction, String type) {
		PortDescriptor port = new PortDescriptor();
		port.name = name;
		port.direction = direction;
		port.type = type;
		port.range = "0..9";
		port.notes = "";
		return port;
	}

	@Test
	public void documentNamesComponentsImagesPortsAndContracts() throws Exception {
		DiagramDescriptor root = new DiagramDescriptor("System", "/out/System.png", Arrays.asList(port("start", "input", "boolean")));
		DiagramDescriptor plant = new DiagramDescriptor("Plant", "/out/Plant.png", Arrays.asList(port("level", "output", "real")));
		// Creates a specification under the key that the next line fills with contract text; the
		// document must later contain both "contracts" and that text.
		plant.createNewSpecification("CONTRACT_SPECIFICATION", "contracts");
		plant.specifications.put("CONTRACT_SPECIFICATION", "CONTRACT serve assume: true; guarantee: always level;");
		DiagramDescriptor valve = new DiagramDescriptor("Valve", "/out/Valve.png", Arrays.asList(port("open", "input", "event")));
		root.children.add(plant);
		plant.children.add(valve);
		for (String format : new String[] { "tex", "html", "md" }) {
			// A new generator for each format, so nothing set for an earlier format is reused.
			DocumentGenerator generator = new DocumentGenerator();
			generator.init("Tank", format);
			generator.setDiagramDescriptor(root);
			generator.generate(folder.getRoot().getPath());
			// The output is expected at the folder root as init name plus format, e.g. Tank.html
			// for "html".
			String text = Files.readString(new File(folder.getRoot(), "Tank." + format).toPath());
			// First occurrences only: System before Plant before Valve means parents are written
			// before their children.
			int system = text.indexOf("System"), plantAt = text.indexOf("Plant"), valveAt = text.indexOf("Valve");
			assertTrue(format, system >= 0 && system < plantAt && plantAt < valveAt);
			for (String expected : new String[] { "System.png", "Plant.png", "Valve.png", "start", "level", "open", "boolean",
					"real", "event", "output", "0..9", "contracts", "CONTRACT serve assume: true; guarantee: always level;" }) {
				assertTrue(format + " misses " + expected, text.contains(expected));
			}
		}
	}
}
