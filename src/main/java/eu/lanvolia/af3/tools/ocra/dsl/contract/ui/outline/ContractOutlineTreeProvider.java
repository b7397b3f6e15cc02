package eu.lanvolia.af3.tools.ocra.dsl.contract.ui.outline;

import org.eclipse.xtext.ui.editor.outline.impl.DefaultOutlineTreeProvider;

/**
 * Outline provider for the contract language.
 */
public class ContractOutlineTreeProvider extends DefaultOutlineTreeProvider {
}
