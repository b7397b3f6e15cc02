/* Stand-in for AF3: the tooling kernel's command stack service. */
package org.fortiss.tooling.kernel.service;

import org.eclipse.emf.ecore.EObject;
import org.fortiss.tooling.kernel.internal.CommandStackService;

/** Runs model changes as commands. */
public interface ICommandStackService {

	/** Returns the service. */
	static ICommandStackService getInstance() {
		return CommandStackService.INSTANCE;
	}

	/** Runs the change on the model that holds the target. */
	void runAsCommand(EObject target, Runnable runnable);
}
