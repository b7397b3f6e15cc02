/*
 * Tests generation of OSS and SMV text and runs of the OCRA tool on a small model. buildModel runs
 * before each test and builds the model: a Plant whose Sensor and Actuator sub-components are
 * connected in a chain, contracts that refine Plant's contract, and a state automaton on Sensor.
 * The model is held in the plant, sensor and actuator fields. The generation tests compare the
 * written files with exact expected text. The run tests pass the tool's path to a runner, then
 * check the stored contract results, the timeout and the version checks.
 */
package eu.lanvolia.af3.tools.ocra.run;

import static org.junit.Assert.*;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.ContractFactory;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.extension.port.PortFactory;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory.CHECK_TYPE;
import eu.lanvolia.af3.tools.ocra.xml.verification.OcraOutput;

import java.io.File;
import java.nio.file.Files;

import org.fortiss.af3.component.model.*;
import org.fortiss.af3.expression.model.DataDictionary;
import org.fortiss.af3.expression.model.ExpressionFactory;
import org.fortiss.af3.expression.model.definitions.DefinitionsFactory;
import org.fortiss.af3.expression.model.definitions.Enumeration;
import org.fortiss.af3.expression.model.definitions.EnumerationMember;
import org.fortiss.af3.expression.model.types.TDefinedType;
import org.fortiss.af3.expression.model.types.TypesFactory;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.model.ProjectFactory;
import org.fortiss.af3.state.model.*;
import org.junit.Before;
import org.junit.Test;

/** OSS and SMV generation and OCRA runs with the OCRA stand-in. */
public class OCRARunnerTest {

	/**
	 * Resolved against the working directory, so the tests that run the tool need it at this path
	 * relative to where the tests start.
	 */
	private static final String OCRA = new File("../stubs/ocra/ocra").getAbsolutePath();

	private static final ComponentFactory F = ComponentFactory.eINSTANCE;

	/**
	 * Rebuilt before each test; connect adds its channels to plant, so plant must be set before
	 * any call to connect.
	 */
	private Component plant, sensor, actuator;

	@Before
	public void buildModel() {
		FileProject project = ProjectFactory.eINSTANCE.createFileProject();
		DataDictionary dictionary = ExpressionFactory.eINSTANCE.createDataDictionary();
		Enumeration mode = DefinitionsFactory.eINSTANCE.createEnumeration();
		mode.setName("Mode");
		// The members are added in this order, which gives the "{OFF, ON}" range in both expected
		// outputs.
		for (String name : new String[] { "OFF", "ON" }) {
			EnumerationMember member = DefinitionsFactory.eINSTANCE.createEnumerationMember();
			member.setName(name);
			mode.getMembers().add(member);
		}
		dictionary.getEnumerations().add(mode);
		ComponentArchitecture architecture = F.createComponentArchitecture();
		project.getRootElements().add(dictionary);
		project.getRootElements().add(architecture);
		plant = component("Plant", "demand", "pumping");
		architecture.setTopComponent(plant);
		sensor = component("Sensor", "raw", "req");
		actuator = component("Actuator", "cmd", "on");
		plant.getSubComponents().add(sensor);
		plant.getSubComponents().add(actuator);
		OutputPort modePort = F.createOutputPort();
		modePort.setName("mode");
		TDefinedType modeType = TypesFactory.eINSTANCE.createTDefinedType();
		// The name must match the enumeration "Mode" for the port's range to print as {OFF, ON}
		// rather than as a plain type.
		modeType.setName("Mode");
		modePort.setVariableType(modeType);
		sensor.getOutputPorts().add(modePort);
		// With an Event specification the expected OSS declares cmd as "event" instead of boolean.
		actuator.getInputPorts().get(0).getSpecifications().add(PortFactory.eINSTANCE.createEvent());
		// Index 0 is always the port made by component(); the sensor's mode output was added after
		// req, so sensor's output 0 is req.
		connect(plant.getInputPorts().get(0), sensor.getInputPorts().get(0));
		connect(sensor.getOutputPorts().get(0), actuator.getInputPorts().get(0));
		connect(actuator.getOutputPorts().get(0), plant.getOutputPorts().get(0));
		// The refiners appear as "REFINEDBY sensor.fwd, actuator.obey", in the order they are
		// added here.
		Contract serve = contract(plant, "serve", "always (demand -> in the future pumping)");
		serve.getRefiners().add(contract(sensor, "fwd", "always (raw -> in the future req)"));
		serve.getRefiners().add(contract(actuator, "obey", "always (cmd -> next(on))"));

		StateAutomaton automaton = StateFactory.eINSTANCE.createStateAutomaton();
		State idle = StateFactory.eINSTANCE.createState(), busy = StateFactory.eINSTANCE.createState();
		idle.setName("idle");
		busy.setName("busy");
		automaton.getStates().add(idle);
		automaton.getStates().add(busy);
		automaton.setInitialState(idle);
		// Only this transition sets mode, so mode's SMV case has a single branch besides "TRUE :
		// mode".
		transition(automaton, idle, busy, "raw", "req := TRUE", "mode := ON");
		// A null guard yields the branch "state = busy" with no guard conjunct.
		transition(automaton, busy, idle, null, "req := FALSE");
		sensor.getSpecifications().add(automaton);
	}

