/*
 * Builds the port and component descriptions for the component diagram image from the OCRA
 * extension specifications attached to model elements. getPortDescriptor fills one PortDescriptor
 * per port, and isParameter decides whether an input port is described by its parameter function
 * or by its type and range. The type, refinement and function lookups each scan a specification
 * list and return an empty string when nothing matches.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.diagram.PortDescriptor;
import eu.lanvolia.af3.tools.ocra.extension.component.Refinement;
import eu.lanvolia.af3.tools.ocra.extension.component.Type;
import eu.lanvolia.af3.tools.ocra.extension.port.Array;
import eu.lanvolia.af3.tools.ocra.extension.port.Continuous;
import eu.lanvolia.af3.tools.ocra.extension.port.Event;
import eu.lanvolia.af3.tools.ocra.extension.port.IntegerArray;
import eu.lanvolia.af3.tools.ocra.extension.port.Parameter;
import eu.lanvolia.af3.tools.ocra.extension.port.Word;
import eu.lanvolia.af3.tools.ocra.extension.port.WordArray;

import org.eclipse.emf.common.util.EList;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.InputPort;
import org.fortiss.af3.component.model.OutputPort;
import org.fortiss.af3.component.model.Port;
import org.fortiss.af3.expression.model.types.TDouble;
import org.fortiss.tooling.base.model.element.IConnector;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;

public abstract class AbstractComponentToImage extends eu.lanvolia.af3.tools.diagram.ui.commands.AbstractComponentToImage {
	
	@Override
	protected PortDescriptor getPortDescriptor(Component component, IConnector port) {
		// Inputs and outputs both get empty notes. A parameter input keeps an empty range and puts
		// its function in the type slot. A connector that is neither an input nor an output yields
		// null.
		PortDescriptor descriptor = new PortDescriptor();
		if (port instanceof InputPort) {
			descriptor.name = ((InputPort) port).getName();
			descriptor.direction = "input";
			descriptor.notes = "";
			descriptor.range = "";
			if (isParameter((InputPort) port)) {
				descriptor.type = getFunction(component, (InputPort) port);
			} else {
				descriptor.type = getType(component, ((InputPort) port));
				descriptor.range = getRange(component, ((InputPort) port));
			}
			return descriptor;
		} else if (port instanceof OutputPort) {
			descriptor.name = ((OutputPort) port).getName();
			descriptor.direction = "output";
			descriptor.type = getType(component, (OutputPort) port);
			descriptor.range = getRange(component, (OutputPort) port);
			descriptor.notes = "";
			return descriptor;
		}
		return null;
	}
	
	/**
	 * Returns true as soon as any specification of the port is a Parameter; a null or empty list
	 * gives false.
	 */
	private boolean isParameter(Port port) {
		EList<IModelElementSpecification> spec = port.getSpecifications();
		if (spec != null) {
			for (IModelElementSpecification s : spec) {
				if (s instanceof Parameter) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
			
	}
	
	protected String getType(Component component, Port port) {
		String type = "";
		// The base type comes from the variable type: TDouble maps to "real", and any other type
		// is written by its toString.
		if (port.getVariableType() instanceof TDouble) {
			type = "real";
		} else {
			type = port.getVariableType().toString();
		}
		EList<IModelElementSpecification> spec = port.getSpecifications();
		if (spec != null) {
			// Specifications override the base type with no early exit, so a later match replaces
			// an earlier one. For example, a TDouble port with an Event specification gives
			// "event" rather than "real".
			for (IModelElementSpecification s : spec) {
				if (s instanceof Event) {
					type = "event";
				}
				if (s instanceof Parameter) {
					type = "parameter";
				}
				if (s instanceof Continuous) {
					type = "continuous";
				}
				if (s instanceof Word) {
					type = ((Word) s).getDeclaration();
				}
				if (s instanceof Array) {
					type = ((Array) s).getDeclaration();
				}
				if (s instanceof WordArray) {
					type = ((WordArray) s).getDeclaration();
				}
				if (s instanceof IntegerArray) {
					type = ((IntegerArray) s).getDeclaration();
				}
			}
			return type;
		} else {
			return type;
		}
	}
	
	protected String getType(Component component) {
		EList<IModelElementSpecification> spec = component.getSpecifications();
		if (spec != null) {
			for (IModelElementSpecification s : spec) {
				// Only the first Type specification counts, and its name is returned.
				if (s instanceof Type) {
					return ((Type) s).getName();
				}
			}
		} else {
			return "";
		}
		return "";
	}
	
	protected String getRefinementType(Component component) {
		EList<IModelElementSpecification> spec = component.getSpecifications();
		if (spec != null) {
			for (IModelElementSpecification s : spec) {
				if (s instanceof Refinement) {
					// The first Refinement specification decides the result, and its async flag
					// picks "asynchronous" over "synchronous".
					if (((Refinement) s).isAsync()) {
						return "asynchronous";
					} else {
						return "synchronous";
					}
				}
			}
		} else {
			return "";
		}
		return "";
	}
	
	
	private String getFunction(Component component, Port port) {
		EList<IModelElementSpecification> spec = port.getSpecifications();
		if (spec != null) {
			for (IModelElementSpecification s : spec) {
				// getPortDescriptor calls this only after isParameter has found a Parameter, so
				// the empty-string fallbacks are not reached from there.
				if (s instanceof Parameter) {
					return ((Parameter) s).getFunction();
				}
			}
		} else {
			return "";
		}
		return "";
	}
	
}
