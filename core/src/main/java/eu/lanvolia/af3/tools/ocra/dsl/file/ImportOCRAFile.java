package eu.lanvolia.af3.tools.ocra.dsl.file;

import com.google.inject.Injector;

import eu.lanvolia.af3.tools.ocra.dsl.file.oss.OSSFile;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.Resource.Diagnostic;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.resource.IResourceFactory;
import org.eclipse.xtext.resource.XtextResourceSet;

/**
 * Reads an OSS file with the OSS language and keeps its syntax and linking errors.
 */
public class ImportOCRAFile {

	private static Injector injector;

	private final List<String> errorMessages = new ArrayList<String>();

	/**
	 * Parses the OSS file and returns its content (null when nothing could be read). The errors found are
	 * then in {@link #getErrorMessages()}.
	 */
	public OSSFile getArchitecture(String fileName) {
		errorMessages.clear();
		Injector injector = getInjector();
		Resource resource = injector.getInstance(IResourceFactory.class).createResource(URI.createFileURI(fileName));
		injector.getInstance(XtextResourceSet.class).getResources().add(resource);
		try {
			resource.load(null);
		} catch (Exception e) {
			errorMessages.add("Cannot read " + fileName + ": " + e.getMessage());
			return null;
		}
		EcoreUtil.resolveAll(resource);
		for (Diagnostic error : resource.getErrors()) {
			errorMessages.add("Line " + error.getLine() + ": " + error.getMessage());
		}
		return resource.getContents().isEmpty() ? null : (OSSFile) resource.getContents().get(0);
	}

	/**
	 * The errors of the last file read, one message with its line each; empty when the file is fine.
	 */
	public List<String> getErrorMessages() {
		return errorMessages;
	}

	/** The injector of the OSS language, set up on first use. */
	private static synchronized Injector getInjector() {
		if (injector == null) {
			injector = new OSSStandaloneSetup().createInjectorAndDoEMFRegistration();
		}
		return injector;
	}
}
