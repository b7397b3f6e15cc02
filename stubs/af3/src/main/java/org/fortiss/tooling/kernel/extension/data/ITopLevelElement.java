/* Stand-in for AF3: a top-level element (one model file) of the tooling kernel. */
package org.fortiss.tooling.kernel.extension.data;

import org.eclipse.emf.ecore.EObject;

/** A loaded model file. */
public interface ITopLevelElement {

	/** Returns the root element of the model file. */
	EObject getRootModelElement();
}
