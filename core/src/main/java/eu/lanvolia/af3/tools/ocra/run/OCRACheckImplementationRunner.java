/*
 * Turns a component hierarchy into NuSMV modules and runs OCRA's implementation checks against
 * them. generateNuSMV has modules walk the hierarchy depth-first, writing each type's module once
 * and after the modules of its sub-component types, then adds a main module that instantiates the
 * component with its inputs as IVARs. A leaf's module takes its state variable and next-state
 * cases from its state automaton, while a composite's module wires its sub-instances through its
 * channels. writeCheckCommands is called by the base runTool with the run directory; it writes the
 * SMV files the chosen check needs and returns the OCRA commands.
 */
package eu.lanvolia.af3.tools.ocra.run;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.utils.ComponentUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fortiss.af3.component.model.Channel;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.InputPort;
import org.fortiss.af3.component.model.OutputPort;
import org.fortiss.af3.component.model.Port;
import org.fortiss.af3.state.model.State;
import org.fortiss.af3.state.model.StateAutomaton;
import org.fortiss.af3.state.model.Transition;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;

/**
 * OCRA runner of the implementation checks: writes the SMV implementation of the leaves from their state machines.
 */
public class OCRACheckImplementationRunner extends OCRARunnerBase {

	/** An action of a transition: {@code <output port> := <expression>}. */
	private static final Pattern ACTION = Pattern.compile("^\\s*(\\w+)\\s*:=\\s*(.*?)\\s*;?\\s*$");

	/** Creates a runner of the implementation check on the component. */
	OCRACheckImplementationRunner(Component component, List<Contract> contracts, OCRARunnerFactory.CHECK_TYPE checkType) {
		super(component, contracts, checkType);
	}

	/** Writes the SMV model of the component into the file: a module per leaf and composite type, and main. */
	public void generateNuSMVPhysicalFile(File file) {
		write(file, generateNuSMV(component));
	}

	@Override
	protected List<String> writeCheckCommands(File dir, String oss) throws IOException {
		String type = ComponentUtil.getComponentTypeName(component);
		// The %s is filled by String.format below with the SMV file name; for type Tank and oss
		// tank.oss this gives "ocra_check_implementation -i tank.oss -I Tank.smv -c Tank -x
		// result.xml".
		String check = "ocra_check_implementation -i " + oss + " -I %s -c " + type + " -x " + RESULT_FILE;
		List<String> commands = new ArrayList<String>();
		switch (checkType) {
		// Both cases check the whole hierarchy as one SMV file named after the component's type.
		case CONTRACT_IMPLEMENTATION:
		case CONTRACT_MONOLITIC_IMPLEMENTATION_BY_AF:
			Files.writeString(new File(dir, type + ".smv").toPath(), generateNuSMV(component));
			commands.add(String.format(check, type + ".smv"));
			break;
		// The composite check reads the leaf implementations through map.txt and needs no system
		// file.
		case CONTRACT_COMPOSITE_IMPLEMENTATION:
			writeLeaves(dir);
			commands.add("ocra_check_composite_impl -i " + oss + " -m map.txt -x " + RESULT_FILE);
			break;
		// Other check types first have OCRA assemble system.smv from the mapped leaves, then check
		// that file.
		default:
			writeLeaves(dir);
			commands.add("ocra_print_system_implementation -i " + oss + " -m map.txt -o system.smv");
			commands.add(String.format(check, "system.smv"));
		}
		return commands;
	}

	/** Writes an SMV file per leaf type and the map file naming them. */
	private void writeLeaves(File dir) throws IOException {
		Set<String> map = new LinkedHashSet<String>();
		for (Component leaf : allComponents()) {
			String type = ComponentUtil.getComponentTypeName(leaf);
			// The set removes duplicates: add is false for a leaf type already written, so each
			// type gets one file, and composites get none.
			if (leaf.getSubComponents().isEmpty() && map.add(type + " " + type + ".smv")) {
				Files.writeString(new File(dir, type + ".smv").toPath(), generateNuSMV(leaf));
			}
		}
		// Each entry, such as "Tank Tank.smv", becomes one line, in the order the leaves were met.
		Files.write(new File(dir, "map.txt").toPath(), map);
	}

	/** The SMV model of the component: its modules and main with free inputs. */
	private static String generateNuSMV(Component comp) {
		StringBuilder smv = new StringBuilder("-- implementation of ").append(comp.getName()).append('\n');
		// One set is shared by the whole recursion, so a type used by several instances gets a
		// single module.
		modules(comp, smv, new LinkedHashSet<String>());
		StringBuilder ivars = new StringBuilder();
		for (InputPort in : comp.getInputPorts()) {
			declare(ivars, in.getName(), in);
		}
		// For type T, instance t and inputs a and b, main reads "VAR t : T(a, b);", and a and b
		// are declared under IVAR.
		return smv.append("MODULE main\n").append(ivars.length() > 0 ? "IVAR\n" + ivars : "").append("VAR\n\t")
				.append(ComponentUtil.getComponentInstanceName(comp)).append(" : ").append(call(comp, null)).append(";\n").toString();
	}

