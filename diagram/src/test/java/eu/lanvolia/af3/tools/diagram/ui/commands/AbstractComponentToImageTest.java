/*
 * Builds a Tank component with sub-components Plant and Valve, six ports and three channels, all
 * channels owned by Tank, and exports it as SVG through an anonymous subclass of
 * AbstractComponentToImage. The test then checks the text labels, finds the six port squares and
 * checks that each of the three polylines starts and ends at a square's centre.
 */
package eu.lanvolia.af3.tools.diagram.ui.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IContributionItem;
import org.fortiss.af3.component.model.Channel;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentFactory;
import org.fortiss.af3.component.model.InputPort;
import org.fortiss.af3.component.model.OutputPort;
import org.fortiss.af3.component.model.Port;
import org.fortiss.tooling.kernel.ui.extension.data.ContextMenuContextProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SVG export of a component shows its sub-components, ports and channels.
 */
public class AbstractComponentToImageTest {

	private static final ComponentFactory F = ComponentFactory.eINSTANCE;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A null parent gives a top-level component; otherwise the new component is appended to the
	 * parent's sub-components.
	 */
	private static Component component(String name, Component parent) {
		Component component = F.createComponent();
		component.setName(name);
		if (parent != null) {
			parent.getSubComponents().add(component);
		}
		return component;
	}

	/**
	 * The same flag picks both the factory method and the port list, so each cast always matches
	 * the created port.
	 */
	private static Port port(Component component, String name, boolean input) {
		Port port = input ? F.createInputPort() : F.createOutputPort();
		port.setName(name);
		if (input) {
			component.getInputPorts().add((InputPort) port);
		} else {
			component.getOutputPorts().add((OutputPort) port);
		}
		return port;
	}

	/**
	 * Channels are added to the owner given, which in this test is always the top component, even
	 * for the channel between two sub-components.
	 */
	private static void connect(Component owner, Port source, Port target) {
		Channel channel = F.createChannel();
		channel.setSource(source);
		channel.setTarget(target);
		owner.getChannels().add(channel);
	}

	@Test
	public void svgShowsSubComponentsPortsAndChannels() throws Exception {
		Component top = component("Tank", null);
		Component plant = component("Plant", top), valve = component("Valve", top);
		// Channels: Tank.request to Plant.demand, Plant.flow to Valve.setpoint, and Valve.opened
		// to Tank.level.
		connect(top, port(top, "request", true), port(plant, "demand", true));
		connect(top, port(plant, "flow", false), port(valve, "setpoint", true));
		connect(top, port(valve, "opened", false), port(top, "level", false));
		// Only the top component gets a type, so its title must read "Tank : TankType" while the
		// sub-components show their bare names, such as ">Plant<".
		AbstractComponentToImage exporter = new AbstractComponentToImage() {
			@Override
			public List<IContributionItem> getContributedItems(EObject selection, ContextMenuContextProvider provider) {
				return new ArrayList<>();
			}

			@Override
			protected String getType(Component component) {
				return component == top ? "TankType" : "";
			}
		};
		// The port regex below accepts only unsigned integers, so every port square must land at
		// non-negative whole coordinates after these shifts.
		exporter.setXTranslation(150);
		exporter.setYTranslation(100);
		File file = new File(folder.getRoot(), "Tank.svg");
		exporter.export(file.getPath(), top);
		String svg = Files.readString(file.toPath());
		for (String text : new String[] { ">Tank : TankType<", ">Plant<", ">Valve<", ">request<", ">demand<", ">flow<",
				">setpoint<", ">opened<", ">level<" }) {
			assertTrue("misses " + text, svg.contains(text));
		}
		// Every channel is a line from one port square's centre to another's.
		List<String> portCentres = new ArrayList<>();
		// A port square is a rect 8 wide, and its centre is x+4, y+4: a rect at x="146" y="96"
		// gives "150,100".
		Matcher ports = Pattern.compile("<rect x=\"(\\d+)\" y=\"(\\d+)\" width=\"8\"").matcher(svg);
		while (ports.find()) {
			portCentres.add((Integer.parseInt(ports.group(1)) + 4) + "," + (Integer.parseInt(ports.group(2)) + 4));
		}
		assertEquals(6, portCentres.size());
		// Group 1 is the first point of a points list and the greedy group 2 is its last, which
		// needs a space before the closing quote; .* does not cross line ends, so each match stays
		// on one SVG line.
		Matcher lines = Pattern.compile("points=\"(\\S+) .* (\\S+) \"").matcher(svg);
		int channels = 0;
		while (lines.find()) {
			assertTrue(portCentres.contains(lines.group(1)) && portCentres.contains(lines.group(2)));
			channels++;
		}
		// One polyline for each of the three channels, and none that does not join two ports.
		assertEquals(3, channels);
	}
}
