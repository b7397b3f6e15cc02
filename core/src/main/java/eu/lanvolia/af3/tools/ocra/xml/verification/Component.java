package eu.lanvolia.af3.tools.ocra.xml.verification;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A component checked by OCRA: its OSS type and its contracts.
 */
public class Component {

	/** The OSS type name. */
	private final String type;

	/** The checked contracts. */
	private final List<Contract> contract = new ArrayList<Contract>();

	/** Reads a {@code <Component type="...">} element. */
	Component(Element element) {
		type = element.getAttribute("type");
		for (Element child : OcraOutput.children(element, "Contract")) {
			contract.add(new Contract(child));
		}
	}

	/** @return the OSS type name of the component */
	public String getType() {
		return type;
	}

	/** @return the checked contracts */
	public List<Contract> getContract() {
		return contract;
	}
}
