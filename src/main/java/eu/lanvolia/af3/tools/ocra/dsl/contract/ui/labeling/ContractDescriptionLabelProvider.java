package eu.lanvolia.af3.tools.ocra.dsl.contract.ui.labeling;

import org.eclipse.xtext.ui.label.DefaultDescriptionLabelProvider;

/**
 * Provides labels for IEObjectDescriptions and IResourceDescriptions.
 */
public class ContractDescriptionLabelProvider extends DefaultDescriptionLabelProvider {
}
