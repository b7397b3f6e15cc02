/*
 * Registers defaults for the OCRA executable path and the execution timeout, so reads of either
 * key return a defined value before the user saves anything.
 */
package eu.lanvolia.af3.tools.ocra.ui.preferences.tools;

import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;
import eu.lanvolia.af3.tools.ocra.ui.preferences.PreferenceConstants;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize the preferences.
 */
public class ToolsPreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {
	
		IPreferenceStore store = OcraUIActivator.getDefault().getPreferenceStore();
		
		// These keys must match the ones used by the tools preference page; an empty path means no
		// executable is configured yet.
		store.setDefault("tools.ocra.executable", "");
		store.setDefault("tools.ocra.timeout", PreferenceConstants.OCRA_EXECUTION_TIMEOUT_DEFAULT);
	}
}
