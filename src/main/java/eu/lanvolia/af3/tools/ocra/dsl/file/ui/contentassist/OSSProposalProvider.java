package eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist;

/**
 * Content assist of the OSS language, as the grammar gives it.
 */
public class OSSProposalProvider extends AbstractOSSProposalProvider {
}
