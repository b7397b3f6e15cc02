/* Stand-in for AF3: component architecture utilities. */
package org.fortiss.af3.component.utils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentArchitecture;
import org.fortiss.af3.expression.model.DataDictionary;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.model.IProjectRootElement;
import org.fortiss.af3.project.utils.ProjectUtils;

/** Utilities on component architectures. */
public class ComponentArchitectureUtils {

	/** Returns the data dictionary of the element's project, or null. */
	public static DataDictionary findDataDictionary(EObject element) {
		FileProject project = ProjectUtils.getFileProject(element);
		if(project != null) {
			for(IProjectRootElement rootElement : project.getRootElements()) {
				if(rootElement instanceof DataDictionary) {
					return (DataDictionary)rootElement;
				}
			}
		}
		return null;
	}

	/** Returns all sub-components at any depth (not the component itself), depth first. */
	public static List<Component> getAllSubComponentRecursively(Component component) {
		return ComponentUtils.getAllSubComponentsRecursively(component);
	}

	/** Returns the project's component architecture of the given name, or null. */
	public static ComponentArchitecture findComponentArchitecture(FileProject project, String name) {
		for(IProjectRootElement rootElement : project.getRootElements()) {
			if(rootElement instanceof ComponentArchitecture &&
					name.equals(((ComponentArchitecture)rootElement).getName())) {
				return (ComponentArchitecture)rootElement;
			}
		}
		return null;
	}
}
