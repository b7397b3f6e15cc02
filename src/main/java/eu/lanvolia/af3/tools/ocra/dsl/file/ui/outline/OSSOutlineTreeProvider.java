package eu.lanvolia.af3.tools.ocra.dsl.file.ui.outline;

import org.eclipse.xtext.ui.editor.outline.impl.DefaultOutlineTreeProvider;

/**
 * Customization of the default outline structure.
 */
public class OSSOutlineTreeProvider extends DefaultOutlineTreeProvider {

}
