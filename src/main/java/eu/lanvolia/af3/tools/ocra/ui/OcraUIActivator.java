package eu.lanvolia.af3.tools.ocra.ui;

import eu.lanvolia.af3.tools.ocra.OcraActivator;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.internal.ContractActivator;
import eu.lanvolia.af3.tools.ocra.ui.preferences.debug.DebugPreferencePage;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator for the OCRA UI. On start it sets up file logging, the close-editors
 * preference and the development-mode system property.
 */
public class OcraUIActivator extends ContractActivator {
	public static final String PLUGIN_ID = OcraUIActivator.class.getPackage().getName();
	private static OcraUIActivator plugin;
	
	/**
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after the superclass has started, so getDefault returns null until then.
		plugin = this;
		
		 // Configure logging
		String level = getPreferenceStore().getString("debug.logLevel");
		Logger logger = Logger.getLogger("eu.lanvolia.af3.tools.ocra");
		// Level.toLevel falls back to DEBUG for an empty or unrecognised level string.
		logger.setLevel(Level.toLevel(level));
		
		IPath location = OcraActivator.getDefault().getStateLocation();
		// Writes .log into the core OcraActivator's state location. Append is false, so each start
		// overwrites the previous log.
		FileAppender appender = new FileAppender(new PatternLayout("%d [%t] %-5p %c - %m%n"), location.toString() + "/.log", false);
		logger.addAppender(appender);
		appender.activateOptions();

		final String pref = "CLOSE_EDITORS_ON_EXIT";
		// Forces editors to close on workbench exit, overwriting the workbench setting on every
		// start.
		PlatformUI.getPreferenceStore().setValue(pref, true);
		
		boolean enableMonolithicCheck = getPreferenceStore().getBoolean("debug.developmentMode");
		// Mirrors the development-mode preference into a system property, always as the literal
		// "true" or "false".
		System.setProperty(DebugPreferencePage.DEVELOPMENT_MODE_PROPERTY_NAME, enableMonolithicCheck ? "true" : "false");
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops so getDefault returns null during shutdown.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 *
	 * @return the shared instance.
	 */
	public static OcraUIActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path.
	 *
	 * @param path the path of the image file.
	 * @return the image descriptor.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns the image of the file at the given plug-in relative path, shared through the plug-in's
	 * image registry, which disposes it.
	 *
	 * @param path the path of the image file.
	 * @return the image.
	 */
	public static Image getImage(String path) {
		ImageRegistry registry = getDefault().getImageRegistry();
		if (registry.getDescriptor(path) == null) {
			registry.put(path, getImageDescriptor(path));
		}
		return registry.get(path);
	}
}
