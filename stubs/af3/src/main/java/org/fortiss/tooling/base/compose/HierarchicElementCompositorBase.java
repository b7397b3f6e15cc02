/* Stand-in for AF3: base class of the tooling base's element compositors. */
package org.fortiss.tooling.base.compose;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.fortiss.tooling.base.model.element.IHierarchicElement;
import org.fortiss.tooling.kernel.extension.data.IElementCompositionContext;
import org.fortiss.tooling.kernel.extension.data.Prototype;

/** Composes elements into a hierarchic container and removes them again. */
public abstract class HierarchicElementCompositorBase<C extends IHierarchicElement> {

	/** Tells whether the element can be added to the container. */
	public abstract boolean canCompose(C container, EObject contained, IElementCompositionContext context);

	/** Tells whether new elements of the prototype can be added by this compositor. */
	public abstract boolean canComposePrototype(Prototype prototype);

	/** Adds the element to the container. */
	public abstract boolean compose(C container, EObject contained, IElementCompositionContext context);

	/** Tells whether the element can be removed by this compositor. */
	public boolean canDecompose(EObject contained) {
		return false;
	}

	/** Removes the element. */
	public boolean decompose(EObject contained) {
		return decomposeSpecific(contained);
	}

	/** Removes the element from the model. */
	protected boolean decomposeSpecific(EObject contained) {
		EcoreUtil.delete(contained, true);
		return true;
	}
}
