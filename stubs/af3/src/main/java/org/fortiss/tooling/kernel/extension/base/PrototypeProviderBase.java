/* Stand-in for AF3: base class of the tooling kernel's prototype providers. */
package org.fortiss.tooling.kernel.extension.base;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.fortiss.tooling.kernel.extension.data.Prototype;

/** Provides prototypes registered by {@link #registerPrototypes()}. */
public abstract class PrototypeProviderBase {

	private List<Prototype> prototypes;

	/** Registers the provider's prototypes. */
	protected abstract void registerPrototypes();

	/** Registers a prototype offered as a new element. */
	protected void registerPrimaryPrototype(String name, EObject prototype, String category) {
		prototypes.add(new Prototype(name, prototype));
	}

	/** Returns the registered prototypes. */
	public List<Prototype> getPrototypes() {
		if(prototypes == null) {
			prototypes = new ArrayList<>();
			registerPrototypes();
		}
		return prototypes;
	}
}
