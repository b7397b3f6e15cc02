/* Stand-in for AF3: the tooling kernel's command stack service. */
package org.fortiss.tooling.kernel.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.fortiss.tooling.base.model.element.IModelElement;
import org.fortiss.tooling.kernel.service.ICommandStackService;

/** Runs a change, gives new model elements their ids and tells the persistency listeners. */
public class CommandStackService implements ICommandStackService {

	/** The service. */
	public static final CommandStackService INSTANCE = new CommandStackService();

	/** {@inheritDoc} */
	@Override
	public void runAsCommand(EObject target, Runnable runnable) {
		// Taken before the change, which may remove the target from the model.
		EObject root = EcoreUtil.getRootContainer(target);
		Resource resource = target.eResource();
		runnable.run();
		// Like the host, ids are unique within a model file: new elements get the next free one.
		List<IModelElement> elements = new ArrayList<>();
		int maxId = 0;
		for(EObject element : (Iterable<EObject>)() -> EcoreUtil.getAllContents(root, true)) {
			if(element instanceof IModelElement) {
				elements.add((IModelElement)element);
				maxId = Math.max(maxId, ((IModelElement)element).getId());
			}
		}
		for(IModelElement element : elements) {
			if(element.getId() <= 0) {
				element.setId(++maxId);
			}
		}
		PersistencyService.getService().contentChanged(resource);
	}
}
