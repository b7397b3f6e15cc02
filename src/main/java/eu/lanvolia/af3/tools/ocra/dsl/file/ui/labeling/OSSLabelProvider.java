package eu.lanvolia.af3.tools.ocra.dsl.file.ui.labeling;

import com.google.inject.Inject;

import eu.lanvolia.af3.tools.ocra.dsl.file.oss.Component;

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

	/**
	 * A component is known by its type name (its first text attribute is the comment).
	 */
	String text(Component component) {
		return component.getType();
	}

}
