/*
 * Tests the OSS import: ImportOCRAFile parses a file into an architecture and collects error
 * messages, and OCRALogicalFileToAF3 compiles that architecture into an existing top component.
 * setUp fills the top component with extra content so the tests can show the import replaces it.
 * The helpers turn ports, components, specifications and layout into comma-joined strings, so one
 * assertEquals covers each expectation. The last test checks that OcraLayoutGenerator copies a
 * component's layout to every component of the same OSS type in the project.
 */
package eu.lanvolia.af3.tools.ocra.dsl.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.extension.component.Type;
import eu.lanvolia.af3.tools.ocra.utils.ComponentUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentFactory;
import org.fortiss.af3.component.model.Port;
import org.fortiss.af3.component.utils.ComponentModelElementFactory;
import org.fortiss.af3.expression.model.DataDictionary;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.model.ProjectFactory;
import org.fortiss.tooling.base.model.element.INamedElement;
import org.fortiss.tooling.base.model.layout.ILayoutedModelElement;
import org.fortiss.tooling.kernel.service.IPersistencyService;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Import of OSS files into a component architecture, and copying a layout to same-type components. */
public class OSSImportTest {

	private static final ComponentFactory AF3 = ComponentFactory.eINSTANCE;

	private FileProject project;
	private Component top;

	/**
	 * Runs once before any test, so the failing first use happens here and not inside an import.
	 */
	@BeforeClass
	public static void withoutWorkspace() {
		// without a workspace, the persistency service's first use fails, later ones have no files
		try {
			IPersistencyService.getInstance();
		} catch (IllegalStateException expected) {
		}
	}

	@Before
	public void setUp() {
		project = ProjectFactory.eINSTANCE.createFileProject();
		top = ComponentModelElementFactory.createComponentArchitecture(project, "A", "Old").getTopComponent();
		// After the import, the first test sees only the file's sub-components, ports and
		// contract, so this sub-component, port and contract gone are all dropped.
		top.getSubComponents().add(AF3.createComponent());
		top.getInputPorts().add(AF3.createInputPort());
		IContractService.INSTANCE.setContractDefinitions(top, "CONTRACT gone assume: true; guarantee: true;");
		top.setComment("@IMPORTED_FROM_OSS");
	}

	private void importFile(String file, boolean byName) {
		ImportOCRAFile importer = new ImportOCRAFile();
		OCRALogicalFileToAF3 compiler = new OCRALogicalFileToAF3();
		compiler.setPortLexicographicallyOrderLayout(byName);
		compiler.setComponentLexicographicallyOrderLayout(byName);
		// The importer collects its error messages while parsing, so they are checked after
		// compile; byName switches both port and sub-component layout to name order.
		compiler.compile(top, importer.getArchitecture(file));
		assertEquals("[]", importer.getErrorMessages().toString());
	}

	private String write(String text) throws Exception {
		Path file = Files.writeString(Files.createTempFile("t", ".oss"), text);
		file.toFile().deleteOnExit();
		return file.toString();
	}

	private static <T> String join(List<T> list, Function<T, Object> f) {
		return list.stream().map(f).map(String::valueOf).collect(Collectors.joining(","));
	}

	private static String names(List<? extends INamedElement> list) {
		return join(list, INamedElement::getName);
	}

	/**
	 * Sorting by Y shows the order in which the layout placed elements, which can differ from list
	 * order; the sort is stable, so equal Y values keep list order.
	 */
	private static <T extends INamedElement & ILayoutedModelElement> String byY(List<T> list) {
		return names(list.stream().sorted(Comparator.comparingInt(T::getY)).collect(Collectors.toList()));
	}

	/**
	 * Prints each object as its EClass name followed directly by its attribute values: a Type
	 * specification named Heating gives TypeHeating, and a port without specifications gives an
	 * empty entry.
	 */
	private static String specs(List<? extends EObject> list) {
		return join(list, o -> o.eClass().getName() + join(o.eClass().getEAllAttributes(), o::eGet));
	}

	@Test
	public void exampleGivesTreePortsChannelsContractsAndRefiners() {
		importFile("../example/AF3-Project-Directory/Heating.oss", false);
		assertEquals("Heating;@IMPORTED_FROM_OSS", top.getName() + ";" + top.getComment());
		assertTrue(specs(top.getSpecifications()).startsWith("TypeHeating,Contracts"));
		assertEquals("thermo,boiler;thermo,boiler", names(top.getSubComponents()) + ";" + byY(top.getSubComponents()));
		Component thermo = top.getSubComponents().get(0);
		assertEquals("Thermostat,Boiler", join(top.getSubComponents(), ComponentUtil::getComponentTypeName));
		assertEquals("cold;demand;boolean;cold;heating", names(thermo.getInputPorts()) + ";" + names(thermo.getOutputPorts())
				+ ";" + thermo.getOutputPorts().get(0).getVariableType() + ";" + names(top.getInputPorts()) + ";" + names(top.getOutputPorts()));
		// Top-level ports print bare and sub-component ports with their owner's name, so the three
		// channels wire Heating's input cold through thermo and boiler to its output heating.
		assertEquals("cold>thermo.cold,thermo.demand>boiler.on,boiler.burning>heating",
				join(top.getChannels(), c -> end(c.getSource()) + ">" + end(c.getTarget())));
		List<Contract> contracts = IContractService.INSTANCE.getContracts(top);
		assertEquals("warm;always (cold -> in the future not cold);thermo.ask,boiler.burn", join(contracts, Contract::getName) + ";"
				+ contracts.get(0).getAssumption() + ";" + join(contracts.get(0).getRefiners(),
						r -> IContractService.INSTANCE.getComponent(r).getName() + "." + r.getName()));
		assertTrue(IContractService.INSTANCE.getContractDefinitionsText(top, false).startsWith("CONTRACT warm\n   assume:"));
		assertTrue(thermo.getId() > 0);
	}

