/*
 * Adds an error overlay to contract nodes when the marker service reports constraint violations on
 * their contract. The listener and disposal methods are empty and no property marks labels stale,
 * so overlays change only through calls to decorate.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.contract;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeViewLableProvider;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.ui.PlatformUI;
import org.fortiss.tooling.kernel.extension.data.IConstraintViolation;
import org.fortiss.tooling.kernel.ui.service.IMarkerService;

/**
 * The Class ContractDecorator.
 */
public class ContractDecorator extends TreeViewLableProvider implements
		ILightweightLabelDecorator {

	/** The Constant ID. */
	public static final String ID = "eu.lanvolia.af3.tools.ocra.ui.views.contract.ContractDecorator";

	/**{@inheritDoc}
	 */
	@Override
	public void addListener(final ILabelProviderListener listener) {
		
	}

	/**{@inheritDoc}
	 */
	@Override
	public void dispose() {
		
	}

	/**{@inheritDoc}
	 */
	@Override
	public boolean isLabelProperty(final Object element, final String property) {
		return false;
	}

	/**{@inheritDoc}
	 */
	@Override
	public void removeListener(final ILabelProviderListener listener) {
		
	}

	/**{@inheritDoc}
	 */
	@Override
	public void decorate(final Object element, final IDecoration decoration) {
		
		// Elements are expected to be ContractTreeObject leaves; the Contract stored as their
		// content provider is the object whose markers are queried.
		Contract contract = (Contract) ((ContractTreeObject) element)
				.getContentProvider();

		Collection<IConstraintViolation<? extends EObject>> violations = IMarkerService
				.getInstance().getViolations(contract);
		
		// A null or an empty collection both count as no violation, and the label is then left
		// undecorated.
		if(violations != null && !violations.isEmpty()) {
			// The overlay image is looked up by key from the workbench's shared images.
			ImageDescriptor imageDescriptor = PlatformUI.getWorkbench()
					.getSharedImages()
					.getImageDescriptor("IMG_DEC_FIELD_ERROR");
			decoration.addOverlay(imageDescriptor);
		}
	}

}
