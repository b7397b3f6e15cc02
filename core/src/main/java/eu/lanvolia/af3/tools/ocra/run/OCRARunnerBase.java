package eu.lanvolia.af3.tools.ocra.run;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.extension.port.Continuous;
import eu.lanvolia.af3.tools.ocra.extension.port.Event;
import eu.lanvolia.af3.tools.ocra.extension.port.Parameter;
import eu.lanvolia.af3.tools.ocra.utils.ComponentUtil;
import eu.lanvolia.af3.tools.ocra.utils.LTLUtil;
import eu.lanvolia.af3.tools.ocra.xml.verification.OcraOutput;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.fortiss.af3.analyses.utils.TLSpecificationUtils;
import org.fortiss.af3.component.model.Channel;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.InputPort;
import org.fortiss.af3.component.model.Port;
import org.fortiss.af3.component.utils.ComponentArchitectureUtils;
import org.fortiss.af3.component.utils.ComponentUtils;
import org.fortiss.af3.expression.model.DataDictionary;
import org.fortiss.af3.expression.model.definitions.Enumeration;
import org.fortiss.af3.expression.model.definitions.EnumerationMember;
import org.fortiss.af3.expression.model.types.TDefinedType;
import org.fortiss.af3.expression.model.types.TDouble;
import org.fortiss.af3.expression.model.types.TInt;
import org.fortiss.af3.tlspec.model.TLSpecificationAtom;
import org.fortiss.af3.tools.base.ILazyResult;
import org.fortiss.af3.project.model.typesystem.IType;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;

/**
 * Runs OCRA: tests the executable, writes the OSS of a component and runs a check on it in the background.
 * The command file asks for the results with the option {@code -x <file>} of the check commands.
 */
public class OCRARunnerBase {

	/** The logger */
	private static final Logger logger = Logger.getLogger(OCRARunnerBase.class);

	/** The minimum OCRA version. */
	public static final String OCRA_VERSION = "1.3";

	/** OCRA's banner line with its version. */
	private static final Pattern BANNER = Pattern.compile("^\\*\\*\\* This is ocra (\\S+)", Pattern.MULTILINE);

	/** A reference [ID] to a TL pattern atom in a contract formula. */
	private static final Pattern ATOM_REFERENCE = Pattern.compile("\\[(\\w+)\\]");

	/** The name of the result file in the run directory. */
	protected static final String RESULT_FILE = "result.xml";

	/** The component to check. */
	protected final Component component;

	/** The contracts to check, null for all of the component's contracts. */
	protected final List<Contract> contracts;

	/** The type of check. */
	protected final OCRARunnerFactory.CHECK_TYPE checkType;

	/** The OCRA executable. */
	private String toolCommand;

	/** The error of the last run. */
	private String lastError;

	/** The running OCRA process. */
	private Process process;

	/** Creates a runner of the check on the component (null for tool tests only). */
	OCRARunnerBase(Component component, List<Contract> contracts, OCRARunnerFactory.CHECK_TYPE checkType) {
		this.component = component;
		this.contracts = contracts;
		this.checkType = checkType;
	}

	/** Whether the OCRA executable exists. */
	public boolean testToolExistence(String path) {
		return path != null && !path.isEmpty() && new File(path).isFile();
	}

	/** Whether the OCRA executable exists and can be executed. */
	public boolean testToolPermission(String path) {
		return testToolExistence(path) && new File(path).canExecute();
	}

	/** The version in the banner of OCRA's shell run with just {@code quit}, or null when there is none. */
	public String getToolVersion(String exe) {
		try {
			File output = File.createTempFile("ocra", ".txt");
			Process probe = new ProcessBuilder(exe, "-int").redirectErrorStream(true).redirectOutput(output).start();
			probe.getOutputStream().write("quit\n".getBytes(StandardCharsets.UTF_8));
			probe.getOutputStream().close();
			if (!probe.waitFor(10, TimeUnit.SECONDS)) {
				kill(probe);
			}
			Matcher matcher = BANNER.matcher(Files.readString(output.toPath()));
			output.delete();
			return matcher.find() ? matcher.group(1) : null;
		} catch (IOException | InterruptedException e) {
			logger.error("Cannot run " + exe, e);
			return null;
		}
	}

	/** Whether the version (e.g. 2.1.0) is at least {@link #OCRA_VERSION}. */
	public boolean testToolVersion(String version) {
		if (version == null || !version.matches("\\d.*")) {
			return false;
		}
		String[] actual = version.split("\\D+");
		String[] minimum = OCRA_VERSION.split("\\.");
		for (int i = 0; i < minimum.length; i++) {
			int a = i < actual.length ? Integer.parseInt(actual[i]) : 0;
			if (a != Integer.parseInt(minimum[i])) {
				return a > Integer.parseInt(minimum[i]);
			}
		}
		return true;
	}

