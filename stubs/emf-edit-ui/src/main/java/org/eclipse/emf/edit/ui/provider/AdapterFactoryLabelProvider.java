// Stand-in for the EMF edit UI bundle (org.eclipse.emf.edit.ui): only what Xtext 2.10 UI calls.
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/** Label provider whose texts and images come from the elements' item label providers of emf.edit. */
public class AdapterFactoryLabelProvider extends LabelProvider {

	/** The factory that adapts elements to {@link IItemLabelProvider}. */
	protected AdapterFactory adapterFactory;

	/** Creates the label provider on the given adapter factory. */
	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	@Override
	public String getText(Object object) {
		IItemLabelProvider provider = (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
		return provider != null ? provider.getText(object) : super.getText(object);
	}

	@Override
	public Image getImage(Object object) {
		IItemLabelProvider provider = (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
		return provider != null ? ExtendedImageRegistry.getInstance().getImage(provider.getImage(object)) : null;
	}
}
