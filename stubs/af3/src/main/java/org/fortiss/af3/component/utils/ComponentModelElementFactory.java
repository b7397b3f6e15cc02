/* Stand-in for AF3: factory of component model elements. */
package org.fortiss.af3.component.utils;

import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentArchitecture;
import org.fortiss.af3.component.model.ComponentFactory;
import org.fortiss.af3.project.model.FileProject;

/** Creates component model elements. */
public class ComponentModelElementFactory {

	/** Adds a new component architecture with a top component to the project and returns it. */
	public static ComponentArchitecture createComponentArchitecture(FileProject project, String name,
			String topComponentName) {
		ComponentArchitecture architecture = ComponentFactory.eINSTANCE.createComponentArchitecture();
		architecture.setName(name);
		Component topComponent = ComponentFactory.eINSTANCE.createComponent();
		topComponent.setName(topComponentName);
		architecture.setTopComponent(topComponent);
		project.getRootElements().add(architecture);
		return architecture;
	}
}
