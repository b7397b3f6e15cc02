/*
 * Parses OSS text with the generated OSS language into an EMF resource and checks the model it
 * yields: the requires annotation, system and plain components, ports, contracts, sub-components,
 * connections and refinement links. It also checks that a syntax error ends up in the resource's
 * error list, with its line, rather than being thrown.
 */
package eu.lanvolia.af3.tools.ocra.dsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Contract;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.UnaryTemporalExpression;
import eu.lanvolia.af3.tools.ocra.dsl.file.OSSStandaloneSetup;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.Component;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.Connection;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.ConnectionConstraintAtom;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.InputPort;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.OSSFile;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.ParameterId;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.RefinedBy;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.SubComponent;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.SystemComponent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.junit.Test;

/**
 * Parsing of OSS files with the generated OSS language.
 */
public class OSSParsingTest {

	/**
	 * Three components: Plant is the system, refined by instances of Sensor and Actuator whose
	 * contracts refine Plant's serve; the line starting with -- is a comment and yields no model
	 * element.
	 */
	private static final String EXAMPLE = "@requires discrete-time\n"
			+ "-- pump controller\n"
			+ "COMPONENT Plant system\nINTERFACE\nINPUT PORT demand : boolean;\nOUTPUT PORT pumping : boolean;\n"
			+ "CONTRACT serve\nassume: always (demand -> in the future not demand);\n"
			+ "guarantee: always (demand -> in the future pumping);\n"
			+ "REFINEMENT\nSUB sens : Sensor;\nSUB act : Actuator;\nCONNECTION sens.raw := demand;\n"
			+ "CONNECTION act.cmd := sens.req;\nCONNECTION pumping := act.on;\n"
			+ "CONTRACT serve REFINEDBY sens.fwd, act.obey;\n\n"
			+ "COMPONENT Sensor\nINTERFACE\nINPUT PORT raw : boolean;\nOUTPUT PORT req : boolean;\n"
			+ "CONTRACT fwd\nassume: true;\nguarantee: always (raw -> in the future req);\n\n"
			+ "COMPONENT Actuator\nINTERFACE\nINPUT PORT cmd : boolean;\nOUTPUT PORT on : boolean;\n"
			+ "CONTRACT obey\nassume: true;\nguarantee: always (cmd -> next(on));\n";

	/** Parses an OSS text into a resource. */
	private static Resource parse(String text) throws IOException {
		// Each call builds a new injector and resource set, so parses share no resources.
		XtextResourceSet resourceSet = new OSSStandaloneSetup().createInjectorAndDoEMFRegistration()
				.getInstance(XtextResourceSet.class);
		Resource resource = resourceSet.createResource(URI.createURI("test.oss"));
		// The text is loaded from UTF-8 bytes, so the URI only names the resource, and parse
		// errors are collected in the resource's error list.
		resource.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
		return resource;
	}

	@Test
	public void exampleParsesIntoComponentsPortsContractsAndRefinements() throws IOException {
		Resource resource = parse(EXAMPLE);
		// Comparing the list's text with [] rather than its size makes a failure print the errors
		// themselves.
		assertEquals("[]", resource.getErrors().toString());
		OSSFile file = (OSSFile)resource.getContents().get(0);
		assertEquals("discrete-time", file.getAnnotation().getValue());
		assertEquals(3, file.getComponents().size());

		Component plant = file.getComponents().get(0);
		assertTrue(plant instanceof SystemComponent);
		assertEquals("Plant", plant.getType());
		InputPort demand = (InputPort)plant.getInterface().getDefinitions().get(0);
		assertEquals("demand", demand.getId());
		Contract serve = (Contract)plant.getInterface().getDefinitions().get(2);
		assertEquals("serve", serve.getName());
		assertEquals("always",
				((UnaryTemporalExpression)serve.getAssumption().getConstraint()).getOp().getName());

		SubComponent sens = (SubComponent)plant.getRefinement().getDefinitions().get(0);
		assertEquals("Sensor", sens.getType());
		// Index 3 is CONNECTION act.cmd := sens.req: the port id holds the assigned target and the
		// constraint's left side holds the source, each split into component and port name.
		Connection connection = (Connection)plant.getRefinement().getDefinitions().get(3);
		assertEquals("act", connection.getPortId().getComponentName());
		assertEquals("cmd", connection.getPortId().getName());
		ParameterId source = (ParameterId)((ConnectionConstraintAtom)connection.getConstraint()).getLeft();
		assertEquals("sens", source.getComponentName());
		assertEquals("req", source.getName());
		RefinedBy refinedBy = (RefinedBy)plant.getRefinement().getDefinitions().get(5);
		assertEquals("serve", refinedBy.getName());
		// Contract ids keep their listed order, so the second is act.obey.
		assertEquals("act", refinedBy.getContractIds().get(1).getComponentName());
		assertEquals("obey", refinedBy.getContractIds().get(1).getName());
		assertFalse(file.getComponents().get(2) instanceof SystemComponent);
		assertEquals("Actuator", file.getComponents().get(2).getType());
	}

	@Test
	public void syntaxErrorIsReportedWithItsLine() throws IOException {
		Resource resource = parse("COMPONENT A system\n INTERFACE\n  INPUT PORT x boolean;\n");
		assertEquals(1, resource.getErrors().size());
		assertEquals(3, resource.getErrors().get(0).getLine());
	}
}
