package eu.lanvolia.af3.tools.diagram.ui.commands;

import eu.lanvolia.af3.tools.diagram.DiagramDescriptor;
import eu.lanvolia.af3.tools.diagram.PortDescriptor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.fortiss.af3.component.model.Channel;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.InputPort;
import org.fortiss.af3.component.model.OutputPort;
import org.fortiss.af3.component.model.Port;
import org.fortiss.af3.component.utils.ComponentArchitectureUtils;
import org.fortiss.af3.expression.model.DataDictionary;
import org.fortiss.af3.expression.model.definitions.Enumeration;
import org.fortiss.af3.expression.model.definitions.EnumerationMember;
import org.fortiss.af3.expression.model.types.TBool;
import org.fortiss.af3.expression.model.types.TDefinedType;
import org.fortiss.tooling.base.model.element.IConnector;
import org.fortiss.tooling.kernel.ui.extension.IContextMenuContributor;

/**
 * Base of the context-menu contributors that draw a component's inside (its ports on its border,
 * its sub-components with their ports, the channels) into an SVG or PNG file and describe it for a
 * document.
 * <p>
 * Components and ports are placed by their layout (a component's position and size in its
 * parent's diagram, a port's position relative to its component); a diagram whose sub-components
 * have no size puts them in a row, and a component whose ports have no position puts its inputs on
 * its left and its outputs on its right border.
 */
public abstract class AbstractComponentToImage implements IContextMenuContributor {

	private static final Logger logger = Logger.getLogger(AbstractComponentToImage.class);

	/** Space between the frame of the drawn component and its sub-components. */
	private static final int MARGIN = 80;
	private static final int START = 0, MIDDLE = 1, END = 2;

	private boolean showPortLabels = true;
	private boolean automaticLabelLayout = true;
	private int xTranslation;
	private int yTranslation;

	public void setShowPortLabels(boolean showPortLabels) {
		this.showPortLabels = showPortLabels;
	}

	/**
	 * With automatic layout a port's label is put outside the box beside the port's edge;
	 * otherwise it is always right above the port.
	 */
	public void setAutomaticLabelLayout(boolean automaticLabelLayout) {
		this.automaticLabelLayout = automaticLabelLayout;
	}

	/** Horizontal offset of the frame in the image; the same space is left right of it. */
	public void setXTranslation(int xTranslation) {
		this.xTranslation = xTranslation;
	}

	/** Vertical offset of the frame in the image; the same space is left below it. */
	public void setYTranslation(int yTranslation) {
		this.yTranslation = yTranslation;
	}

	@Override
	public String getMenuSectionID() {
		return "afterglobal";
	}

	/**
	 * Draws the component's diagram into the file (PNG for a ".png" name, SVG otherwise) and
	 * returns its descriptor with the descriptors of its ports.
	 */
	public DiagramDescriptor export(String fileName, Component component) {
		Map<Component, Rectangle> boxes = layoutSubComponents(component);
		int right = xTranslation + 240, bottom = yTranslation + portsHeight(component);
		for (Rectangle box : boxes.values()) {
			right = Math.max(right, box.x + box.width + MARGIN);
			bottom = Math.max(bottom, box.y + box.height + MARGIN);
		}
		Rectangle frame = new Rectangle(xTranslation, yTranslation, right - xTranslation, bottom - yTranslation);
		Map<Port, Point> points = new HashMap<>();
		placePorts(component, frame, points);
		boxes.forEach((sub, box) -> placePorts(sub, box, points));

		boolean png = fileName.toLowerCase().endsWith(".png");
		Canvas canvas = png ? new SwtCanvas(right + xTranslation, bottom + yTranslation)
				: new SvgCanvas(right + xTranslation, bottom + yTranslation);
		canvas.rect(frame.x, frame.y, frame.width, frame.height, false);
		canvas.text(label(component), frame.x + 8, frame.y + 18, START);
		boxes.forEach((sub, box) -> {
			canvas.rect(box.x, box.y, box.width, box.height, false);
			canvas.text(label(sub), box.x + box.width / 2, box.y + box.height / 2 + 5, MIDDLE);
		});
		for (Channel channel : component.getChannels()) {
			Point source = points.get(channel.getSource()), target = points.get(channel.getTarget());
			if (source != null && target != null) {
				int middle = (source.x + target.x) / 2;
				canvas.polyline(source.x, source.y, middle, source.y, middle, target.y, target.x, target.y);
			}
		}
		drawPorts(canvas, component, frame, points);
		boxes.forEach((sub, box) -> drawPorts(canvas, sub, box, points));
		try {
			canvas.save(fileName);
		} catch (IOException | SWTException e) {
			logger.error("Cannot write diagram " + fileName, e);
		}

		List<PortDescriptor> portDescriptors = new ArrayList<>();
		for (Port port : ports(component)) {
			PortDescriptor descriptor = getPortDescriptor(component, port);
			if (descriptor != null) {
				portDescriptors.add(descriptor);
			}
		}
		return new DiagramDescriptor(component.getName(), fileName, portDescriptors);
	}

