package eu.lanvolia.af3.tools.ocra.utils;

import eu.lanvolia.af3.tools.ocra.extension.component.Type;

import org.fortiss.af3.component.model.Component;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;

/** Names of AF3 components in OSS: type names, instance names and back. */
public class ComponentUtil {

	private static final String TYPE_SUFFIX = "Type";

	/** The component name with its first letter in lower case, used for SUB instances and file names. */
	public static String getComponentInstanceName(Component component) {
		String name = component.getName();
		if (name == null || name.isEmpty())
			return name;
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	/** The OSS type name of a component: its Type specification's name, else its name followed by "Type". */
	public static String getComponentTypeName(Component component) {
		for (IModelElementSpecification s : component.getSpecifications())
			if (s instanceof Type && ((Type) s).getName() != null)
				return ((Type) s).getName();
		return component.getName() + TYPE_SUFFIX;
	}

	/** The AF3 component name of an OSS type name: the type name without a trailing "Type". */
	public static String getComponentName(String ossType) {
		if (ossType != null && ossType.endsWith(TYPE_SUFFIX))
			return ossType.substring(0, ossType.length() - TYPE_SUFFIX.length());
		return ossType;
	}
}
