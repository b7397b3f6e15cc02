package eu.lanvolia.af3.tools.ocra.dsl.file.ui.labeling;

import com.google.inject.Inject;

import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.xtext.ui.label.DefaultEObjectLabelProvider;

/**
 * Provides labels for EObjects.
 */
public class OSSLabelProvider extends DefaultEObjectLabelProvider {

	/**
	 * Guice supplies the adapter-factory label provider that the superclass delegates to.
	 */
	@Inject
	public OSSLabelProvider(AdapterFactoryLabelProvider delegate) {
		super(delegate);
	}

}