	/**
	 * Describes an input or output port by its name, direction, type and range; other connectors
	 * yield null.
	 */
	protected PortDescriptor getPortDescriptor(Component component, IConnector connector) {
		if (!(connector instanceof Port)) {
			return null;
		}
		Port port = (Port) connector;
		PortDescriptor descriptor = new PortDescriptor();
		descriptor.name = port.getName();
		descriptor.direction = port instanceof InputPort ? "input" : "output";
		descriptor.type = getType(component, port);
		descriptor.range = getRange(component, port);
		descriptor.notes = "";
		return descriptor;
	}

	/** The name of the port's type, or an empty string for a port without type. */
	protected String getType(Component component, Port port) {
		return port.getVariableType() == null ? "" : port.getVariableType().toString();
	}

	/**
	 * The values of the port's type: the members of an enumeration, true and false for a boolean;
	 * empty for other types.
	 */
	protected String getRange(Component component, Port port) {
		if (port.getVariableType() instanceof TBool) {
			return "{true, false}";
		}
		if (port.getVariableType() instanceof TDefinedType) {
			DataDictionary dictionary = ComponentArchitectureUtils.findDataDictionary(port);
			String name = ((TDefinedType) port.getVariableType()).getName();
			for (Enumeration enumeration : dictionary == null ? List.<Enumeration> of() : dictionary.getEnumerations()) {
				if (enumeration.getName().equals(name)) {
					return enumeration.getMembers().stream().map(EnumerationMember::getName)
							.collect(Collectors.joining(", ", "{", "}"));
				}
			}
		}
		return "";
	}

	/** The component's type shown with its name; empty here. */
	protected String getType(Component component) {
		return "";
	}

	/** The component's refinement kind shown with its name; empty here. */
	protected String getRefinementType(Component component) {
		return "";
	}

	private String label(Component component) {
		String type = getType(component), refinement = getRefinementType(component);
		return component.getName() + (type.isEmpty() ? "" : " : " + type)
				+ (refinement.isEmpty() ? "" : " [" + refinement + "]");
	}

	private static List<Port> ports(Component component) {
		List<Port> ports = new ArrayList<>(component.getInputPorts());
		ports.addAll(component.getOutputPorts());
		return ports;
	}

	private static int portsHeight(Component component) {
		return Math.max(60, 25 * (Math.max(component.getInputPorts().size(), component.getOutputPorts().size()) + 1));
	}

	/** Boxes of the sub-components inside the frame, by their layout or in a row. */
	private Map<Component, Rectangle> layoutSubComponents(Component component) {
		List<Component> subs = component.getSubComponents();
		boolean laidOut = subs.stream().allMatch(sub -> sub.getWidth() > 0 && sub.getHeight() > 0);
		int minX = subs.stream().mapToInt(Component::getX).min().orElse(0);
		int minY = subs.stream().mapToInt(Component::getY).min().orElse(0);
		Map<Component, Rectangle> boxes = new LinkedHashMap<>();
		for (Component sub : subs) {
			Rectangle box = laidOut ? new Rectangle(sub.getX() - minX, sub.getY() - minY, sub.getWidth(), sub.getHeight())
					: new Rectangle(boxes.size() * 280, 0, 140, portsHeight(sub));
			box.x += xTranslation + MARGIN;
			box.y += yTranslation + MARGIN;
			boxes.put(sub, box);
		}
		return boxes;
	}

	/** Points of the component's ports on the box, scaled from its layout or spread on its sides. */
	private static void placePorts(Component component, Rectangle box, Map<Port, Point> points) {
		boolean laidOut = component.getWidth() > 0 && component.getHeight() > 0
				&& ports(component).stream().anyMatch(port -> port.getX() != 0 || port.getY() != 0);
		for (List<? extends Port> side : List.of(component.getInputPorts(), component.getOutputPorts())) {
			for (int i = 0; i < side.size(); i++) {
				Port port = side.get(i);
				points.put(port, laidOut
						? new Point(box.x + port.getX() * box.width / component.getWidth(),
								box.y + port.getY() * box.height / component.getHeight())
						: new Point(port instanceof OutputPort ? box.x + box.width : box.x,
								box.y + (i + 1) * box.height / (side.size() + 1)));
			}
		}
	}

