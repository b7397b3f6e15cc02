/* Stand-in for AF3: the edit part of a component in the component structure editor. */
package org.fortiss.af3.component.ui.editpart;

/** A component as shown in the component structure editor. */
public class ComponentEditPart {

	private final Object model;

	/** Creates the edit part of the model element. */
	public ComponentEditPart(Object model) {
		this.model = model;
	}

	/** Returns the shown model element. */
	public Object getModel() {
		return model;
	}
}
