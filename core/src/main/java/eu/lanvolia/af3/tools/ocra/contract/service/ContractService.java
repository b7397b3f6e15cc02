/*
 * Keeps a component's Contracts specification, which holds its contract objects and their
 * definitions text, in step with a definitions file in a hidden folder of a fixed workspace
 * project. Text flows both ways: getContractDefinitionsText renders or returns the stored text,
 * and getContractDefinitionsFileResource writes it to the file. setContractDefinitions parses
 * edited text with a lazily built Contract-language parser and reconciles the contract objects by
 * name. findContracts is the shared lookup behind the other methods and may add the specification
 * when asked.
 */
package eu.lanvolia.af3.tools.ocra.contract.service;

import eu.lanvolia.af3.tools.ocra.contract.CheckResult;
import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.ContractFactory;
import eu.lanvolia.af3.tools.ocra.contract.Contracts;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ContractStandaloneSetup;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.inject.Injector;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.utils.ProjectUtils;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;

/** Implementation of {@link IContractService} on the contract model and the workspace. */
class ContractService implements IContractService {

	private static final Logger logger = Logger.getLogger(ContractService.class);

	/** The workspace project holding the AF3 model files. */
	private static final String PROJECT = "AF3-Project-Directory";

	/** The hidden folder of the contract definitions files. */
	private static final String FOLDER = ".contracts";

	/** The file extension of the Contract language. */
	private static final String EXTENSION = "contract";

	/**
	 * Built on the first call of getParser and reused afterwards.
	 */
	private IParser parser;

	@Override
	public EList<Contract> getContracts(Component component) {
		Contracts contracts = findContracts(component, false);
		// Passes false, so reading contracts never adds a Contracts specification to the
		// component.
		return contracts == null ? null : contracts.getContract();
	}

	@Override
	public Component getComponent(Contract contract) {
		// A contract sits in a Contracts specification, which sits in its component, so the
		// component is two containers up.
		EObject contracts = contract.eContainer();
		if (contracts != null && contracts.eContainer() instanceof Component)
			return (Component) contracts.eContainer();
		return null;
	}

	@Override
	public List<Contract> getTopContracts(FileProject project) {
		List<Contract> all = new ArrayList<>();
		// Collects every contract that some contract refines; what remains in all is the top.
		// Example: A refined by B and C gives all [A, B, C], refiners {B, C}, result [A].
		Set<Contract> refiners = new HashSet<>();
		for (Iterator<EObject> it = project.eAllContents(); it.hasNext();) {
			EObject o = it.next();
			if (o instanceof Contract) {
				all.add((Contract) o);
				refiners.addAll(((Contract) o).getRefiners());
			}
		}
		all.removeAll(refiners);
		return all;
	}

	@Override
	public IFile getContractDefinitionsFileResource(Component component, boolean create) {
		// The text comes first, so with create the component gains its Contracts even if the
		// workspace steps below fail.
		String text = getContractDefinitionsText(component, create);
		try {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
			if (!project.exists())
				project.create(null);
			if (!project.isOpen())
				project.open(null);
			IFolder folder = project.getFolder(FOLDER);
			if (!folder.exists())
				folder.create(true, true, null);
			IFile file = folder.getFile(getFileName(component));
			// With null text the file handle is returned unwritten and may not exist.
			if (text != null) {
				ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
				if (file.exists())
					file.setContents(in, true, false, null);
				else
					file.create(in, true, null);
			}
			return file;
		} catch (CoreException e) {
			logger.error(e);
			// Workspace failures are logged and reported to the caller as null.
			return null;
		}
	}

	@Override
	public String getContractDefinitionsText(Component component, boolean create) {
		Contracts contracts = findContracts(component, create);
		if (contracts == null)
			return null;
		// Stored text wins; the text is rebuilt from the contracts only when it is null or empty.
		// Example: contract c with assumption a and guarantee g gives "CONTRACT c", then "assume:
		// a;" and "guarantee: g;" on tab-indented lines.
		if (contracts.getDefinitions() != null && !contracts.getDefinitions().isEmpty())
			return contracts.getDefinitions();
		StringBuilder text = new StringBuilder();
		for (Contract c : contracts.getContract())
			text.append("CONTRACT ").append(c.getName()).append("\n\tassume: ").append(c.getAssumption())
					.append(";\n\tguarantee: ").append(c.getGuarantee()).append(";\n\n");
		return text.toString();
	}