	/** Sets the OCRA executable to run. */
	public void setToolCommand(String command) {
		this.toolCommand = command;
	}

	/** Writes the OSS of the component and of its sub-component types into the file. */
	public void generateOSSPhysicalFile(File file) {
		write(file, generateOSS());
	}

	/** Writes the text into the file, logging a failure. */
	protected static void write(File file, String text) {
		try {
			Files.writeString(file.toPath(), text);
		} catch (IOException e) {
			logger.error("Cannot write " + file, e);
		}
	}

	/** Writes the input and command files into a new directory and starts OCRA there; the result is read at its end. */
	public ILazyResult<OcraOutput> runTool() {
		lastError = null;
		process = null;
		File dir = null;
		try {
			dir = Files.createTempDirectory("ocra").toFile();
			String oss = ComponentUtil.getComponentInstanceName(component) + ".oss";
			Files.writeString(new File(dir, oss).toPath(), generateOSS());
			List<String> commands = new ArrayList<String>();
			commands.add("set on_failure_script_quits");
			commands.add("set ocra_discrete_time");
			commands.addAll(writeCheckCommands(dir, oss));
			commands.add("quit");
			Files.write(new File(dir, "commands.txt").toPath(), commands);
			process = new ProcessBuilder(toolCommand, "-source", "commands.txt").directory(dir).redirectErrorStream(true)
					.redirectOutput(new File(dir, "output.txt")).start();
			process.getOutputStream().close();
		} catch (IOException e) {
			lastError = "OCRA could not be run: " + e.getMessage();
		}
		final Process running = process;
		final File folder = dir;
		return new ILazyResult<OcraOutput>() {
			@Override
			public OcraOutput get(long timeout) {
				if (running == null) {
					return null;
				}
				try {
					if (!running.waitFor(timeout, TimeUnit.MILLISECONDS)) {
						kill(running);
						lastError = "OCRA did not finish within " + timeout / 1000.0 + " s and was stopped.";
						return null;
					}
					File result = new File(folder, RESULT_FILE);
					if (running.exitValue() == 0 && result.isFile()) {
						return OcraOutput.read(result);
					}
					lastError = "OCRA failed (exit code " + running.exitValue() + "):\n"
							+ Files.readString(new File(folder, "output.txt").toPath());
				} catch (Exception e) {
					lastError = "Cannot read the result of OCRA: " + e.getMessage();
				}
				return null;
			}
		};
	}

	/** Writes the check's input files besides the OSS file oss into the directory dir; returns its OCRA commands. */
	protected List<String> writeCheckCommands(File dir, String oss) throws IOException {
		if (checkType == OCRARunnerFactory.CHECK_TYPE.CONTRACT_REFINEMENT) {
			return Collections.singletonList("ocra_check_refinement -i " + oss + " -x " + RESULT_FILE);
		}
		return Collections.singletonList("ocra_check_syntax -i " + oss);
	}

	/** The error of the last run, null if there was none. */
	public String getLastError() {
		return lastError;
	}

	/** Stops the running OCRA process and its children. */
	public void killToolRunnerProcess() {
		if (process != null) {
			kill(process);
		}
	}

