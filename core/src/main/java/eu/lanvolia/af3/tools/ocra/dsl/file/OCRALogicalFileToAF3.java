package eu.lanvolia.af3.tools.ocra.dsl.file;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.ContractId;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.PortId;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.ArrayType;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.BooleanType;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.Connection;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.ConnectionConstraintAtom;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.ContinuousType;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.EnumType;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.EventType;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.IntegerArrayType;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.OSSFile;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.ParameterId;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.RealType;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.RefinedBy;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.SubComponent;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.SystemComponent;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.Variable;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.WordArrayType;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.WordType;
import eu.lanvolia.af3.tools.ocra.extension.component.Refinement;
import eu.lanvolia.af3.tools.ocra.extension.component.Type;
import eu.lanvolia.af3.tools.ocra.extension.port.Parameter;
import eu.lanvolia.af3.tools.ocra.extension.port.PortFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.fortiss.af3.component.model.Channel;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentFactory;
import org.fortiss.af3.component.model.Port;
import org.fortiss.af3.component.utils.ComponentArchitectureUtils;
import org.fortiss.af3.expression.model.DataDictionary;
import org.fortiss.af3.expression.model.ExpressionFactory;
import org.fortiss.af3.expression.model.definitions.DefinitionsFactory;
import org.fortiss.af3.expression.model.definitions.Enumeration;
import org.fortiss.af3.expression.model.definitions.EnumerationMember;
import org.fortiss.af3.expression.model.types.TDefinedType;
import org.fortiss.af3.expression.model.types.TypesFactory;
import org.fortiss.af3.project.model.typesystem.IType;
import org.fortiss.af3.project.utils.ProjectUtils;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;
import org.fortiss.tooling.base.model.element.INamedElement;
import org.fortiss.tooling.kernel.service.ICommandStackService;

/**
 * Turns an OSS file into AF3 components: the top component becomes the system component, with its
 * sub-components, ports, channels, contracts and a layout.
 */
public class OCRALogicalFileToAF3 {

	/** Vertical distance between ports and between sub-components. */
	private static final int STEP = 30;

	/** Width of every component. */
	private static final int WIDTH = 150;

	private boolean portLexicographicallyOrderLayout;

	private boolean componentLexicographicallyOrderLayout;

	/** The OSS components by type name. */
	private final Map<String, eu.lanvolia.af3.tools.ocra.dsl.file.oss.Component> types = new HashMap<>();

	/** The component the enumerations are looked up from. */
	private Component topComponent;

	/** Lays out ports in name order instead of file order. */
	public void setPortLexicographicallyOrderLayout(boolean order) {
		portLexicographicallyOrderLayout = order;
	}

	/** Lays out sub-components in name order instead of file order. */
	public void setComponentLexicographicallyOrderLayout(boolean order) {
		componentLexicographicallyOrderLayout = order;
	}

	/**
	 * Replaces the content of the top component by the OSS system component (the one marked system, else the
	 * first), in one command. The top component keeps its id and comment.
	 */
	public void compile(final Component topComponent, final OSSFile file) {
		this.topComponent = topComponent;
		types.clear();
		eu.lanvolia.af3.tools.ocra.dsl.file.oss.Component system = null;
		for (eu.lanvolia.af3.tools.ocra.dsl.file.oss.Component type : file.getComponents()) {
			types.putIfAbsent(type.getType(), type);
			if (system == null && type instanceof SystemComponent) {
				system = type;
			}
		}
		if (system == null && !file.getComponents().isEmpty()) {
			system = file.getComponents().get(0);
		}
		if (system == null) {
			return;
		}
		final String systemType = system.getType();
		ICommandStackService.getInstance().runAsCommand(topComponent, () -> {
			topComponent.getChannels().clear();
			topComponent.getSubComponents().clear();
			topComponent.getInputPorts().clear();
			topComponent.getOutputPorts().clear();
			topComponent.getSpecifications().clear();
			topComponent.setName(systemType);
			build(topComponent, systemType);
		});
	}

