package eu.lanvolia.af3.tools.ocra.dsl.file.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Use this class to register components to be used within the Eclipse IDE.
 */
public class OSSUiModule extends AbstractOSSUiModule {

	/**
	 * Extra bindings go in this class.
	 */
	public OSSUiModule(AbstractUIPlugin plugin) {
		super(plugin);
	}

}
