/* Stand-in for AF3: the tooling kernel's registry of extensions. */
package org.fortiss.tooling.kernel.ui.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.fortiss.tooling.base.compose.HierarchicElementCompositorBase;
import org.fortiss.tooling.base.model.element.IHierarchicElement;
import org.fortiss.tooling.kernel.extension.base.PrototypeProviderBase;
import org.fortiss.tooling.kernel.extension.data.Prototype;
import org.fortiss.tooling.kernel.ui.extension.IContextMenuContributor;
import org.fortiss.tooling.kernel.ui.extension.base.ModelElementHandlerBase;

/** Reads the model element handlers, compositors, prototypes and context-menu contributors. */
public class KernelExtensions {

	private static final Logger logger = Logger.getLogger(KernelExtensions.class);

	private static KernelExtensions instance;

	private final Map<ModelElementHandlerBase<?>, Class<?>> handlers = new LinkedHashMap<>();

	private final Map<HierarchicElementCompositorBase<?>, Class<?>> compositors = new LinkedHashMap<>();

	private final List<Prototype> prototypes = new ArrayList<>();

	private final List<IContextMenuContributor> contributors = new ArrayList<>();

	/** Returns the extensions, read on first use. */
	public static synchronized KernelExtensions getInstance() {
		if(instance == null) {
			instance = new KernelExtensions();
		}
		return instance;
	}

	private KernelExtensions() {
		for(IConfigurationElement element : elements("org.fortiss.tooling.kernel.ui.modelElementHandler")) {
			try {
				handlers.put((ModelElementHandlerBase<?>)element.createExecutableExtension("handler"),
						loadClass(element, "modelElementClass"));
			} catch(Exception e) {
				logger.error("Cannot register model element handler " + element.getAttribute("handler"), e);
			}
		}
		for(IConfigurationElement element : elements("org.fortiss.tooling.kernel.elementCompositor")) {
			try {
				compositors.put((HierarchicElementCompositorBase<?>)element.createExecutableExtension("compositor"),
						loadClass(element, "modelElementClass"));
			} catch(Exception e) {
				logger.error("Cannot register element compositor " + element.getAttribute("compositor"), e);
			}
		}
		for(IConfigurationElement element : elements("org.fortiss.tooling.kernel.prototypeProvider")) {
			try {
				prototypes.addAll(((PrototypeProviderBase)element.createExecutableExtension("provider")).getPrototypes());
			} catch(Exception e) {
				logger.error("Cannot register prototype provider " + element.getAttribute("provider"), e);
			}
		}
		for(IConfigurationElement element : elements("org.fortiss.tooling.kernel.ui.contextMenuContribution")) {
			try {
				contributors.add((IContextMenuContributor)element.createExecutableExtension("contributor"));
			} catch(Exception e) {
				logger.error("Cannot register context menu contributor " + element.getAttribute("contributor"), e);
			}
		}
	}

	private static IConfigurationElement[] elements(String extensionPoint) {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPoint);
	}

	private static Class<?> loadClass(IConfigurationElement element, String attribute) throws ClassNotFoundException {
		return Platform.getBundle(element.getContributor().getName()).loadClass(element.getAttribute(attribute));
	}

	/** Returns the handler of the element, or null. */
	@SuppressWarnings("unchecked")
	public ModelElementHandlerBase<EObject> getHandler(EObject element) {
		for(Map.Entry<ModelElementHandlerBase<?>, Class<?>> entry : handlers.entrySet()) {
			if(entry.getValue().isInstance(element)) {
				return (ModelElementHandlerBase<EObject>)entry.getKey();
			}
		}
		return null;
	}

	/** Returns the compositors registered for containers like the given one. */
	@SuppressWarnings("unchecked")
	public List<HierarchicElementCompositorBase<IHierarchicElement>> getCompositors(EObject container) {
		List<HierarchicElementCompositorBase<IHierarchicElement>> result = new ArrayList<>();
		for(Map.Entry<HierarchicElementCompositorBase<?>, Class<?>> entry : compositors.entrySet()) {
			if(entry.getValue().isInstance(container)) {
				result.add((HierarchicElementCompositorBase<IHierarchicElement>)entry.getKey());
			}
		}
		return result;
	}

	/** Returns the registered prototypes. */
	public List<Prototype> getPrototypes() {
		return prototypes;
	}

	/** Returns the registered context-menu contributors. */
	public List<IContextMenuContributor> getContributors() {
		return contributors;
	}
}
