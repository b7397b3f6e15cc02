package eu.lanvolia.af3.tools.ocra.xml.verification;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The result of one OCRA check: the checked components.
 */
public class OcraResult {

	/** The checked components. */
	private final List<Component> component = new ArrayList<Component>();

	/** Reads an {@code <OcraResult>} element. */
	OcraResult(Element element) {
		for (Element child : OcraOutput.children(element, "Component")) {
			component.add(new Component(child));
		}
	}

	/** @return the checked components */
	public List<Component> getComponent() {
		return component;
	}
}
