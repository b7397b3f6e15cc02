package eu.lanvolia.af3.tools.ocra.dsl.file.ui.labeling;

import org.eclipse.xtext.ui.label.DefaultDescriptionLabelProvider;

/**
 * Provides labels for an IEObjectDescriptions and IResourceDescriptions
 */
public class OSSDescriptionLabelProvider extends DefaultDescriptionLabelProvider {


}
