package eu.lanvolia.af3.tools.ocra.utils;

import java.util.List;

import org.fortiss.af3.tlspec.model.TLSpecificationAtom;

/** LTL formulas, in the OCRA constraint language, of the specification patterns of TL atoms. */
public class LTLUtil {

	/**
	 * The formula of the atom's pattern (Absence, Universality, Existence, Response, Precedence) in its scope
	 * (Globally, Before, After, Between, AfterUntil); empty for an unknown pattern or scope. The propositions
	 * are the pattern's P [, S], then the scope's Q [, R].
	 */
	public static String getUserFriendlyLTLfromPattern(TLSpecificationAtom atom) {
		String pattern = String.valueOf(atom.getPattern()).toLowerCase();
		String scope = atom.getScope() == null ? "globally" : atom.getScope().toLowerCase();
		List<String> props = atom.getPropositions();
		int n = pattern.equals("response") || pattern.equals("precedence") ? 2 : 1;
		String p = prop(props, 0, "P");
		String s = prop(props, 1, "S");
		String q = prop(props, n, "Q");
		// Before has only an end, the scope's first proposition.
		String r = prop(props, scope.equals("before") ? n : n + 1, "R");
		if (scope.equals("globally") || scope.equals("after")) {
			String body;
			switch (pattern) {
			case "absence": body = always(not(p)); break;
			case "universality": body = always(p); break;
			case "existence": body = future(p); break;
			case "response": body = always(bin(p, "implies", future(s))); break;
			case "precedence": body = weakUntil(not(p), s); break;
			default: return "";
			}
			if (scope.equals("globally"))
				return top(body);
			// Properties that need an occurrence of q hold trivially when q never comes.
			if (pattern.equals("existence") || pattern.equals("precedence"))
				return top(bin(always(not(q)), "or", future(bin(q, "and", body))));
			return top(always(bin(q, "implies", body)));
		}
		// The scopes ending at r: the pattern as "a until b", weak where r need not come.
		String notR = not(r);
		String a, b;
		switch (pattern) {
		case "absence": a = not(p); b = r; break;
		case "universality": a = p; b = r; break;
		case "existence": a = notR; b = bin(p, "and", notR); break;
		case "response": a = bin(p, "implies", until(notR, bin(s, "and", notR))); b = r; break;
		case "precedence": a = not(p); b = bin(s, "or", r); break;
		default: return "";
		}
		// Existence needs p before r, so its until is strong exactly where the others' is weak.
		boolean existence = pattern.equals("existence");
		switch (scope) {
		case "before":
			return top(existence ? weakUntil(a, b) : bin(future(r), "implies", until(a, b)));
		case "between":
			return top(always(bin(bin(bin(q, "and", notR), "and", future(r)), "implies",
					existence ? weakUntil(a, b) : until(a, b))));
		case "afteruntil":
			return top(always(bin(bin(q, "and", notR), "implies", existence ? until(a, b) : weakUntil(a, b))));
		default:
			return "";
		}
	}

	private static String prop(List<String> props, int i, String name) {
		String p = i < props.size() ? props.get(i).trim() : name;
		return p.matches("[\\w.]+") ? p : "(" + p + ")";
	}

	private static String always(String f) {
		return "always " + f;
	}

	private static String future(String f) {
		return "in the future " + f;
	}

	private static String not(String f) {
		return "not " + f;
	}

	private static String bin(String a, String op, String b) {
		return "(" + a + " " + op + " " + b + ")";
	}

	private static String until(String a, String b) {
		return bin(a, "until", b);
	}

	/** a weak until b: a until b, or a forever. */
	private static String weakUntil(String a, String b) {
		return bin(until(a, b), "or", always(a));
	}

	/** The formula without the parentheses around the whole of it. */
	private static String top(String f) {
		if (!f.startsWith("("))
			return f;
		int depth = 0;
		for (int i = 0; i < f.length() - 1; i++) {
			depth += f.charAt(i) == '(' ? 1 : f.charAt(i) == ')' ? -1 : 0;
			if (depth == 0)
				return f;
		}
		return f.substring(1, f.length() - 1);
	}
}
