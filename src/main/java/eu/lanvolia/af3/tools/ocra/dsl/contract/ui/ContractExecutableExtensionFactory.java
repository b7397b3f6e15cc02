package eu.lanvolia.af3.tools.ocra.dsl.contract.ui;

import com.google.inject.Injector;

import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.internal.ContractActivator;

import org.eclipse.xtext.ui.guice.AbstractGuiceAwareExecutableExtensionFactory;
import org.osgi.framework.Bundle;

/**
 * Lets plugin extensions create their classes through the Guice injector of the Contract language.
 */
public class ContractExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {

	@Override
	protected Bundle getBundle() {
		return ContractActivator.getInstance().getBundle();
	}

	@Override
	protected Injector getInjector() {
		return ContractActivator.getInstance().getInjector(ContractActivator.EU_FBK_AF3_TOOLS_OCRA_DSL_CONTRACT_CONTRACT);
	}
}
