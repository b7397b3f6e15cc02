/*
 * Plug-in activator that keeps a static handle to the running bundle and builds one Guice injector
 * per supported language on first request. start must have run before getInstance returns a usable
 * object, and stop clears both the cached injectors and that handle. Each injector combines a
 * runtime module, the shared Xtext state module and a UI module chosen by the language name. Only
 * the contract and OSS language names are recognised.
 */
package eu.lanvolia.af3.tools.ocra.dsl.contract.ui.internal;

import com.google.common.collect.Maps;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import eu.lanvolia.af3.tools.ocra.dsl.contract.ContractRuntimeModule;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.ContractUiModule;
import eu.lanvolia.af3.tools.ocra.dsl.file.OSSRuntimeModule;
import eu.lanvolia.af3.tools.ocra.dsl.file.ui.OSSUiModule;

import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.ui.shared.SharedStateModule;
import org.eclipse.xtext.util.Modules2;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator that creates and caches one Guice injector per language.
 */
public class ContractActivator extends AbstractUIPlugin {
	
	public static final String EU_FBK_AF3_TOOLS_OCRA_DSL_CONTRACT_CONTRACT = "eu.lanvolia.af3.tools.ocra.dsl.contract.Contract";
	public static final String EU_FBK_AF3_TOOLS_OCRA_DSL_FILE_OSS = "eu.lanvolia.af3.tools.ocra.dsl.file.OSS";
	
	private static final Logger logger = Logger.getLogger(ContractActivator.class);
	
	private static ContractActivator INSTANCE;
	
	/**
	 * Caches injectors by language name. getInjector guards access with the map's own lock, so
	 * concurrent first requests for one language create just one injector.
	 */
	private Map<String, Injector> injectors = Collections.synchronizedMap(Maps.<String, Injector> newHashMapWithExpectedSize(1));
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		INSTANCE = this;
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		injectors.clear();
		INSTANCE = null;
		super.stop(context);
	}
	
	public static ContractActivator getInstance() {
		return INSTANCE;
	}
	
	public Injector getInjector(String language) {
		synchronized (injectors) {
			Injector injector = injectors.get(language);
			if (injector == null) {
				// The injector is stored only after createInjector returns, so a failed creation
				// leaves nothing cached and the next call tries again.
				injectors.put(language, injector = createInjector(language));
			}
			return injector;
		}
	}
	
	protected Injector createInjector(String language) {
		try {
			Module runtimeModule = getRuntimeModule(language);
			Module sharedStateModule = getSharedStateModule();
			Module uiModule = getUiModule(language);
			// Modules2.mixin layers the modules in the order given, so UI bindings take precedence
			// over shared-state and runtime bindings.
			Module mergedModule = Modules2.mixin(runtimeModule, sharedStateModule, uiModule);
			return Guice.createInjector(mergedModule);
		} catch (Exception e) {
			// Any failure is logged and rethrown wrapped in a RuntimeException, including the
			// IllegalArgumentException for an unknown language.
			logger.error("Failed to create injector for " + language);
			logger.error(e.getMessage(), e);
			throw new RuntimeException("Failed to create injector for " + language, e);
		}
	}
	
	protected Module getRuntimeModule(String grammar) {
		if (EU_FBK_AF3_TOOLS_OCRA_DSL_CONTRACT_CONTRACT.equals(grammar)) {
			return new ContractRuntimeModule();
		}
		if (EU_FBK_AF3_TOOLS_OCRA_DSL_FILE_OSS.equals(grammar)) {
			return new OSSRuntimeModule();
		}
		throw new IllegalArgumentException(grammar);
	}
	
	protected Module getUiModule(String grammar) {
		if (EU_FBK_AF3_TOOLS_OCRA_DSL_CONTRACT_CONTRACT.equals(grammar)) {
			return new ContractUiModule(this);
		}
		if (EU_FBK_AF3_TOOLS_OCRA_DSL_FILE_OSS.equals(grammar)) {
			return new OSSUiModule(this);
		}
		throw new IllegalArgumentException(grammar);
	}
	
	protected Module getSharedStateModule() {
		return new SharedStateModule();
	}
	
}
