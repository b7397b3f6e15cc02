/* Stand-in for AF3: temporal logic specification utilities. */
package org.fortiss.af3.analyses.utils;

import java.util.ArrayList;
import java.util.List;

import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.tlspec.model.TLSpecificationAtom;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;

/** Utilities on the temporal logic pattern atoms of components. */
public class TLSpecificationUtils {

	/** Returns the component's pattern atoms. */
	public static List<TLSpecificationAtom> getAtoms(Component component) {
		List<TLSpecificationAtom> atoms = new ArrayList<>();
		for(IModelElementSpecification specification : component.getSpecifications()) {
			if(specification instanceof TLSpecificationAtom) {
				atoms.add((TLSpecificationAtom)specification);
			}
		}
		return atoms;
	}

	/**
	 * Explains the atom in words, e.g. "Globally, if req holds, then ack eventually holds.". The
	 * propositions are the pattern's (P, then S) followed by the scope's (Q, then R).
	 */
	public static String computeUserFriendlyExplanation(TLSpecificationAtom atom) {
		List<String> propositions = atom.getPropositions();
		String pattern = String.valueOf(atom.getPattern());
		int scopeStart = "Response".equals(pattern) || "Precedence".equals(pattern) ? 2 : 1;
		String p = proposition(propositions, 0);
		String s = proposition(propositions, 1);
		String q = proposition(propositions, scopeStart);
		String r = proposition(propositions, scopeStart + 1);
		String scope;
		switch(String.valueOf(atom.getScope())) {
			case "Before":
				scope = "Before " + q;
				break;
			case "After":
				scope = "After " + q;
				break;
			case "Between":
				scope = "Between " + q + " and " + r;
				break;
			case "AfterUntil":
				scope = "After " + q + " until " + r;
				break;
			default:
				scope = "Globally";
		}
		String behaviour;
		switch(pattern) {
			case "Absence":
				behaviour = "it is never the case that " + p + " holds";
				break;
			case "Universality":
				behaviour = "it is always the case that " + p + " holds";
				break;
			case "Existence":
				behaviour = p + " eventually holds";
				break;
			case "Response":
				behaviour = "if " + p + " holds, then " + s + " eventually holds";
				break;
			case "Precedence":
				behaviour = "if " + p + " holds, then " + s + " has held before";
				break;
			default:
				behaviour = pattern + " of " + String.join(", ", propositions);
		}
		return scope + ", " + behaviour + ".";
	}

	private static String proposition(List<String> propositions, int index) {
		return index < propositions.size() ? propositions.get(index) : "?";
	}
}
