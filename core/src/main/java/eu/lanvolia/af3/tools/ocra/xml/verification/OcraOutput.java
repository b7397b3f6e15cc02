package eu.lanvolia.af3.tools.ocra.xml.verification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XML result file that OCRA writes for a check: {@code <OcraOutput>} holding {@code <OcraResult>} elements.
 */
public class OcraOutput {

	/** The results of the checks. */
	private final List<OcraResult> ocraResult = new ArrayList<OcraResult>();

	/**
	 * Reads the XML result file.
	 * 
	 * @param file the file OCRA wrote
	 * @return its content
	 * @throws Exception when the file cannot be read or is not an OCRA result
	 */
	public static OcraOutput read(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		if (!root.getTagName().equals("OcraOutput")) {
			throw new IllegalArgumentException(file + " is not an OCRA result");
		}
		OcraOutput output = new OcraOutput();
		for (Element result : children(root, "OcraResult")) {
			output.ocraResult.add(new OcraResult(result));
		}
		return output;
	}

	/** The child elements of the given name. */
	static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
				children.add((Element) node);
			}
		}
		return children;
	}

	/** @return the results of the checks */
	public List<OcraResult> getOcraResult() {
		return ocraResult;
	}
}