	@Override
	public void removeContractDefinitionsResource(Component component) {
		// Nothing is created here; exists guards the delete when the project, folder or file is
		// absent.
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT).getFolder(FOLDER)
				.getFile(getFileName(component));
		try {
			if (file.exists())
				file.delete(true, null);
		} catch (CoreException e) {
			logger.error(e);
		}
	}

	@Override
	public void setContractCheckResult(Component component, String contractName,
			OCRARunnerFactory.CHECK_TYPE checkType,
			eu.lanvolia.af3.tools.ocra.xml.verification.CheckResult result) {
		EList<Contract> contracts = getContracts(component);
		if (contracts == null)
			return;
		for (Contract contract : contracts) {
			// Every contract with the name is updated, not only the first.
			if (!contract.getName().equals(contractName))
				continue;
			// Keeps at most one result per check type by dropping the older ones first.
			contract.getCheckResult().removeIf(r -> checkType.name().equals(r.getCheckType()));
			CheckResult checkResult = ContractFactory.eINSTANCE.createCheckResult();
			checkResult.setCheckType(checkType.name());
			// Without a result, or with a value other than OK or NOT_OK, failed keeps its default
			// and no message is set.
			if (result != null) {
				if ("OK".equals(result.getValue()))
					checkResult.setFailed(false);
				else if ("NOT_OK".equals(result.getValue()))
					checkResult.setFailed(true);
				checkResult.setMessage(result.getMessage());
			}
			contract.getCheckResult().add(checkResult);
		}
	}

	@Override
	public void clearContractsCheckResult(Component component) {
		EList<Contract> contracts = getContracts(component);
		if (contracts != null)
			for (Contract contract : contracts)
				contract.getCheckResult().clear();
	}

	@Override
	public void setContractDefinitions(Component component, String definitionsText) {
		Contracts contracts = findContracts(component, true);
		// The text is stored before parsing, so text with syntax errors is kept while the contract
		// objects stay as they were.
		contracts.setDefinitions(definitionsText);
		IParseResult result = getParser().parse(new StringReader(definitionsText));
		if (result.hasSyntaxErrors() || result.getRootASTElement() == null)
			return;

		// Existing contracts by name in list order; for duplicate names only the first is reused.
		Map<String, Contract> old = new LinkedHashMap<>();
		for (Contract c : contracts.getContract())
			old.putIfAbsent(c.getName(), c);
		List<Contract> updated = new ArrayList<>();
		for (eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Contract parsed : ((eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Contracts) result
				.getRootASTElement()).getContracts()) {
			// Removing the entry lets each old contract be reused once; what remains afterwards
			// are names gone from the text.
			Contract c = old.remove(parsed.getName());
			if (c == null) {
				c = ContractFactory.eINSTANCE.createContract();
				c.setName(parsed.getName());
			}
			c.setAssumption(getText(parsed.getAssumption().getConstraint()));
			c.setGuarantee(getText(parsed.getGuarantee().getConstraint()));
			updated.add(c);
		}
		// The recursive delete also drops references to the removed contract, such as entries in
		// other contracts' refiners.
		for (Contract removed : old.values())
			EcoreUtil.delete(removed, true);
		// Makes the list match the parsed order, adding new contracts and moving reused ones.
		ECollections.setEList(contracts.getContract(), updated);
	}

	/** The formula text of a parsed constraint. */
	private static String getText(EObject constraint) {
		// A missing constraint gives an empty formula.
		return constraint == null ? "" : NodeModelUtils.getTokenText(NodeModelUtils.getNode(constraint));
	}

	/**
	 * The parser of the Contract language, created on first use. In the workbench the plug-ins register the
	 * language, so the registries that the editor uses are left alone.
	 */
	private IParser getParser() {
		if (parser == null) {
			ContractStandaloneSetup setup = new ContractStandaloneSetup();
			// Inside a running platform the plug-ins have registered the language, so only the
			// injector is built; standalone it also does the EMF registration.
			Injector injector = Platform.isRunning() ? setup.createInjector() : setup.createInjectorAndDoEMFRegistration();
			parser = injector.getInstance(IParser.class);
		}
		return parser;
	}

	/** The component's Contracts specification; when it has none, a new one with create, else null. */
	private static Contracts findContracts(Component component, boolean create) {
		// The first Contracts specification found is used.
		for (IModelElementSpecification s : component.getSpecifications())
			if (s instanceof Contracts)
				return (Contracts) s;
		if (!create)
			return null;
		Contracts contracts = ContractFactory.eINSTANCE.createContracts();
		component.addSpecification(contracts);
		return contracts;
	}

	/** The definitions file name of a component: its project's name and its id. */
	private static String getFileName(Component component) {
		FileProject project = ProjectUtils.getFileProject(component);
		// Example: project P and component id 7 give P_7.contract; without a file project the name
		// is _7.contract.
		return (project == null ? "" : project.getName()) + "_" + component.getId() + "." + EXTENSION;
	}
}
