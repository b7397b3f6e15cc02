/* Stand-in for AF3: the tooling kernel's model marker view. */
package org.fortiss.tooling.kernel.ui.internal.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.fortiss.tooling.kernel.extension.data.IConstraintViolation;
import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;
import org.fortiss.tooling.kernel.service.IPersistencyService;
import org.fortiss.tooling.kernel.service.listener.IPersistencyServiceListener;
import org.fortiss.tooling.kernel.ui.service.IMarkerService;

/** Lists the constraint violations of all loaded model files. */
public class MarkerViewPart extends ViewPart implements IPersistencyServiceListener {

	/** The view id. */
	public static final String ID = "org.fortiss.tooling.kernel.model.marker";

	private TableViewer viewer;

	/** {@inheritDoc} */
	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		TableViewerColumn element = new TableViewerColumn(viewer, SWT.NONE);
		element.getColumn().setText("Element");
		element.getColumn().setWidth(200);
		element.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object violation) {
				EObject source = ((IConstraintViolation<?>)violation).getSource();
				Object name = source.eGet(source.eClass().getEStructuralFeature("name"));
				return source.eClass().getName() + (name == null ? "" : " " + name);
			}
		});
		TableViewerColumn problem = new TableViewerColumn(viewer, SWT.NONE);
		problem.getColumn().setText("Problem");
		problem.getColumn().setWidth(400);
		problem.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object violation) {
				return ((IConstraintViolation<?>)violation).getExplanation();
			}
		});
		IPersistencyService.getInstance().addTopLevelElementListener(this);
		viewer.setInput(collectViolations());
		getSite().setSelectionProvider(viewer);
	}

	private static List<IConstraintViolation<? extends EObject>> collectViolations() {
		List<IConstraintViolation<? extends EObject>> violations = new ArrayList<>();
		for(ITopLevelElement topLevelElement : IPersistencyService.getInstance().getTopLevelElements()) {
			EObject root = topLevelElement.getRootModelElement();
			if(root != null) {
				violations.addAll(IMarkerService.getInstance().getViolations(root));
				for(EObject element : (Iterable<EObject>)() -> EcoreUtil.getAllContents(root, true)) {
					violations.addAll(IMarkerService.getInstance().getViolations(element));
				}
			}
		}
		return violations;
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

	private void refresh() {
		viewer.getControl().getDisplay().asyncExec(() -> {
			if(!viewer.getControl().isDisposed()) {
				viewer.setInput(collectViolations());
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
}
