/* Stand-in for AF3: the tooling kernel's persistency service. */
package org.fortiss.tooling.kernel.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;
import org.fortiss.tooling.kernel.service.IPersistencyService;
import org.fortiss.tooling.kernel.service.listener.IPersistencyServiceListener;

/** Keeps every model file (XMI) of the workspace project AF3-Project-Directory loaded. */
public class PersistencyService implements IPersistencyService, IResourceChangeListener {

	private static final Logger logger = Logger.getLogger(PersistencyService.class);

	/** The workspace project that holds the model files. */
	public static final String PROJECT_NAME = "AF3-Project-Directory";

	/** The file extension of model files. */
	public static final String MODEL_FILE_EXTENSION = "af3";

	private static PersistencyService instance;

	private final ResourceSet resourceSet = new ResourceSetImpl();

	private final Map<IFile, TopLevelElement> elements = new LinkedHashMap<>();

	private final List<IPersistencyServiceListener> listeners = new CopyOnWriteArrayList<>();

	/** Returns the service, creating and loading the project on first use. */
	public static synchronized PersistencyService getService() {
		if(instance == null) {
			instance = new PersistencyService();
			instance.start();
		}
		return instance;
	}

	/** Opens (or creates) the project, loads its model files and follows its changes. */
	private void start() {
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(MODEL_FILE_EXTENSION,
				new XMIResourceFactoryImpl());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT_NAME);
		try {
			if(!project.exists()) {
				project.create(null);
			}
			if(!project.isOpen()) {
				project.open(null);
			}
			project.refreshLocal(IResource.DEPTH_ONE, null);
			for(IResource member : project.members()) {
				if(isModelFile(member)) {
					load((IFile)member);
				}
			}
		} catch(CoreException e) {
			logger.error("Cannot open project " + PROJECT_NAME, e);
		}
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.POST_CHANGE);
	}

	/** {@inheritDoc} */
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta projectDelta = event.getDelta().findMember(new Path(PROJECT_NAME));
		if(projectDelta == null) {
			return;
		}
		for(IResourceDelta delta : projectDelta.getAffectedChildren(IResourceDelta.ADDED | IResourceDelta.REMOVED)) {
			if(isModelFile(delta.getResource())) {
				if(delta.getKind() == IResourceDelta.ADDED) {
					load((IFile)delta.getResource());
				} else {
					unload((IFile)delta.getResource());
				}
			}
		}
	}

	private static boolean isModelFile(IResource resource) {
		return resource.getType() == IResource.FILE &&
				MODEL_FILE_EXTENSION.equals(resource.getFileExtension());
	}

	private void load(IFile file) {
		TopLevelElement element;
		synchronized(this) {
			if(elements.containsKey(file)) {
				return;
			}
			URI uri = URI.createPlatformResourceURI(file.getFullPath().toString(), true);
			try {
				element = new TopLevelElement(resourceSet.getResource(uri, true));
			} catch(RuntimeException e) {
				logger.error("Cannot load " + file.getFullPath(), e);
				resourceSet.getResources().remove(resourceSet.getResource(uri, false));
				return;
			}
			elements.put(file, element);
		}
		for(IPersistencyServiceListener listener : listeners) {
			listener.topLevelElementAdded(element);
		}
	}

	private void unload(IFile file) {
		TopLevelElement element;
		synchronized(this) {
			element = elements.remove(file);
			if(element == null) {
				return;
			}
			element.resource.unload();
			resourceSet.getResources().remove(element.resource);
		}
		for(IPersistencyServiceListener listener : listeners) {
			listener.topLevelElementRemoved(element);
		}
	}

	/** Tells the listeners that the model file changed. */
	void contentChanged(Resource resource) {
		TopLevelElement changed = null;
		synchronized(this) {
			for(TopLevelElement topLevelElement : elements.values()) {
				if(topLevelElement.resource == resource) {
					changed = topLevelElement;
				}
			}
		}
		if(changed != null) {
			for(IPersistencyServiceListener listener : listeners) {
				listener.topLevelElementContentChanged(changed);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized Collection<ITopLevelElement> getTopLevelElements() {
		return new ArrayList<>(elements.values());
	}

	/** {@inheritDoc} */
	@Override
	public void doSave(IProgressMonitor monitor) {
		// Saved outside the lock: writing waits for the workspace, whose listener loads under the lock.
		List<TopLevelElement> toSave;
		synchronized(this) {
			toSave = new ArrayList<>(elements.values());
		}
		for(TopLevelElement element : toSave) {
			try {
				element.resource.save(Collections.emptyMap());
			} catch(IOException e) {
				logger.error("Cannot save " + element.resource.getURI(), e);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void addTopLevelElementListener(IPersistencyServiceListener listener) {
		listeners.add(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void removeTopLevelElementListener(IPersistencyServiceListener listener) {
		listeners.remove(listener);
	}

	/** A loaded model file. */
	private static class TopLevelElement implements ITopLevelElement {

		private final Resource resource;

		TopLevelElement(Resource resource) {
			this.resource = resource;
		}

		/** {@inheritDoc} */
		@Override
		public EObject getRootModelElement() {
			return resource.getContents().isEmpty() ? null : resource.getContents().get(0);
		}
	}
}
