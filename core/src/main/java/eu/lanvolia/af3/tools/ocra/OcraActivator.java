package eu.lanvolia.af3.tools.ocra;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/** The activator of the core OCRA plug-in. */
public class OcraActivator extends Plugin {

	private static OcraActivator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/** Returns the shared instance. */
	public static OcraActivator getDefault() {
		return plugin;
	}
}
