/* Stand-in for AF3: the tooling kernel's marker service. */
package org.fortiss.tooling.kernel.ui.service;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.fortiss.tooling.kernel.extension.data.IConstraintViolation;
import org.fortiss.tooling.kernel.ui.internal.MarkerService;

/** Reports the constraint violations of model elements. */
public interface IMarkerService {

	/** Returns the service. */
	static IMarkerService getInstance() {
		return MarkerService.INSTANCE;
	}

	/** Returns the violations of the element (empty if none). */
	Collection<IConstraintViolation<? extends EObject>> getViolations(EObject element);
}
