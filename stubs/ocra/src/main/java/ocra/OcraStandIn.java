// Stand-in for OCRA (the contract refinement checker); its answers are computed from its OSS and SMV inputs.
package ocra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for OCRA: {@code ocra -source <commands>} runs a command file, {@code ocra -int} the commands of standard
 * input. Check commands write their results to the file given with {@code -x <file>}: {@code <OcraOutput><OcraResult>
 * <Component type=".."><Contract name=".."><CheckResult value="OK|NOT_OK">reason</CheckResult>...}.
 */
public class OcraStandIn {

	/** A component type of an OSS file. */
	static class Comp {
		String type;
		boolean system;
		final Map<String, String> ports = new LinkedHashMap<>();
		final List<String> inputs = new ArrayList<>();
		final List<String> contracts = new ArrayList<>();
		final Map<String, String> subs = new LinkedHashMap<>();
		final Map<String, String> connections = new LinkedHashMap<>();
		final Map<String, List<String>> refinedBy = new LinkedHashMap<>();
	}

	/** The check result of a contract; reason is null when it holds. */
	record Result(String type, String contract, String reason) {
	}

	/** The variables set with {@code set}. */
	private final Set<String> settings = new LinkedHashSet<>();

	/** Prints the banner and runs the commands. */
	public static void main(String[] args) throws IOException {
		System.out.println("*** This is ocra 2.1.0 (compiled on Mon Jan  8 10:00:00 2024)");
		System.out.println("*** Stand-in for OCRA: checks the structure of contract refinements and implementations,");
		System.out.println("*** it is not a model checker.\n");
		int source = List.of(args).indexOf("-source");
		List<String> lines = source >= 0 && source + 1 < args.length ? Files.readAllLines(Path.of(args[source + 1]))
				: new BufferedReader(new InputStreamReader(System.in)).lines().toList();
		System.exit(new OcraStandIn().run(lines));
	}

