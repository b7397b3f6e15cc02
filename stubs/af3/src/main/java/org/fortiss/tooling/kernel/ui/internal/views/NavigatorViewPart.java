/* Stand-in for AF3: the tooling kernel's model navigator view. */
package org.fortiss.tooling.kernel.ui.internal.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.fortiss.af3.component.model.CausalitySpecification;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.expression.model.definitions.Enumeration;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.model.IProjectRootElement;
import org.fortiss.tooling.base.compose.HierarchicElementCompositorBase;
import org.fortiss.tooling.base.model.element.IHierarchicElement;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;
import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;
import org.fortiss.tooling.kernel.extension.data.Prototype;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.fortiss.tooling.kernel.service.IPersistencyService;
import org.fortiss.tooling.kernel.service.listener.IPersistencyServiceListener;
import org.fortiss.tooling.kernel.ui.extension.IContextMenuContributor;
import org.fortiss.tooling.kernel.ui.extension.base.ModelElementHandlerBase;
import org.fortiss.tooling.kernel.ui.extension.data.ContextMenuContextProvider;
import org.fortiss.tooling.kernel.ui.internal.KernelExtensions;

/**
 * Tree of the loaded model files. Labels, icons, order and open requests come from the registered
 * model element handlers; the context menu holds new elements from the registered prototypes,
 * Delete through the registered compositors, the registered contributors' items and the popup
 * menu contributions.
 */
public class NavigatorViewPart extends ViewPart implements ContextMenuContextProvider, IPersistencyServiceListener {

	/** The view id, also the id of its context menu. */
	public static final String ID = "org.fortiss.tooling.kernel.model.navigator";

	private TreeViewer viewer;

	private LocalResourceManager resources;