	private static String end(Port port) {
		Component owner = (Component) port.eContainer();
		return (owner.eContainer() instanceof Component ? owner.getName() + "." : "") + port.getName();
	}

	@Test
	public void typesSpecificationsAndNameOrder() throws Exception {
		importFile(write("COMPONENT S system INTERFACE\n INPUT PORT z : event;\n INPUT PORT m : {off, on};\n"
				+ " INPUT PORT a : unsigned word [8];\n PARAMETER f : integer, integer -> boolean;\n"
				+ " OUTPUT PORT y : real;\n OUTPUT PORT b : 0..7;\n ASYNC REFINEMENT\n SUB u : T;\n SUB k : R;\n"
				+ " CONNECTION u.i := z and f(1, 2);\nCOMPONENT T INTERFACE INPUT PORT i : {on, off};\n"
				+ "COMPONENT R INTERFACE INPUT PORT n : {off, on};\n"), true);
		// Lists keep file order z, m, a, f, as the type and specification joins show, while name
		// order gives a, f, m, z by increasing Y; PARAMETER f becomes an input port.
		assertEquals("a,f,m,z;b,y;k,u", byY(top.getInputPorts()) + ";" + byY(top.getOutputPorts()) + ";" + byY(top.getSubComponents()));
		// Event maps to boolean, the enumeration to M, the unsigned word and 0..7 to int, real to
		// double, and f's integer, integer -> boolean to boolean.
		assertEquals("boolean,M,int,boolean;double,int", join(top.getInputPorts(), Port::getVariableType) + ";"
				+ join(top.getOutputPorts(), Port::getVariableType));
		assertEquals("Event,,Wordunsigned word [8],Parameterinteger, integer -> boolean", join(top.getInputPorts(), p -> specs(p.getSpecifications())));
		// ASYNC REFINEMENT shows up as a Refinement specification whose single attribute reads
		// true.
		assertEquals("TypeS,Refinementtrue", specs(top.getSpecifications()));
		// The dictionary is the project's second root, after the architecture; m's enumeration is
		// named M and T's i gives I, while R's n, with M's members in the same order, adds none.
		DataDictionary dictionary = (DataDictionary) project.getRootElements().get(1);
		assertEquals("Moff,on,Ion,off", join(dictionary.getEnumerations(), e -> e.getName() + names(e.getMembers())));
		// The only connection assigns the expression z and f(1, 2), not a port, so it yields no
		// channel.
		assertTrue(top.getChannels().isEmpty());
	}

	@Test
	public void brokenFileGivesErrorsWithLines() throws Exception {
		ImportOCRAFile importer = new ImportOCRAFile();
		importer.getArchitecture(write("COMPONENT A system\n INTERFACE\n  INPUT PORT x boolean;\n  OUTPUT y : ;\n"));
		assertTrue(importer.getErrorMessages().get(0).startsWith("Line 3: "));
		assertTrue(importer.getErrorMessages().stream().anyMatch(e -> e.startsWith("Line 4: ")));
	}

	@Test
	public void layoutReachesEverySameTypeComponentAndNoOther() {
		// c is named Tank but typed Pump, and d lies in a second architecture, so matching goes by
		// Type specification rather than by name and reaches across the project's architectures.
		Component a = typed(top, "a", "Tank"), b = typed(top, "b", "Tank"), c = typed(top, "Tank", "Pump");
		Component d = typed(ComponentModelElementFactory.createComponentArchitecture(project, "B", "B").getTopComponent(), "d", "Tank");
		a.setWidth(77);
		a.getSubComponents().get(0).setY(40);
		a.getSubComponents().get(0).setHeight(9);
		a.getInputPorts().get(0).setX(5);
		new OcraLayoutGenerator().copyLayoutByType(a);
		for (Component x : List.of(b, d, c)) {
			// c keeps the unset default of 0 everywhere, showing it received nothing.
			assertEquals(x == c ? "0,0,0,0" : "77,40,9,5", x.getWidth() + "," + x.getSubComponents().get(0).getY() + ","
					+ x.getSubComponents().get(0).getHeight() + "," + x.getInputPorts().get(0).getX());
		}
	}

	/**
	 * Every component gets the same shape, one sub-component v and one input port p, so the values
	 * set on a's can be read back on each other component; Type comes from the extension's
	 * factory, not AF3's.
	 */
	private static Component typed(Component parent, String name, String type) {
		Component c = AF3.createComponent();
		c.setName(name);
		c.addSpecification(eu.lanvolia.af3.tools.ocra.extension.component.ComponentFactory.eINSTANCE.createType());
		((Type) c.getSpecifications().get(0)).setName(type);
		c.getSubComponents().add(AF3.createComponent());
		c.getSubComponents().get(0).setName("v");
		c.getInputPorts().add(AF3.createInputPort());
		c.getInputPorts().get(0).setName("p");
		parent.getSubComponents().add(c);
		return c;
	}
}