	/** Runs the command lines; returns the exit code. */
	private int run(List<String> lines) {
		for (String line : lines) {
			for (String command : line.replaceAll("#.*", "").split(";")) {
				String[] words = command.trim().split("\\s+");
				if (words[0].equals("quit")) {
					return 0;
				}
				try {
					if (!words[0].isEmpty()) {
						execute(words);
					}
				} catch (IOException e) {
					System.err.println("Error: " + e);
					if (settings.contains("on_failure_script_quits")) {
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/** Runs one command. */
	private void execute(String[] words) throws IOException {
		Map<String, String> opts = new HashMap<>();
		for (int i = 1; i + 1 < words.length; i += 2) {
			opts.put(words[i], words[i + 1]);
		}
		if (words[0].equals("set")) {
			settings.add(words.length > 1 ? words[1] : "");
			return;
		}
		Map<String, Comp> oss = parseOss(read(required(opts, "-i")));
		List<Result> results = new ArrayList<>();
		switch (words[0]) {
		// Only the parse in parseOss backs this success. Statements starting with guarantee are
		// skipped, and a contract's assume text is dropped, so neither formula is checked.
		// CONSTRAINT-like statements are accepted unread. The real tool also parses those
		// formulas.
		case "ocra_check_syntax" -> System.out.println("Success: the oss specification is syntactically correct");
		// Only names are compared in this stub. The real tool checks that the refining contracts'
		// temporal formulas together imply the refined contract. This one reports NOT_OK only when
		// a REFINEDBY names an undeclared contract, sub-component or type.
		case "ocra_check_refinement" -> results = checkRefinement(oss);
		case "ocra_check_implementation" -> {
			Comp comp = component(oss, required(opts, "-c"));
			// The real tool checks that the SMV model satisfies each contract. Here a single
			// reason comes from module and port names alone, and every contract of the component
			// gets that same reason, so all of them pass or fail together.
			String reason = checkModule(read(required(opts, "-I")), opts.get("-I"), comp);
			for (String contract : comp.contracts) {
				results.add(implementation(comp, contract, reason));
			}
		}
		case "ocra_check_composite_impl" -> {
			Map<String, String> map = readMap(required(opts, "-m"));
			Comp system = component(oss, null);
			List<String> reasons = new ArrayList<>();
			// In the real tool, the composed leaf models are checked against the system's
			// contracts. This stub only looks for a map entry and a matching module with the ports
			// for each leaf. It gives one joined reason to every contract of the system.
			for (Comp leaf : leaves(oss, system)) {
				String reason = map.containsKey(leaf.type) ? checkModule(read(map.get(leaf.type)), map.get(leaf.type), leaf)
						: "no implementation of " + leaf.type + " in the map";
				if (reason != null) {
					reasons.add(reason);
				}
			}
			for (String contract : system.contracts) {
				results.add(implementation(system, contract, reasons.isEmpty() ? null : String.join("; ", reasons)));
			}
		}
		case "ocra_print_system_implementation" -> {
			Files.writeString(Path.of(required(opts, "-o")), systemImplementation(oss, readMap(required(opts, "-m"))));
			System.out.println("  Written file " + opts.get("-o"));
		}
		default -> throw new IOException("unknown command " + words[0]);
		}
		if (opts.containsKey("-x")) {
			writeXml(opts.get("-x"), results);
		}
	}

	/** Prints and returns the result of an implementation check. */
	private static Result implementation(Comp comp, String contract, String reason) {
		System.out.println("Checking implementation of contract " + comp.type + "." + contract + " ... "
				+ (reason == null ? "[OK]" : "[NOT OK]\n  " + reason));
		return new Result(comp.type, contract, reason);
	}

	/** Checks every REFINEDBY: each refiner must name a sub-component and a contract of its type. */
	private List<Result> checkRefinement(Map<String, Comp> oss) throws IOException {
		Comp system = component(oss, null);
		List<Comp> order = new ArrayList<>(oss.values());
		order.remove(system);
		order.add(0, system);
		List<Result> results = new ArrayList<>();
		for (Comp comp : order) {
			System.out.println("Checking refinement of component: " + comp.type);
			for (Map.Entry<String, List<String>> ref : comp.refinedBy.entrySet()) {
				System.out.println("  Checking \"CONTRACT " + ref.getKey() + " REFINEDBY " + String.join(", ", ref.getValue()) + ";\"");
				List<String> reasons = new ArrayList<>();
				if (!comp.contracts.contains(ref.getKey())) {
					reasons.add("contract " + ref.getKey() + " is not declared in component " + comp.type);
				}
				for (String refiner : ref.getValue()) {
					String[] parts = refiner.split("\\.", 2);
					String subType = comp.subs.get(parts[0]);
					if (parts.length < 2 || subType == null) {
						reasons.add("sub-component " + parts[0] + " does not exist in component " + comp.type);
					} else if (!oss.containsKey(subType)) {
						reasons.add("component type " + subType + " is not defined");
					} else if (!oss.get(subType).contracts.contains(parts[1])) {
						reasons.add("contract " + parts[1] + " does not exist in component " + subType);
					}
				}
				String reason = reasons.isEmpty() ? null : String.join("; ", reasons);
				System.out.println("    Checking the correct implementation of \"" + ref.getKey() + "\"... "
						+ (reason == null ? "[OK]" : "[NOT OK]\n    " + reason));
				results.add(new Result(comp.type, ref.getKey(), reason));
			}
			System.out.println();
		}
		boolean ok = results.stream().allMatch(r -> r.reason() == null);
		System.out.println("  Summary: " + (ok ? "everything is OK." : "some refinements are NOT OK."));
		return results;
	}

	/** Why the SMV text does not implement the component (a module of its type declaring its ports), or null. */
	private static String checkModule(String smv, String file, Comp comp) {
		Set<String> declared = declarations(smv).get(comp.type);
		if (declared == null) {
			return "no MODULE " + comp.type + " in " + file;
		}
		List<String> missing = comp.ports.keySet().stream().filter(p -> !declared.contains(p)).toList();
		return missing.isEmpty() ? null : "MODULE " + comp.type + " does not declare the ports " + String.join(", ", missing);
	}

	/** The names each module of the SMV text declares (parameters, VAR/IVAR/FROZENVAR and DEFINE names). */
	private static Map<String, Set<String>> declarations(String smv) {
		Map<String, Set<String>> modules = new LinkedHashMap<>();
		for (String body : smv.replaceAll("--.*", "").split("\\bMODULE\\b")) {
			Matcher head = Pattern.compile("^\\s*(\\w+)\\s*(\\(([^)]*)\\))?").matcher(body);
			if (!head.find() || body.isBlank()) {
				continue;
			}
			Set<String> names = new LinkedHashSet<>();
			if (head.group(3) != null) {
				for (String param : head.group(3).split(",")) {
					names.add(param.trim());
				}
			}
			for (String decl : body.substring(head.end()).split(";")) {
				Matcher name = Pattern.compile("^\\s*(?:(?:VAR|IVAR|FROZENVAR|DEFINE)\\s+)?(\\w+)\\s*:").matcher(decl);
				if (name.find()) {
					names.add(name.group(1));
				}
			}
			modules.put(head.group(1), names);
		}
		return modules;
	}

	/** The SMV of the whole system: the leaf modules of the map's files, a module per composite type, and main. */
	private String systemImplementation(Map<String, Comp> oss, Map<String, String> map) throws IOException {
		StringBuilder smv = new StringBuilder("-- system implementation written by the OCRA stand-in\n");
		for (String file : new LinkedHashSet<>(map.values())) {
			for (String module : read(file).split("(?=\\bMODULE\\b)")) {
				if (module.startsWith("MODULE") && !module.matches("(?s)MODULE\\s+main\\b.*")) {
					smv.append(module.trim()).append("\n\n");
				}
			}
		}
		for (Comp comp : oss.values()) {
			if (comp.subs.isEmpty()) {
				continue;
			}
			smv.append("MODULE ").append(call(comp.type, comp.inputs)).append("\nVAR\n");
			for (Map.Entry<String, String> sub : comp.subs.entrySet()) {
				List<String> args = new ArrayList<>();
				for (String in : component(oss, sub.getValue()).inputs) {
					args.add(comp.connections.getOrDefault(sub.getKey() + "." + in, "FALSE"));
				}
				smv.append("\t").append(sub.getKey()).append(" : ").append(call(sub.getValue(), args)).append(";\n");
			}
			smv.append("DEFINE\n");
			for (String out : comp.ports.keySet()) {
				if (!comp.inputs.contains(out)) {
					smv.append("\t").append(out).append(" := ").append(comp.connections.getOrDefault(out, "FALSE")).append(";\n");
				}
			}
			smv.append("\n");
		}
		Comp system = component(oss, null);
		smv.append("MODULE main\nIVAR\n");
		for (String in : system.inputs) {
			String type = system.ports.get(in);
			smv.append("\t").append(in).append(" : ").append(type.equals("event") ? "boolean" : type.equals("continuous") ? "real" : type).append(";\n");
		}
		return smv.append("VAR\n\tsystem : ").append(call(system.type, system.inputs)).append(";\n").toString();
	}

	/** The module name with its arguments, without parentheses when there are none. */
	private static String call(String module, List<String> args) {
		return args.isEmpty() ? module : module + "(" + String.join(", ", args) + ")";
	}

	/** The leaf types below the component. */
	private List<Comp> leaves(Map<String, Comp> oss, Comp comp) throws IOException {
		Set<Comp> leaves = new LinkedHashSet<>();
		if (comp.subs.isEmpty()) {
			leaves.add(comp);
		}
		for (String type : comp.subs.values()) {
			leaves.addAll(leaves(oss, component(oss, type)));
		}
		return new ArrayList<>(leaves);
	}

	/** The component of the given type, or the system component (else the first) when type is null. */
	private static Comp component(Map<String, Comp> oss, String type) throws IOException {
		for (Comp comp : oss.values()) {
			if (type == null ? comp.system : comp.type.equals(type)) {
				return comp;
			}
		}
		if (type == null && !oss.isEmpty()) {
			return oss.values().iterator().next();
		}
		throw new IOException("component " + type + " not found");
	}

	/** The map file: one "Type file" per line. */
	private static Map<String, String> readMap(String file) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		for (String line : read(file).split("\n")) {
			String[] parts = line.trim().split("\\s+", 2);
			if (parts.length == 2) {
				map.put(parts[0], parts[1]);
			}
		}
		return map;
	}

	/** Parses OSS text (tolerantly): components with ports, contracts, sub-components, connections, refinements. */
	private static Map<String, Comp> parseOss(String text) throws IOException {
		Map<String, Comp> oss = new LinkedHashMap<>();
		Comp comp = null;
		Pattern header = Pattern.compile("^(?:COMPONENT\\s+([\\w.-]+)(\\s+system\\b)?|INTERFACE\\b|REFINEMENT\\b)\\s*");
		for (String statement : text.replaceAll("--.*|@requires.*", "").split(";")) {
			String s = statement.trim();
			for (Matcher m = header.matcher(s); m.find(); m = header.matcher(s)) {
				if (m.group(1) != null) {
					comp = new Comp();
					comp.type = m.group(1);
					comp.system = m.group(2) != null;
					oss.put(comp.type, comp);
				}
				s = s.substring(m.end());
			}
			Matcher m;
			if (s.isEmpty() || s.startsWith("guarantee")) {
				continue;
			} else if (comp == null) {
				throw new IOException("syntax error: " + s + " outside of a COMPONENT");
			} else if ((m = match("^(?:(INPUT|OUTPUT)\\s+PORT|PARAMETER)\\s+(\\w+)\\s*:(.*)$", s)) != null) {
				comp.ports.put(m.group(2), m.group(3).trim());
				if (!"OUTPUT".equals(m.group(1))) {
					comp.inputs.add(m.group(2));
				}
			} else if ((m = match("^CONTRACT\\s+([\\w.-]+)\\s+REFINEDBY\\s+(.*)$", s)) != null) {
				comp.refinedBy.put(m.group(1), List.of(m.group(2).trim().split("\\s*,\\s*")));
			} else if ((m = match("^CONTRACT\\s+([\\w.-]+)\\s+assume\\s*:", s)) != null) {
				comp.contracts.add(m.group(1));
			} else if ((m = match("^SUB\\s+(\\w+)\\s*:\\s*([\\w.-]+)$", s)) != null) {
				comp.subs.put(m.group(1), m.group(2));
			} else if ((m = match("^CONNECTION\\s+([\\w.]+)\\s*:=\\s*(.*)$", s)) != null) {
				comp.connections.put(m.group(1), m.group(2).trim());
			} else if (match("^(CONSTRAINT|CONSISTENCY|POSSIBILITY|ENTAILMENT|DEFINE|OPERATION)\\b", s) == null) {
				throw new IOException("syntax error at \"" + s + "\" in component " + comp.type);
			}
		}
		return oss;
	}

	/** The match of the regular expression in the text, or null. */
	private static Matcher match(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		return m.find() ? m : null;
	}

	/** Writes the results as XML. */
	private static void writeXml(String file, List<Result> results) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<OcraOutput>\n<OcraResult>\n");
		String type = null;
		for (Result r : results) {
			if (!r.type().equals(type)) {
				xml.append(type == null ? "" : "</Component>\n").append("<Component type=\"").append(escape(r.type())).append("\">\n");
				type = r.type();
			}
			xml.append("<Contract name=\"").append(escape(r.contract())).append("\"><CheckResult value=\"")
					.append(r.reason() == null ? "OK\">" : "NOT_OK\">" + escape(r.reason())).append("</CheckResult></Contract>\n");
		}
		Files.writeString(Path.of(file), xml.append(type == null ? "" : "</Component>\n").append("</OcraResult>\n</OcraOutput>\n"));
	}

	/** The text with XML's special characters escaped. */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The value of a required option. */
	private static String required(Map<String, String> opts, String option) throws IOException {
		if (opts.get(option) == null) {
			throw new IOException("missing option " + option);
		}
		return opts.get(option);
	}

	/** The text of a file. */
	private static String read(String file) throws IOException {
		return Files.readString(Path.of(file));
	}
}
