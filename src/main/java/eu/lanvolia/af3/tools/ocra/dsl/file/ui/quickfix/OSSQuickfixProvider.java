package eu.lanvolia.af3.tools.ocra.dsl.file.ui.quickfix;

import org.eclipse.xtext.ui.editor.quickfix.DefaultQuickfixProvider;

/**
 * Default quick fix provider for the OSS language.
 */
public class OSSQuickfixProvider extends DefaultQuickfixProvider {

}