	@Test
	public void ossOfTheModel() throws Exception {
		File file = File.createTempFile("plant", ".oss");
		OCRARunnerFactory.getOCRARunner(plant, null, CHECK_TYPE.OSS_GENERATION_ONLY).generateOSSPhysicalFile(file);
		assertEquals("@requires discrete-time\n\nCOMPONENT PlantType system\n\tINTERFACE\n"
				+ "\t\tINPUT PORT demand : boolean;\n\t\tOUTPUT PORT pumping : boolean;\n"
				+ "\t\tCONTRACT serve\n\t\t\tassume: true;\n\t\t\tguarantee: always (demand -> in the future pumping);\n"
				+ "\tREFINEMENT\n\t\tSUB sensor : SensorType;\n\t\tSUB actuator : ActuatorType;\n"
				+ "\t\tCONNECTION sensor.raw := demand;\n\t\tCONNECTION actuator.cmd := sensor.req;\n"
				+ "\t\tCONNECTION pumping := actuator.on;\n\t\tCONTRACT serve REFINEDBY sensor.fwd, actuator.obey;\n"
				+ "\nCOMPONENT SensorType\n\tINTERFACE\n\t\tINPUT PORT raw : boolean;\n\t\tOUTPUT PORT req : boolean;\n"
				+ "\t\tOUTPUT PORT mode : {OFF, ON};\n"
				+ "\t\tCONTRACT fwd\n\t\t\tassume: true;\n\t\t\tguarantee: always (raw -> in the future req);\n"
				+ "\nCOMPONENT ActuatorType\n\tINTERFACE\n\t\tINPUT PORT cmd : event;\n\t\tOUTPUT PORT on : boolean;\n"
				+ "\t\tCONTRACT obey\n\t\t\tassume: true;\n\t\t\tguarantee: always (cmd -> next(on));\n",
				Files.readString(file.toPath()));
	}

	@Test
	public void smvOfALeaf() throws Exception {
		File file = File.createTempFile("sensor", ".smv");
		((OCRACheckImplementationRunner) OCRARunnerFactory.getOCRARunner(sensor, null, CHECK_TYPE.CONTRACT_IMPLEMENTATION))
				.generateNuSMVPhysicalFile(file);
		// The input raw becomes a module parameter and an IVAR of main, while outputs and the
		// automaton state become VARs. Each assigned variable keeps its value in the final TRUE
		// branch.
		assertEquals("-- implementation of Sensor\nMODULE SensorType(raw)\nVAR\n\treq : boolean;\n\tmode : {OFF, ON};\n"
				+ "\tstate : {idle, busy};\nASSIGN\n\tinit(state) := idle;\n"
				+ "\tnext(state) := case\n\t\tstate = idle & (raw) : busy;\n\t\tstate = busy : idle;\n\t\tTRUE : state;\n\tesac;\n"
				+ "\tnext(req) := case\n\t\tstate = idle & (raw) : TRUE;\n\t\tstate = busy : FALSE;\n\t\tTRUE : req;\n\tesac;\n"
				+ "\tnext(mode) := case\n\t\tstate = idle & (raw) : ON;\n\t\tTRUE : mode;\n\tesac;\n"
				+ "\nMODULE main\nIVAR\n\traw : boolean;\nVAR\n\tsensor : SensorType(raw);\n", Files.readString(file.toPath()));
	}

