/* Stand-in for AF3: a constraint violation of the tooling kernel. */
package org.fortiss.tooling.kernel.extension.data;

import org.eclipse.emf.ecore.EObject;

/** A model element that breaks a constraint. */
public interface IConstraintViolation<T extends EObject> {

	/** Returns the element that breaks the constraint. */
	T getSource();

	/** Returns what is wrong. */
	String getExplanation();
}
