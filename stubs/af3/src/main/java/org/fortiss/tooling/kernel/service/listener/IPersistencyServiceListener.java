/* Stand-in for AF3: listener of the tooling kernel's persistency service. */
package org.fortiss.tooling.kernel.service.listener;

import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;

/** Told when model files are added, removed or changed. */
public interface IPersistencyServiceListener {

	/** A model file was loaded. */
	void topLevelElementAdded(ITopLevelElement topLevelElement);

	/** A model file was removed. */
	void topLevelElementRemoved(ITopLevelElement topLevelElement);

	/** The content of a model file changed. */
	void topLevelElementContentChanged(ITopLevelElement topLevelElement);
}
