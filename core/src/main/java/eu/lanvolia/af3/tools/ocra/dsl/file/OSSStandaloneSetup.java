package eu.lanvolia.af3.tools.ocra.dsl.file;

/**
 * Registers the OSS language (and the contract language it uses) outside the workbench.
 */
public class OSSStandaloneSetup extends OSSStandaloneSetupGenerated {
}