	/** Appends the modules of the component's type and of its sub-component types not yet written. */
	private static void modules(Component comp, StringBuilder smv, Set<String> written) {
		// A type seen before returns at once, and the recursion below puts sub-component modules
		// before their parent's.
		if (!written.add(ComponentUtil.getComponentTypeName(comp))) {
			return;
		}
		for (Component sub : comp.getSubComponents()) {
			modules(sub, smv, written);
		}
		StringBuilder vars = new StringBuilder();
		StringBuilder defines = new StringBuilder();
		StringBuilder assigns = new StringBuilder();
		if (comp.getSubComponents().isEmpty()) {
			leaf(comp, vars, assigns);
		} else {
			// Maps each channel's target port to its source as seen from comp, for example
			// "sub.out" or an own input's name.
			Map<Port, String> sources = new HashMap<Port, String>();
			for (Channel channel : comp.getChannels()) {
				sources.put(channel.getTarget(), reference(comp, channel.getSource()));
			}
			for (Component sub : comp.getSubComponents()) {
				String instance = ComponentUtil.getComponentInstanceName(sub);
				List<String> arguments = new ArrayList<String>();
				for (InputPort in : sub.getInputPorts()) {
					// An input with no incoming channel becomes a VAR named instance_port, with no
					// constraint on its value.
					if (!sources.containsKey(in)) {
						// an unconnected input is a free variable
						sources.put(in, instance + "_" + in.getName());
						declare(vars, sources.get(in), in);
					}
					// Arguments follow the sub-component's input-port order, which is the
					// parameter order call gives its module.
					arguments.add(sources.get(in));
				}
				vars.append('\t').append(instance).append(" : ").append(call(sub, arguments)).append(";\n");
			}
			for (OutputPort out : comp.getOutputPorts()) {
				// Outputs fed by a channel become DEFINE aliases; an output with no channel stays
				// a VAR with no constraint.
				if (sources.containsKey(out)) {
					defines.append('\t').append(out.getName()).append(" := ").append(sources.get(out)).append(";\n");
				} else {
					declare(vars, out.getName(), out);
				}
			}
		}
		// The header uses call with null, so the module's parameters are the component's input
		// names, and empty sections are left out.
		smv.append("MODULE ").append(call(comp, null)).append('\n')
				.append(vars.length() > 0 ? "VAR\n" + vars : "").append(defines.length() > 0 ? "DEFINE\n" + defines : "")
				.append(assigns.length() > 0 ? "ASSIGN\n" + assigns : "").append('\n');
	}

	/** The variables and assignments of a leaf: its outputs and the state of its state machine. */
	private static void leaf(Component comp, StringBuilder vars, StringBuilder assigns) {
		for (OutputPort out : comp.getOutputPorts()) {
			declare(vars, out.getName(), out);
		}
		StateAutomaton automaton = null;
		// When there are several automata, the last one found is used.
		for (IModelElementSpecification spec : comp.getSpecifications()) {
			if (spec instanceof StateAutomaton) {
				automaton = (StateAutomaton) spec;
			}
		}
		// Without states, the outputs declared above are left without assignments.
		if (automaton == null || automaton.getStates().isEmpty()) {
			return;
		}
		List<String> states = new ArrayList<String>();
		for (State state : automaton.getStates()) {
			states.add(state.getName());
		}
		vars.append("\tstate : {").append(String.join(", ", states)).append("};\n");
		if (automaton.getInitialState() != null) {
			assigns.append("\tinit(state) := ").append(automaton.getInitialState().getName()).append(";\n");
		}
		StringBuilder next = new StringBuilder();
		Map<String, StringBuilder> outputs = new HashMap<String, StringBuilder>();
		for (OutputPort out : comp.getOutputPorts()) {
			outputs.put(out.getName(), new StringBuilder());
		}
		for (Transition transition : automaton.getTransitions()) {
			String guard = transition.getGuard();
			// Source Idle with guard "x > 0" gives "state = Idle & (x > 0)"; a blank guard gives
			// just "state = Idle".
			String condition = "state = " + transition.getSource().getName()
					+ (guard == null || guard.isBlank() ? "" : " & (" + guard.trim() + ")");
			next.append("\t\t").append(condition).append(" : ").append(transition.getTarget().getName()).append(";\n");
			for (String action : transition.getActions()) {
				// "y := x + 1;" yields y and "x + 1"; actions that do not match the pattern or do
				// not name an output port are dropped.
				Matcher matcher = ACTION.matcher(action);
				if (matcher.matches() && outputs.containsKey(matcher.group(1))) {
					outputs.get(matcher.group(1)).append("\t\t").append(condition).append(" : ").append(matcher.group(2)).append(";\n");
				}
			}
		}
		// next(state) is always written; with no transitions it holds only the TRUE branch, which
		// keeps the state.
		assigns.append(nextCase("state", next));
		for (OutputPort out : comp.getOutputPorts()) {
			// Outputs that no action sets are given no next assignment.
			if (outputs.get(out.getName()).length() > 0) {
				assigns.append(nextCase(out.getName(), outputs.get(out.getName())));
			}
		}
	}

	/** Appends the declaration {@code name : <SMV type of port>;}. */
	private static void declare(StringBuilder vars, String name, Port port) {
		vars.append('\t').append(name).append(" : ").append(portType(port, true)).append(";\n");
	}

	/** {@code next(variable) := case <branches> TRUE : variable; esac;} */
	private static String nextCase(String variable, StringBuilder branches) {
		// NuSMV takes the first branch that holds, so the transition order sets the priority, and
		// TRUE keeps the value when none holds.
		return "\tnext(" + variable + ") := case\n" + branches + "\t\tTRUE : " + variable + ";\n\tesac;\n";
	}

	/** The module of the component's type with the arguments (null: its inputs), without parentheses when there are none. */
	private static String call(Component comp, List<String> arguments) {
		if (arguments == null) {
			arguments = new ArrayList<String>();
			for (InputPort in : comp.getInputPorts()) {
				arguments.add(in.getName());
			}
		}
		String module = ComponentUtil.getComponentTypeName(comp);
		// Type T with inputs a and b gives "T(a, b)", and with no inputs just "T".
		return arguments.isEmpty() ? module : module + "(" + String.join(", ", arguments) + ")";
	}
}
