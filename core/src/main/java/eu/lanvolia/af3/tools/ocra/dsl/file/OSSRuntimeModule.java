package eu.lanvolia.af3.tools.ocra.dsl.file;

/**
 * Runtime services of the OSS language: the generated ones.
 */
public class OSSRuntimeModule extends AbstractOSSRuntimeModule {
}
