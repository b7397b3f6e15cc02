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
		read("org.fortiss.tooling.kernel.ui.modelElementHandler", "handler", "model element handler",
				(element, handler) -> handlers.put((ModelElementHandlerBase<?>)handler, loadModelElementClass(element)));
		read("org.fortiss.tooling.kernel.elementCompositor", "compositor", "element compositor",
				(element, compositor) -> compositors.put((HierarchicElementCompositorBase<?>)compositor,
						loadModelElementClass(element)));
		read("org.fortiss.tooling.kernel.prototypeProvider", "provider", "prototype provider",
				(element, provider) -> prototypes.addAll(((PrototypeProviderBase)provider).getPrototypes()));
		read("org.fortiss.tooling.kernel.ui.contextMenuContribution", "contributor", "context menu contributor",
				(element, contributor) -> contributors.add((IContextMenuContributor)contributor));
	}

	/** Takes an extension created from a configuration element. */
	private interface Registration {
		void register(IConfigurationElement element, Object extension) throws Exception;
	}

	/** Creates the extension named by the attribute of each element of the point and registers it. */
	private static void read(String extensionPoint, String attribute, String kind, Registration registration) {
		for(IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(extensionPoint)) {
			try {
				registration.register(element, element.createExecutableExtension(attribute));
			} catch(Exception e) {
				logger.error("Cannot register " + kind + " " + element.getAttribute(attribute), e);
			}
		}
	}

	private static Class<?> loadModelElementClass(IConfigurationElement element) throws ClassNotFoundException {
		return Platform.getBundle(element.getContributor().getName())
				.loadClass(element.getAttribute("modelElementClass"));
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
