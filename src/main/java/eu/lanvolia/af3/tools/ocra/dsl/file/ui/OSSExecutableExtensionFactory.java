/*
 * Lets extension points create OSS UI classes through Guice, using the bundle and injector held by
 * the contract plugin's activator.
 */
package eu.lanvolia.af3.tools.ocra.dsl.file.ui;

import com.google.inject.Injector;

import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.internal.ContractActivator;

import org.eclipse.xtext.ui.guice.AbstractGuiceAwareExecutableExtensionFactory;
import org.osgi.framework.Bundle;

public class OSSExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {

	@Override
	protected Bundle getBundle() {
		return ContractActivator.getInstance().getBundle();
	}
	
	@Override
	protected Injector getInjector() {
		// The key must equal the language name that the activator registers.
		return ContractActivator.getInstance().getInjector("eu.lanvolia.af3.tools.ocra.dsl.file.OSS");
	}
	
}