	/** Inputs are drawn filled, outputs hollow; labels go beside the nearest edge of the box. */
	private void drawPorts(Canvas canvas, Component component, Rectangle box, Map<Port, Point> points) {
		for (Port port : ports(component)) {
			Point point = points.get(port);
			canvas.rect(point.x - 4, point.y - 4, 8, 8, port instanceof InputPort);
			if (!showPortLabels) {
				continue;
			}
			int left = point.x - box.x, right = box.x + box.width - point.x;
			int top = point.y - box.y, bottom = box.y + box.height - point.y;
			int nearest = Math.min(Math.min(left, right), Math.min(top, bottom));
			if (!automaticLabelLayout || nearest == right) {
				canvas.text(port.getName(), point.x + 8, point.y - 6, START);
			} else if (nearest == left) {
				canvas.text(port.getName(), point.x - 8, point.y - 6, END);
			} else if (nearest == top) {
				canvas.text(port.getName(), point.x, point.y - 8, MIDDLE);
			} else {
				canvas.text(port.getName(), point.x, point.y + 18, MIDDLE);
			}
		}
	}

	/** What the diagram is drawn on; text is placed at its baseline, anchored at its start, middle or end. */
	private interface Canvas {

		void rect(int x, int y, int width, int height, boolean filled);

		void polyline(int... xy);

		void text(String text, int x, int y, int anchor);

		void save(String fileName) throws IOException;
	}

	/** Writes the drawing as SVG text. */
	private static class SvgCanvas implements Canvas {

		private static final String[] ANCHORS = { "start", "middle", "end" };
		private final StringBuilder svg = new StringBuilder();

		SvgCanvas(int width, int height) {
			svg.append(String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\" "
					+ "font-family=\"sans-serif\" font-size=\"12\">\n<rect width=\"100%%\" height=\"100%%\" fill=\"white\"/>\n",
					width, height));
		}

		@Override
		public void rect(int x, int y, int width, int height, boolean filled) {
			svg.append(String.format("<rect x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\" fill=\"%s\" stroke=\"black\"/>\n", x, y,
					width, height, filled ? "black" : "white"));
		}

		@Override
		public void polyline(int... xy) {
			svg.append("<polyline fill=\"none\" stroke=\"black\" points=\"");
			for (int i = 0; i < xy.length; i += 2) {
				svg.append(xy[i]).append(',').append(xy[i + 1]).append(' ');
			}
			svg.append("\"/>\n");
		}

		@Override
		public void text(String text, int x, int y, int anchor) {
			String escaped = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			svg.append(String.format("<text x=\"%d\" y=\"%d\" text-anchor=\"%s\">%s</text>\n", x, y, ANCHORS[anchor], escaped));
		}

		@Override
		public void save(String fileName) throws IOException {
			svg.append("</svg>\n");
			Files.writeString(Paths.get(fileName), svg);
		}
	}

	/** Draws on an SWT image and saves it as PNG. */
	private static class SwtCanvas implements Canvas {

		private final Display display = Display.getDefault();
		private final Image image;
		private final GC gc;

		SwtCanvas(int width, int height) {
			image = new Image(display, width, height);
			gc = new GC(image);
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(0, 0, width, height);
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		}

		@Override
		public void rect(int x, int y, int width, int height, boolean filled) {
			gc.setBackground(display.getSystemColor(filled ? SWT.COLOR_BLACK : SWT.COLOR_WHITE));
			gc.fillRectangle(x, y, width, height);
			gc.drawRectangle(x, y, width, height);
		}

		@Override
		public void polyline(int... xy) {
			gc.drawPolyline(xy);
		}

		@Override
		public void text(String text, int x, int y, int anchor) {
			String shown = text == null ? "" : text;
			gc.drawText(shown, x - gc.textExtent(shown).x * anchor / 2, y - gc.getFontMetrics().getAscent(), true);
		}

		@Override
		public void save(String fileName) {
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image.getImageData() };
			gc.dispose();
			image.dispose();
			loader.save(fileName, SWT.IMAGE_PNG);
		}
	}
}