	/** Gives the component the content of the OSS type: specifications, ports, contracts, refinement, layout. */
	private void build(Component component, String typeName) {
		Type typeSpecification = eu.lanvolia.af3.tools.ocra.extension.component.ComponentFactory.eINSTANCE.createType();
		typeSpecification.setName(typeName);
		component.addSpecification(typeSpecification);
		eu.lanvolia.af3.tools.ocra.dsl.file.oss.Component type = types.get(typeName);
		if (type == null) {
			return;
		}
		List<String> contracts = new ArrayList<>();
		for (EObject definition : type.getInterface().getDefinitions()) {
			if (definition instanceof eu.lanvolia.af3.tools.ocra.dsl.file.oss.OutputPort) {
				component.getOutputPorts().add(createPort((Variable) definition, ComponentFactory.eINSTANCE.createOutputPort()));
			} else if (definition instanceof Variable) {
				component.getInputPorts().add(createPort((Variable) definition, ComponentFactory.eINSTANCE.createInputPort()));
			} else if (definition instanceof eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Contract) {
				contracts.add(NodeModelUtils.getNode(definition).getText().trim());
			}
		}
		if (!contracts.isEmpty()) {
			IContractService.INSTANCE.setContractDefinitions(component, String.join("\n", contracts));
		}
		eu.lanvolia.af3.tools.ocra.dsl.file.oss.Refinement refinement = type.getRefinement();
		if (refinement != null) {
			if ("ASYNC".equals(refinement.getType())) {
				Refinement async = eu.lanvolia.af3.tools.ocra.extension.component.ComponentFactory.eINSTANCE.createRefinement();
				async.setAsync(true);
				component.addSpecification(async);
			}
			for (EObject definition : refinement.getDefinitions()) {
				if (definition instanceof SubComponent) {
					String subType = ((SubComponent) definition).getType();
					Component sub = ComponentFactory.eINSTANCE.createComponent();
					sub.setName(((SubComponent) definition).getName());
					if (types.containsKey(subType)) {
						sub.setComment(types.get(subType).getComment());
					}
					component.getSubComponents().add(sub);
					build(sub, subType);
				}
			}
			for (EObject definition : refinement.getDefinitions()) {
				if (definition instanceof Connection) {
					connect(component, (Connection) definition);
				} else if (definition instanceof RefinedBy) {
					Contract refined = contract(component, ((RefinedBy) definition).getName());
					for (ContractId id : ((RefinedBy) definition).getContractIds()) {
						Contract refiner = contract(find(component.getSubComponents(), id.getComponentName()), id.getName());
						if (refined != null && refiner != null) {
							refined.getRefiners().add(refiner);
						}
					}
				}
			}
		}
		layout(component);
	}

	/** The port named after the OSS port or parameter, with its AF3 type and OCRA specification. */
	private <P extends Port> P createPort(Variable variable, P port) {
		port.setName(variable.getId());
		port.setVariableType(createType(variable.getType(), variable.getId()));
		if (variable instanceof eu.lanvolia.af3.tools.ocra.dsl.file.oss.Parameter) {
			// the function of a parameter: its argument types, if any, and its type as written
			List<String> function = ((eu.lanvolia.af3.tools.ocra.dsl.file.oss.Parameter) variable).getParameters().stream()
					.map(OCRALogicalFileToAF3::text).collect(Collectors.toList());
			Parameter parameter = PortFactory.eINSTANCE.createParameter();
			parameter.setFunction((function.isEmpty() ? "" : String.join(", ", function) + " -> ")
					+ text(variable.getType()));
			port.addSpecification(parameter);
			return port;
		}
		EObject type = variable.getType();
		IModelElementSpecification specification = type instanceof EventType ? PortFactory.eINSTANCE.createEvent()
				: type instanceof ContinuousType ? PortFactory.eINSTANCE.createContinuous()
				: type instanceof WordType ? PortFactory.eINSTANCE.createWord()
				: type instanceof ArrayType ? PortFactory.eINSTANCE.createArray()
				: type instanceof WordArrayType ? PortFactory.eINSTANCE.createWordArray()
				: type instanceof IntegerArrayType ? PortFactory.eINSTANCE.createIntegerArray() : null;
		if (specification != null) {
			EStructuralFeature declaration = specification.eClass().getEStructuralFeature("declaration");
			if (declaration != null) {
				specification.eSet(declaration, text(type));
			}
			port.addSpecification(specification);
		}
		return port;
	}

	/**
	 * The AF3 type closest to the OSS type: boolean for boolean and event, double for real and continuous, an
	 * enumeration of the data dictionary for an enumeration, the element type for arrays, else integer.
	 */
	private IType createType(EObject type, String portName) {
		if (type instanceof BooleanType || type instanceof EventType) {
			return TypesFactory.eINSTANCE.createTBool();
		}
		if (type instanceof RealType || type instanceof ContinuousType) {
			return TypesFactory.eINSTANCE.createTDouble();
		}
		if (type instanceof EnumType) {
			TDefinedType defined = TypesFactory.eINSTANCE.createTDefinedType();
			defined.setName(getEnumeration(((EnumType) type).getNames(), portName).getName());
			return defined;
		}
		EStructuralFeature element = type.eClass().getEStructuralFeature("type");
		if (element != null) {
			return createType((EObject) type.eGet(element), portName);
		}
		return TypesFactory.eINSTANCE.createTInt();
	}