	@Test
	public void refinementCheckStoresOkAndFailure() {
		// Other is never added to plant, so "ghost" refines "missing" from a component outside the
		// refinement; the expected failure message names "other".
		Component other = component("Other", "x", "y");
		Contract missing = contract(plant, "missing", "true");
		missing.getRefiners().add(contract(other, "ghost", "true"));
		OCRARunnerBase runner = OCRARunnerFactory.getOCRARunner(plant, null, CHECK_TYPE.CONTRACT_REFINEMENT);
		runner.setToolCommand(OCRA);
		// Waits up to 60 seconds; a null result fails the assertion, with the runner's last error
		// as the message.
		OcraOutput output = runner.runTool().get(60000);
		assertNotNull(runner.getLastError(), output);
		// Copies each contract result of the first component in the first result back into the
		// model, matched by contract name.
		for (eu.lanvolia.af3.tools.ocra.xml.verification.Contract result : output.getOcraResult().get(0).getComponent().get(0).getContract()) {
			IContractService.INSTANCE.setContractCheckResult(plant, result.getName(), CHECK_TYPE.CONTRACT_REFINEMENT, result.getCheckResult());
		}
		// Index 0 is "serve", the first contract created on plant; its refinement is expected to
		// pass.
		assertEquals(Boolean.FALSE, IContractService.INSTANCE.getContracts(plant).get(0).getCheckResult().get(0).getFailed());
		assertEquals(Boolean.TRUE, missing.getCheckResult().get(0).getFailed());
		assertTrue(missing.getCheckResult().get(0).getMessage(), missing.getCheckResult().get(0).getMessage().contains("other"));
	}

	@Test
	public void timeoutKillsOcra() throws Exception {
		File script = File.createTempFile("slow-ocra", ".sh");
		// The script sleeps for 30 seconds, far longer than the 500 ms wait below, so the run must
		// time out.
		Files.writeString(script.toPath(), "#!/bin/sh\nsleep 30\n");
		script.setExecutable(true);
		OCRARunnerBase runner = OCRARunnerFactory.getOCRARunner(plant, null, CHECK_TYPE.CONTRACT_REFINEMENT);
		runner.setToolCommand(script.getPath());
		assertNull(runner.runTool().get(500));
		assertTrue(runner.getLastError(), runner.getLastError().contains("did not finish"));
		// Zero descendants means the timed-out process was killed. This check also requires that
		// no other child of the JVM is alive.
		assertEquals(0, ProcessHandle.current().descendants().count());
	}

	@Test
	public void versionCheck() {
		OCRARunnerBase runner = OCRARunnerFactory.getOCRARunner();
		assertTrue(runner.testToolPermission(OCRA));
		assertEquals("2.1.0", runner.getToolVersion(OCRA));
		assertTrue(runner.testToolVersion("2.1.0"));
		// "1.10" passes while "1.2.9" fails, so version parts are compared as numbers: compared as
		// strings, "1.10" would sort before "1.3".
		assertTrue(runner.testToolVersion("1.3"));
		assertTrue(runner.testToolVersion("1.10"));
		assertFalse(runner.testToolVersion("1.2.9"));
		// A missing version is rejected rather than treated as a pass.
		assertFalse(runner.testToolVersion(null));
	}

	/**
	 * Each component gets exactly one boolean input and one boolean output, which the get(0) calls
	 * in buildModel rely on.
	 */
	private static Component component(String name, String in, String out) {
		Component component = F.createComponent();
		component.setName(name);
		InputPort input = F.createInputPort();
		input.setName(in);
		input.setVariableType(TypesFactory.eINSTANCE.createTBool());
		OutputPort output = F.createOutputPort();
		output.setName(out);
		output.setVariableType(TypesFactory.eINSTANCE.createTBool());
		component.getInputPorts().add(input);
		component.getOutputPorts().add(output);
		return component;
	}

	/**
	 * Every channel goes into plant, whichever components own the two ports.
	 */
	private void connect(Port source, Port target) {
		Channel channel = F.createChannel();
		channel.setSource(source);
		channel.setTarget(target);
		plant.getChannels().add(channel);
	}

	private static Contract contract(Component component, String name, String guarantee) {
		// Adds the Contracts container only for a component's first contract; later calls reuse
		// it, so contracts keep their creation order.
		if (IContractService.INSTANCE.getContracts(component) == null) {
			component.getSpecifications().add(ContractFactory.eINSTANCE.createContracts());
		}
		Contract contract = ContractFactory.eINSTANCE.createContract();
		contract.setName(name);
		contract.setGuarantee(guarantee);
		IContractService.INSTANCE.getContracts(component).add(contract);
		return contract;
	}

	/**
	 * Actions are added in argument order, and the guard may be null.
	 */
	private static void transition(StateAutomaton automaton, State source, State target, String guard, String... actions) {
		Transition transition = StateFactory.eINSTANCE.createTransition();
		transition.setSource(source);
		transition.setTarget(target);
		transition.setGuard(guard);
		for (String action : actions) {
			transition.getActions().add(action);
		}
		automaton.getTransitions().add(transition);
	}
}
