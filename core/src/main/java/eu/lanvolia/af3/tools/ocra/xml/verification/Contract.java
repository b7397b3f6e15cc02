package eu.lanvolia.af3.tools.ocra.xml.verification;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A contract checked by OCRA: its name and its check result.
 */
public class Contract {

	/** The contract name. */
	private final String name;

	/** The check result, null when OCRA gave none. */
	private final CheckResult checkResult;

	/** Reads a {@code <Contract name="...">} element. */
	Contract(Element element) {
		name = element.getAttribute("name");
		List<Element> results = OcraOutput.children(element, "CheckResult");
		checkResult = results.isEmpty() ? null : new CheckResult(results.get(0));
	}

	/** @return the contract name */
	public String getName() {
		return name;
	}

	/** @return the check result */
	public CheckResult getCheckResult() {
		return checkResult;
	}
}
