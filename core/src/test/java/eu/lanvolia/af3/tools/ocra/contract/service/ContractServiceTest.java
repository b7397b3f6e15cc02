/*
 * Checks how the contract service handles contract texts, refiners and check results on a
 * two-level tree. setUp builds a fresh project before each test with Plant holding the contracts
 * serve and keep and its sub-component Sensor holding fwd, which refines both. The tests cover
 * redefining a component's text, which contracts count as top contracts, and how a result read
 * from OCRA's XML replaces the stored result of the same check type.
 */
package eu.lanvolia.af3.tools.ocra.contract.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import eu.lanvolia.af3.tools.ocra.contract.CheckResult;
import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.ContractFactory;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory.CHECK_TYPE;
import eu.lanvolia.af3.tools.ocra.xml.verification.OcraOutput;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentArchitecture;
import org.fortiss.af3.component.model.ComponentFactory;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.model.ProjectFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the contract service on a project with a component and a sub-component. */
public class ContractServiceTest {

	private static final IContractService SERVICE = IContractService.INSTANCE;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FileProject project;
	private Component top;
	private Component sub;

	@Before
	public void setUp() {
		project = ProjectFactory.eINSTANCE.createFileProject();
		ComponentArchitecture architecture = ComponentFactory.eINSTANCE.createComponentArchitecture();
		project.getRootElements().add(architecture);
		top = ComponentFactory.eINSTANCE.createComponent();
		top.setName("Plant");
		architecture.setTopComponent(top);
		sub = ComponentFactory.eINSTANCE.createComponent();
		sub.setName("Sensor");
		top.getSubComponents().add(sub);
		SERVICE.setContractDefinitions(top, "CONTRACT serve assume: true; guarantee: always (demand implies in the future pumping);\n"
				+ "CONTRACT keep assume: true; guarantee: always pumping;");
		SERVICE.setContractDefinitions(sub, "CONTRACT fwd assume: true; guarantee: always raw;");
		// Contracts exist only after setContractDefinitions has parsed the text, so the refiner
		// links must come after both calls; before that, contract() would return null here.
		contract(top, "serve").getRefiners().add(contract(sub, "fwd"));
		contract(top, "keep").getRefiners().add(contract(sub, "fwd"));
	}

	/**
	 * Searches the component's current contracts by name and returns null when none matches, so a
	 * wrong name shows up as a NullPointerException at the caller.
	 */
	private static Contract contract(Component component, String name) {
		for (Contract c : SERVICE.getContracts(component))
			if (c.getName().equals(name))
				return c;
		return null;
	}

	/**
	 * Appends a stored result keyed by the enum constant's name; failed may be null, as the third
	 * test stores one.
	 */
	private static CheckResult result(Contract contract, CHECK_TYPE type, Boolean failed) {
		CheckResult r = ContractFactory.eINSTANCE.createCheckResult();
		r.setCheckType(type.name());
		r.setFailed(failed);
		contract.getCheckResult().add(r);
		return r;
	}

	@Test
	public void definitionsKeepUnchangedAndResetRenamedContracts() {
		Contract serve = contract(top, "serve");
		CheckResult serveResult = result(serve, CHECK_TYPE.CONTRACT_REFINEMENT, false);
		result(contract(top, "keep"), CHECK_TYPE.CONTRACT_REFINEMENT, false);
		Contract fwd = contract(sub, "fwd");
		// serve keeps its name but gets new texts and keep is renamed to hold; the double space in
		// the new guarantee appears collapsed in the stored text checked below.
		SERVICE.setContractDefinitions(top, "CONTRACT serve assume: demand; guarantee: in the future  pumping;\n"
				+ "CONTRACT hold assume: true; guarantee: always pumping;");
		// A same-named contract stays the same object and keeps its refiners and even its older
		// check results; the renamed one starts with neither, and keep is gone, leaving two.
		assertSame(serve, contract(top, "serve"));
		assertEquals("demand", serve.getAssumption());
		assertEquals("in the future pumping", serve.getGuarantee());
		assertEquals(Arrays.asList(fwd), serve.getRefiners());
		assertEquals(Arrays.asList(serveResult), serve.getCheckResult());
		Contract hold = contract(top, "hold");
		assertTrue(hold.getRefiners().isEmpty() && hold.getCheckResult().isEmpty());
		assertEquals(2, SERVICE.getContracts(top).size());

		// A removed refiner goes from the contracts it refined.
		SERVICE.setContractDefinitions(sub, "CONTRACT fwd2 assume: true; guarantee: always raw;");
		assertTrue(serve.getRefiners().isEmpty());
		assertNotSame(fwd, contract(sub, "fwd2"));
	}

	@Test
	public void topContractsLeaveOutRefiners() {
		List<Contract> tops = SERVICE.getTopContracts(project);
		// fwd refines both Plant contracts, so it is left out, and the result keeps definition
		// order: serve before keep.
		assertEquals(Arrays.asList(contract(top, "serve"), contract(top, "keep")), tops);
	}

	@Test
	public void checkResultReplacesOnlyItsCheckType() throws Exception {
		Contract serve = contract(top, "serve");
		CheckResult impl = result(serve, CHECK_TYPE.CONTRACT_IMPLEMENTATION, false);
		result(serve, CHECK_TYPE.CONTRACT_REFINEMENT, null);
		// The refinement entry whose failed flag was null gives way to one built from the NOT_OK
		// element, with failed TRUE and the element's text as message; the implementation entry
		// stays first and the list stays at two.
		SERVICE.setContractCheckResult(top, "serve", CHECK_TYPE.CONTRACT_REFINEMENT, failure("refiner missing"));
		assertEquals(2, serve.getCheckResult().size());
		assertSame(impl, serve.getCheckResult().get(0));
		CheckResult refinement = serve.getCheckResult().get(1);
		assertEquals(CHECK_TYPE.CONTRACT_REFINEMENT.name(), refinement.getCheckType());
		assertEquals(Boolean.TRUE, refinement.getFailed());
		assertEquals("refiner missing", refinement.getMessage());
	}

	/** A NOT_OK result read the way the runner reads OCRA's XML. */
	private eu.lanvolia.af3.tools.ocra.xml.verification.CheckResult failure(String message) throws Exception {
		// newFile fails if the name already exists, so this helper can run only once per test; the
		// message goes into the XML unescaped.
		File xml = folder.newFile("result.xml");
		Files.writeString(xml.toPath(), "<OcraOutput><OcraResult><Component type=\"PlantType\"><Contract name=\"serve\">"
				+ "<CheckResult value=\"NOT_OK\">" + message + "</CheckResult></Contract></Component></OcraResult></OcraOutput>");
		return OcraOutput.read(xml).getOcraResult().get(0).getComponent().get(0).getContract().get(0).getCheckResult();
	}
}
