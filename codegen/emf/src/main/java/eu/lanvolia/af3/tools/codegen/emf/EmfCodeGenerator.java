package eu.lanvolia.af3.tools.codegen.emf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.emf.codegen.ecore.generator.Generator;
import org.eclipse.emf.codegen.ecore.generator.GeneratorAdapterFactory;
import org.eclipse.emf.codegen.ecore.genmodel.GenJDKLevel;
import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.codegen.ecore.genmodel.GenModelPackage;
import org.eclipse.emf.codegen.ecore.genmodel.GenPackage;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenBaseGeneratorAdapter;
import org.eclipse.emf.codegen.ecore.genmodel.generator.GenModelGeneratorAdapterFactory;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Generates the EMF model code of .genmodel files into a source folder.
 * Usage: {@code EmfCodeGenerator <output dir> <genmodel>...}. Packages used from other
 * .genmodel files (usedGenPackages, e.g. by relative paths) are not generated.
 */
public class EmfCodeGenerator {

	/** Project name under which the output dir is seen as platform:/resource. */
	private static final String OUTPUT_PROJECT = "emf-codegen-output";

	/** Runs the generation. */
	public static void main(String[] args) throws IOException {
		if(args.length < 2) {
			throw new IllegalArgumentException("usage: EmfCodeGenerator <output dir> <genmodel>...");
		}
		Path output = Path.of(args[0]).toAbsolutePath();
		if(Files.exists(output)) {
			try(Stream<Path> files = Files.walk(output)) {
				for(Path file : (Iterable<Path>)files.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(file);
				}
			}
		}
		Files.createDirectories(output);

		EcorePackage.eINSTANCE.eClass();
		GenModelPackage.eINSTANCE.eClass();
		GeneratorAdapterFactory.Descriptor.Registry.INSTANCE.addDescriptor(GenModelPackage.eNS_URI,
				GenModelGeneratorAdapterFactory.DESCRIPTOR);

		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("ecore",
				new EcoreResourceFactoryImpl());
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("genmodel",
				new XMIResourceFactoryImpl());
		resourceSet.getURIConverter().getURIMap().put(
				URI.createPlatformResourceURI("/" + OUTPUT_PROJECT + "/", false),
				URI.createFileURI(output.toString() + File.separator));

		List<GenModel> genModels = new ArrayList<>();
		for(int i = 1; i < args.length; i++) {
			URI uri = URI.createFileURI(new File(args[i]).getAbsolutePath());
			genModels.add((GenModel)resourceSet.getResource(uri, true).getContents().get(0));
		}
		EcoreUtil.resolveAll(resourceSet);
		// Complete every genmodel (also the used ones): lean files list only the packages.
		for(Resource resource : new ArrayList<>(resourceSet.getResources())) {
			for(Object root : resource.getContents()) {
				if(root instanceof GenModel) {
					complete((GenModel)root);
				}
			}
		}

		for(GenModel genModel : genModels) {
			genModel.setModelDirectory("/" + OUTPUT_PROJECT);
			genModel.setCanGenerate(true);
			// Packages that the used genmodels hold but the genmodel does not list.
			genModel.getUsedGenPackages().addAll(genModel.computeMissingUsedGenPackages());
			Diagnostic diagnostic = genModel.diagnose();
			if(diagnostic.getSeverity() == Diagnostic.ERROR) {
				throw new IllegalStateException(genModel.eResource().getURI() + ": " + diagnostic);
			}
			Generator generator = new Generator();
			generator.setInput(genModel);
			diagnostic = generator.generate(genModel, GenBaseGeneratorAdapter.MODEL_PROJECT_TYPE,
					new BasicMonitor());
			if(diagnostic.getSeverity() == Diagnostic.ERROR) {
				throw new IllegalStateException(genModel.eResource().getURI() + ": " + diagnostic);
			}
		}
	}

	/** Adds the missing generator elements of the genmodel's packages and sets the Java level. */
	private static void complete(GenModel genModel) {
		genModel.reconcile();
		genModel.setComplianceLevel(GenJDKLevel.JDK80_LITERAL);
		for(GenPackage genPackage : genModel.getGenPackages()) {
			genPackage.initialize(genPackage.getEcorePackage());
		}
	}
}
