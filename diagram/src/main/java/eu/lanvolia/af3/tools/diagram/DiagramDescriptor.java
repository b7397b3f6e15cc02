package eu.lanvolia.af3.tools.diagram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes one component of a document: its name, its diagram image, its ports, the descriptors
 * of its sub-components and its specifications (text by key, each with a title).
 */
public class DiagramDescriptor {

	public final List<DiagramDescriptor> children = new ArrayList<>();
	/** Specification text by key, in the order the specifications were created. */
	public final Map<String, String> specifications = new LinkedHashMap<>();
	final Map<String, String> specificationTitles = new LinkedHashMap<>();
	final String componentName;
	final String imageFile;
	final List<PortDescriptor> ports;

	public DiagramDescriptor(String componentName, String imageFile, List<PortDescriptor> ports) {
		this.componentName = componentName;
		this.imageFile = imageFile;
		this.ports = ports;
	}

	/**
	 * Adds an empty specification under the given key, shown under the given title.
	 */
	public void createNewSpecification(String key, String title) {
		specificationTitles.put(key, title);
		specifications.put(key, "");
	}
}