	/** Destroys the process and its descendants and waits for its end. */
	private static void kill(Process process) {
		process.descendants().forEach(ProcessHandle::destroyForcibly);
		process.destroyForcibly();
		try {
			process.waitFor(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			logger.error("Interrupted while stopping OCRA", e);
		}
	}

	/** The OSS of the component (the system) and of its sub-component types. */
	protected String generateOSS() {
		StringBuilder oss = new StringBuilder("@requires discrete-time\n");
		Set<String> types = new LinkedHashSet<String>();
		for (Component comp : allComponents()) {
			if (!types.add(ComponentUtil.getComponentTypeName(comp))) {
				continue;
			}
			oss.append("\nCOMPONENT ").append(ComponentUtil.getComponentTypeName(comp))
					.append(comp == component ? " system" : "").append("\n\tINTERFACE\n");
			List<Port> ports = new ArrayList<Port>(comp.getInputPorts());
			ports.addAll(comp.getOutputPorts());
			for (Port port : ports) {
				String function = null;
				for (IModelElementSpecification spec : port.getSpecifications()) {
					if (spec instanceof Parameter) {
						function = Objects.toString(((Parameter) spec).getFunction(), "");
					}
				}
				if (function != null) {
					oss.append("\t\tPARAMETER ").append(port.getName()).append(" : ")
							.append(function.isEmpty() ? portType(port, false) : function).append(";\n");
				} else {
					oss.append("\t\t").append(port instanceof InputPort ? "INPUT" : "OUTPUT").append(" PORT ")
							.append(port.getName()).append(" : ").append(portType(port, false)).append(";\n");
				}
			}
			List<Contract> own = comp == component && contracts != null ? contracts : IContractService.INSTANCE.getContracts(comp);
			own = own == null ? Collections.<Contract> emptyList() : own;
			for (Contract contract : own) {
				oss.append("\t\tCONTRACT ").append(contract.getName()).append("\n\t\t\tassume: ")
						.append(formula(comp, contract.getAssumption())).append(";\n\t\t\tguarantee: ")
						.append(formula(comp, contract.getGuarantee())).append(";\n");
			}
			if (comp.getSubComponents().isEmpty()) {
				continue;
			}
			oss.append("\tREFINEMENT\n");
			for (Component sub : comp.getSubComponents()) {
				oss.append("\t\tSUB ").append(ComponentUtil.getComponentInstanceName(sub)).append(" : ")
						.append(ComponentUtil.getComponentTypeName(sub)).append(";\n");
			}
			for (Channel channel : comp.getChannels()) {
				oss.append("\t\tCONNECTION ").append(reference(comp, channel.getTarget())).append(" := ")
						.append(reference(comp, channel.getSource())).append(";\n");
			}
			for (Contract contract : own) {
				if (contract.getRefiners().isEmpty()) {
					continue;
				}
				List<String> refiners = new ArrayList<String>();
				for (Contract refiner : contract.getRefiners()) {
					Component owner = IContractService.INSTANCE.getComponent(refiner);
					refiners.add(owner == null ? refiner.getName()
							: ComponentUtil.getComponentInstanceName(owner) + "." + refiner.getName());
				}
				oss.append("\t\tCONTRACT ").append(contract.getName()).append(" REFINEDBY ")
						.append(String.join(", ", refiners)).append(";\n");
			}
		}
		return oss.toString();
	}

	/** The component followed by its sub-components at any depth. */
	protected List<Component> allComponents() {
		List<Component> all = new ArrayList<Component>();
		all.add(component);
		all.addAll(ComponentUtils.getAllSubComponentsRecursively(component));
		return all;
	}

	/** A contract formula with its TL pattern atoms [ID] replaced by their LTL formula; empty is true. */
	private static String formula(Component comp, String text) {
		if (text == null || text.isBlank()) {
			return "true";
		}
		StringBuilder formula = new StringBuilder();
		Matcher atomReference = ATOM_REFERENCE.matcher(text.trim());
		while (atomReference.find()) {
			String replacement = atomReference.group();
			for (TLSpecificationAtom atom : TLSpecificationUtils.getAtoms(comp)) {
				if (atomReference.group(1).equals(atom.getAtomID())) {
					replacement = "(" + LTLUtil.getUserFriendlyLTLfromPattern(atom) + ")";
				}
			}
			atomReference.appendReplacement(formula, Matcher.quoteReplacement(replacement));
		}
		return atomReference.appendTail(formula).toString();
	}

	/** The port's name as seen from the component: its own port, or instance.port of a sub-component. */
	protected static String reference(Component comp, Port port) {
		if (port.eContainer() == comp || !(port.eContainer() instanceof Component)) {
			return port.getName();
		}
		return ComponentUtil.getComponentInstanceName((Component) port.eContainer()) + "." + port.getName();
	}

	/** The OSS (or SMV) type of the port: its OCRA port specification, else its AF3 type (enumerations from the data dictionary). */
	protected static String portType(Port port, boolean smv) {
		for (IModelElementSpecification spec : port.getSpecifications()) {
			EStructuralFeature declaration = spec.eClass().getEStructuralFeature("declaration");
			if (spec instanceof Event) {
				return smv ? "boolean" : "event";
			} else if (spec instanceof Continuous) {
				return smv ? "real" : "continuous";
			} else if (declaration != null && spec.eGet(declaration) != null) {
				return (String) spec.eGet(declaration);
			}
		}
		IType type = port.getVariableType();
		if (type instanceof TInt) {
			return "integer";
		} else if (type instanceof TDouble) {
			return "real";
		} else if (type instanceof TDefinedType) {
			DataDictionary dictionary = ComponentArchitectureUtils.findDataDictionary(port);
			for (Enumeration enumeration : dictionary == null ? Collections.<Enumeration> emptyList() : dictionary.getEnumerations()) {
				if (enumeration.getName().equals(((TDefinedType) type).getName())) {
					List<String> members = new ArrayList<String>();
					for (EnumerationMember member : enumeration.getMembers()) {
						members.add(member.getName());
					}
					return "{" + String.join(", ", members) + "}";
				}
			}
			return ((TDefinedType) type).getName();
		}
		return type == null ? "boolean" : type.toString();
	}
}