	/** {@inheritDoc} */
	@Override
	public void createPartControl(Composite parent) {
		resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ContentProvider());
		viewer.setLabelProvider(new NavigatorLabelProvider());
		viewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer v, Object e1, Object e2) {
				// The sort is stable, so elements of equal weight keep the model's order.
				return Integer.compare(getWeight(e1), getWeight(e2));
			}
		});
		viewer.addDoubleClickListener(event -> open(((IStructuredSelection)event.getSelection()).getFirstElement()));
		IPersistencyService.getInstance().addTopLevelElementListener(this);
		viewer.setInput(IPersistencyService.getInstance());
		getSite().setSelectionProvider(viewer);

		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(ID, menuManager, viewer);
	}

	/** {@inheritDoc} */
	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		IPersistencyService.getInstance().removeTopLevelElementListener(this);
		super.dispose();
	}

	private static KernelExtensions extensions() {
		return KernelExtensions.getInstance();
	}

	private static int getWeight(Object element) {
		ModelElementHandlerBase<EObject> handler = extensions().getHandler((EObject)element);
		return handler == null ? 0 : handler.getNavigatorViewWeight((EObject)element);
	}

	private void open(Object element) {
		ModelElementHandlerBase<EObject> handler = extensions().getHandler((EObject)element);
		if(handler != null) {
			handler.handleOpenModelElementRequest((EObject)element);
		} else {
			viewer.setExpandedState(element, !viewer.getExpandedState(element));
		}
	}

	private void fillContextMenu(IMenuManager menu) {
		menu.add(new GroupMarker("new"));
		menu.add(new Separator("global"));
		menu.add(new GroupMarker("afterglobal"));
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		if(!(viewer.getStructuredSelection().getFirstElement() instanceof EObject)) {
			return;
		}
		EObject element = (EObject)viewer.getStructuredSelection().getFirstElement();

		MenuManager newMenu = new MenuManager("New");
		for(Prototype prototype : extensions().getPrototypes()) {
			IAction action = createNewElementAction(element, prototype);
			if(action != null) {
				newMenu.add(action);
			}
		}
		if(!newMenu.isEmpty()) {
			menu.appendToGroup("new", newMenu);
		}

		EObject container = element.eContainer();
		for(HierarchicElementCompositorBase<IHierarchicElement> compositor : extensions().getCompositors(container)) {
			if(compositor.canDecompose(element)) {
				menu.appendToGroup("global", new Action("Delete") {
					@Override
					public void run() {
						// In this stub the change runs at once and cannot be undone, unlike AF3,
						// whose command stack service keeps executed commands for undo and redo.
						ICommandStackService.getInstance().runAsCommand(container, () -> compositor.decompose(element));
					}
				});
				break;
			}
		}

		for(IContextMenuContributor contributor : extensions().getContributors()) {
			String section = contributor.getMenuSectionID();
			if(section == null || menu.find(section) == null) {
				section = IWorkbenchActionConstants.MB_ADDITIONS;
			}
			for(IContributionItem item : contributor.getContributedItems(element, this)) {
				menu.appendToGroup(section, item);
			}
		}
	}

	/** Returns the action adding a copy of the prototype to the element, or null if none may. */
	private static IAction createNewElementAction(EObject element, Prototype prototype) {
		for(HierarchicElementCompositorBase<IHierarchicElement> compositor : extensions().getCompositors(element)) {
			if(compositor.canComposePrototype(prototype) &&
					compositor.canCompose((IHierarchicElement)element, prototype.getPrototype(), null)) {
				return new Action(prototype.getName()) {
					@Override
					public void run() {
						ICommandStackService.getInstance().runAsCommand(element, () -> compositor
								.compose((IHierarchicElement)element, prototype.getPrototypeCopy(), null));
					}
				};
			}
		}
		// The host's own rule: a specification is added to a component's specifications.
		if(element instanceof Component && prototype.getPrototype() instanceof IModelElementSpecification) {
			return new Action(prototype.getName()) {
				@Override
				public void run() {
					ICommandStackService.getInstance().runAsCommand(element, () -> ((Component)element)
							.addSpecification((IModelElementSpecification)prototype.getPrototypeCopy()));
				}
			};
		}
		return null;
	}

	private void refresh() {
		viewer.getControl().getDisplay().asyncExec(() -> {
			if(!viewer.getControl().isDisposed()) {
				viewer.refresh();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void topLevelElementAdded(ITopLevelElement topLevelElement) {
		refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void topLevelElementRemoved(ITopLevelElement topLevelElement) {
		refresh();
	}

	/** {@inheritDoc} */
	@Override
	public void topLevelElementContentChanged(ITopLevelElement topLevelElement) {
		refresh();
	}

	/** The loaded model files' roots and the shown elements below them. */
	private static class ContentProvider implements ITreeContentProvider {

		/** {@inheritDoc} */
		@Override
		public Object[] getElements(Object input) {
			List<EObject> roots = new ArrayList<>();
			for(ITopLevelElement topLevelElement : ((IPersistencyService)input).getTopLevelElements()) {
				if(topLevelElement.getRootModelElement() != null) {
					roots.add(topLevelElement.getRootModelElement());
				}
			}
			return roots.toArray();
		}

		/** {@inheritDoc} */
		@Override
		public Object[] getChildren(Object parent) {
			List<EObject> children = new ArrayList<>();
			for(EObject child : ((EObject)parent).eContents()) {
				if(extensions().getHandler(child) != null || child instanceof IProjectRootElement ||
						child instanceof Component || child instanceof Enumeration ||
						child instanceof IModelElementSpecification && !(child instanceof CausalitySpecification)) {
					children.add(child);
				}
			}
			return children.toArray();
		}

		/** {@inheritDoc} */
		@Override
		public Object getParent(Object element) {
			return ((EObject)element).eContainer();
		}

		/** {@inheritDoc} */
		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}
	}

	/** Labels and icons from the handlers, else the element's name and a generic icon. */
	private class NavigatorLabelProvider extends LabelProvider {

		/** {@inheritDoc} */
		@Override
		public String getText(Object element) {
			EObject object = (EObject)element;
			ModelElementHandlerBase<EObject> handler = extensions().getHandler(object);
			if(handler != null) {
				return handler.getName(object);
			}
			Object name = object.eClass().getEStructuralFeature("name") instanceof EAttribute
					? object.eGet(object.eClass().getEStructuralFeature("name")) : null;
			if(name != null) {
				return name.toString();
			}
			// Unnamed elements show their kind and their first text attribute, e.g. an atom's id.
			for(EAttribute attribute : object.eClass().getEAllAttributes()) {
				if(!attribute.isMany() && attribute.getEType().getInstanceClass() == String.class &&
						object.eGet(attribute) != null) {
					return object.eClass().getName() + " " + object.eGet(attribute);
				}
			}
			return object.eClass().getName();
		}

		/** {@inheritDoc} */
		@Override
		public Image getImage(Object element) {
			ModelElementHandlerBase<EObject> handler = extensions().getHandler((EObject)element);
			ImageDescriptor descriptor = handler == null ? null : handler.getIconImageDescriptor();
			if(descriptor != null) {
				return resources.create(descriptor);
			}
			return PlatformUI.getWorkbench().getSharedImages().getImage(
					element instanceof FileProject ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT);
		}
	}
}