	/**
	 * The data dictionary's enumeration with these members, else a new one named after the port (made
	 * unique). The data dictionary is created when the project has none.
	 */
	private Enumeration getEnumeration(List<String> members, String portName) {
		DataDictionary dictionary = ComponentArchitectureUtils.findDataDictionary(topComponent);
		if (dictionary == null) {
			dictionary = ExpressionFactory.eINSTANCE.createDataDictionary();
			ProjectUtils.getFileProject(topComponent).getRootElements().add(dictionary);
		}
		for (Enumeration enumeration : dictionary.getEnumerations()) {
			if (enumeration.getMembers().stream().map(EnumerationMember::getName).collect(Collectors.toList()).equals(members)) {
				return enumeration;
			}
		}
		String base = Character.toUpperCase(portName.charAt(0)) + portName.substring(1);
		String name = base;
		for (int i = 2; find(dictionary.getEnumerations(), name) != null; i++) {
			name = base + i;
		}
		Enumeration enumeration = DefinitionsFactory.eINSTANCE.createEnumeration();
		enumeration.setName(name);
		for (String member : members) {
			EnumerationMember enumerationMember = DefinitionsFactory.eINSTANCE.createEnumerationMember();
			enumerationMember.setName(member);
			enumeration.getMembers().add(enumerationMember);
		}
		dictionary.getEnumerations().add(enumeration);
		return enumeration;
	}

	/** Adds the channel of a connection whose expression is a plain port reference. */
	private static void connect(Component component, Connection connection) {
		if (!(connection.getConstraint() instanceof ConnectionConstraintAtom)) {
			return;
		}
		ConnectionConstraintAtom atom = (ConnectionConstraintAtom) connection.getConstraint();
		if (atom.getOp() != null || !(atom.getLeft() instanceof ParameterId)) {
			return;
		}
		ParameterId sourceId = (ParameterId) atom.getLeft();
		PortId targetId = connection.getPortId();
		Port source = port(component, sourceId.getComponentName(), sourceId.getName());
		Port target = port(component, targetId.getComponentName(), targetId.getName());
		if (source != null && target != null) {
			Channel channel = ComponentFactory.eINSTANCE.createChannel();
			channel.setSource(source);
			channel.setTarget(target);
			component.getChannels().add(channel);
		}
	}

	/** The component's own port (no instance name) or its sub-component's port, or null. */
	private static Port port(Component component, String instance, String name) {
		Component owner = instance == null ? component : find(component.getSubComponents(), instance);
		if (owner == null) {
			return null;
		}
		Port port = find(owner.getInputPorts(), name);
		return port != null ? port : find(owner.getOutputPorts(), name);
	}

	/** The component's contract of that name, or null. */
	private static Contract contract(Component component, String name) {
		List<Contract> contracts = component == null ? null : IContractService.INSTANCE.getContracts(component);
		return contracts == null ? null : contracts.stream().filter(c -> name.equals(c.getName())).findFirst().orElse(null);
	}

	/** The element of that name, or null. */
	private static <T extends INamedElement> T find(List<T> elements, String name) {
		return elements.stream().filter(e -> name.equals(e.getName())).findFirst().orElse(null);
	}

	/** The source text of a parsed element, whitespace summarized. */
	private static String text(EObject element) {
		return NodeModelUtils.getTokenText(NodeModelUtils.getNode(element));
	}

	/**
	 * Sizes the component after its ports, puts its input ports on its left and its output ports on its right
	 * border and its sub-components one below the other; each in file or name order.
	 */
	private void layout(Component component) {
		component.setWidth(WIDTH);
		component.setHeight(STEP * (Math.max(component.getInputPorts().size(), component.getOutputPorts().size()) + 1));
		int y = STEP;
		for (Port port : order(component.getInputPorts(), portLexicographicallyOrderLayout)) {
			port.setX(0);
			port.setY(y);
			y += STEP;
		}
		y = STEP;
		for (Port port : order(component.getOutputPorts(), portLexicographicallyOrderLayout)) {
			port.setX(WIDTH);
			port.setY(y);
			y += STEP;
		}
		y = STEP;
		for (Component sub : order(component.getSubComponents(), componentLexicographicallyOrderLayout)) {
			sub.setX(WIDTH / 2);
			sub.setY(y);
			y += sub.getHeight() + STEP;
		}
	}

	/** The elements in their order, or sorted by name. */
	private static <T extends INamedElement> List<T> order(List<T> elements, boolean byName) {
		List<T> ordered = new ArrayList<>(elements);
		if (byName) {
			ordered.sort(Comparator.comparing(INamedElement::getName));
		}
		return ordered;
	}
}
