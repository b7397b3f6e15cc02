package eu.lanvolia.af3.tools.ocra.dsl.contract.ui.quickfix;

import org.eclipse.xtext.ui.editor.quickfix.DefaultQuickfixProvider;

/**
 * Quickfix provider for the contract language.
 */
public class ContractQuickfixProvider extends DefaultQuickfixProvider {
}
