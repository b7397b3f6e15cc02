/* Stand-in for AF3: a prototype of the tooling kernel. */
package org.fortiss.tooling.kernel.extension.data;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/** A named model element that new elements are copied from. */
public class Prototype {

	private final String name;

	private final EObject prototype;

	/** Creates the prototype. */
	public Prototype(String name, EObject prototype) {
		this.name = name;
		this.prototype = prototype;
	}

	/** Returns the description. */
	public String getName() {
		return name;
	}

	/** Returns the prototype element itself. */
	public EObject getPrototype() {
		return prototype;
	}

	/** Returns a fresh copy of the prototype element. */
	public EObject getPrototypeCopy() {
		return EcoreUtil.copy(prototype);
	}
}
