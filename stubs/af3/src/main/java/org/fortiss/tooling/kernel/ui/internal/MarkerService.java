/* Stand-in for AF3: the tooling kernel's marker service with the host's one constraint. */
package org.fortiss.tooling.kernel.ui.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.fortiss.tooling.kernel.extension.data.IConstraintViolation;
import org.fortiss.tooling.kernel.ui.service.IMarkerService;

/** Checks that a named element's name is not empty and not repeated among its siblings. */
public class MarkerService implements IMarkerService {

	/** The service. */
	public static final MarkerService INSTANCE = new MarkerService();

	/** {@inheritDoc} */
	@Override
	public Collection<IConstraintViolation<? extends EObject>> getViolations(EObject element) {
		List<IConstraintViolation<? extends EObject>> violations = new ArrayList<>();
		if(getNameAttribute(element) == null) {
			return violations;
		}
		String name = getName(element);
		if(name == null || name.trim().isEmpty()) {
			violations.add(new ConstraintViolation(element, "The name is empty."));
			return violations;
		}
		// Siblings are the elements held by the same containing feature of the same container.
		EStructuralFeature feature = element.eContainingFeature();
		if(feature != null && feature.isMany()) {
			for(Object sibling : (List<?>)element.eContainer().eGet(feature)) {
				if(sibling != element && name.equals(getName((EObject)sibling))) {
					violations.add(new ConstraintViolation(element, "The name " + name + " is used more than once."));
					break;
				}
			}
		}
		return violations;
	}

	private static EAttribute getNameAttribute(EObject element) {
		EStructuralFeature feature = element.eClass().getEStructuralFeature("name");
		return feature instanceof EAttribute && feature.getEType().getInstanceClass() == String.class
				? (EAttribute)feature : null;
	}

	private static String getName(EObject element) {
		EAttribute attribute = getNameAttribute(element);
		return attribute == null ? null : (String)element.eGet(attribute);
	}

	/** A violation of the name constraint. */
	private static class ConstraintViolation implements IConstraintViolation<EObject> {

		private final EObject source;

		private final String explanation;

		ConstraintViolation(EObject source, String explanation) {
			this.source = source;
			this.explanation = explanation;
		}

		/** {@inheritDoc} */
		@Override
		public EObject getSource() {
			return source;
		}

		/** {@inheritDoc} */
		@Override
		public String getExplanation() {
			return explanation;
		}
	}
}
