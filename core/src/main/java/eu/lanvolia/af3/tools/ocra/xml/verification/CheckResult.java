package eu.lanvolia.af3.tools.ocra.xml.verification;

import org.w3c.dom.Element;

/**
 * The check result of a contract: OK, NOT_OK or UNKNOWN, and what OCRA reported.
 */
public class CheckResult {

	/** OK, NOT_OK or UNKNOWN. */
	private final String value;

	/** What OCRA reported. */
	private final String message;

	/** Reads a {@code <CheckResult value="...">} element. */
	CheckResult(Element element) {
		value = element.getAttribute("value");
		message = element.getTextContent().trim();
	}

	/** @return OK, NOT_OK or UNKNOWN */
	public String getValue() {
		return value;
	}

	/** @return what OCRA reported */
	public String getMessage() {
		return message;
	}
}
