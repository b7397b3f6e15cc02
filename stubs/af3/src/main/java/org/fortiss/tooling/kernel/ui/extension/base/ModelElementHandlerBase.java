/* Stand-in for AF3: base class of the tooling kernel's model element handlers. */
package org.fortiss.tooling.kernel.ui.extension.base;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.ImageDescriptor;

/** Gives the navigator the label, icon, open request and order of a kind of model element. */
public abstract class ModelElementHandlerBase<T extends EObject> {

	/** Returns the label of the element. */
	public abstract String getName(T element);

	/** Returns the icon of the elements, or null. */
	public abstract ImageDescriptor getIconImageDescriptor();

	/** Handles a request to open the element and returns the element to open. */
	public EObject handleOpenModelElementRequest(T element) {
		return element;
	}

	/** Returns the weight by which the navigator orders siblings (lighter first). */
	public int getNavigatorViewWeight(T element) {
		return 0;
	}
}
