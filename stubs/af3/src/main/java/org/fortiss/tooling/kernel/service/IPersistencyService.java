/* Stand-in for AF3: the tooling kernel's persistency service. */
package org.fortiss.tooling.kernel.service;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;
import org.fortiss.tooling.kernel.internal.PersistencyService;
import org.fortiss.tooling.kernel.service.listener.IPersistencyServiceListener;

/** Loads and saves the model files of the workspace project AF3-Project-Directory. */
public interface IPersistencyService {

	/** Returns the service. */
	static IPersistencyService getInstance() {
		return PersistencyService.getService();
	}

	/** Returns the loaded model files. */
	Collection<ITopLevelElement> getTopLevelElements();

	/** Saves every loaded model file. */
	void doSave(IProgressMonitor monitor);

	/** Adds a listener told about added, removed and changed model files. */
	void addTopLevelElementListener(IPersistencyServiceListener listener);

	/** Removes a listener. */
	void removeTopLevelElementListener(IPersistencyServiceListener listener);
}
