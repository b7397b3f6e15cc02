package eu.lanvolia.af3.tools.codegen.xtext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.mwe.core.WorkflowContextDefaultImpl;
import org.eclipse.emf.mwe.core.issues.Issues;
import org.eclipse.emf.mwe.core.issues.IssuesImpl;
import org.eclipse.emf.mwe.core.monitor.NullProgressMonitor;
import org.eclipse.xtext.generator.Generator;
import org.eclipse.xtext.generator.LanguageConfig;
import org.eclipse.xtext.generator.builder.BuilderIntegrationFragment;
import org.eclipse.xtext.generator.ecore.EMFGeneratorFragment;
import org.eclipse.xtext.generator.exporting.QualifiedNamesFragment;
import org.eclipse.xtext.generator.grammarAccess.GrammarAccessFragment;
import org.eclipse.xtext.generator.parser.antlr.AntlrOptions;
import org.eclipse.xtext.generator.parser.antlr.XtextAntlrUiGeneratorFragment;
import org.eclipse.xtext.generator.parser.antlr.ex.rt.AntlrGeneratorFragment;
import org.eclipse.xtext.generator.resourceFactory.ResourceFactoryFragment;
import org.eclipse.xtext.generator.serializer.SerializerFragment;
import org.eclipse.xtext.ui.generator.contentAssist.JavaBasedContentAssistFragment;
import org.eclipse.xtext.ui.generator.labeling.LabelProviderFragment;
import org.eclipse.xtext.ui.generator.quickfix.QuickfixProviderFragment;

/**
 * Generates the code of Xtext grammars with the old Xtext 2.10 generator, run from plain Java.
 * Usage: {@code XtextCodeGenerator <runtime dir> <ui dir> <hand-written source roots> <grammar>...},
 * grammars in the order they use each other, source roots separated by the path separator.
 * Only the "src-gen" parts are kept; the generated "generate once" stubs are dropped, and so are
 * generated classes that a hand-written source root already holds, activators and executable
 * extension factories (the plug-in has its own).
 */
public class XtextCodeGenerator {

	/** Project name under which the runtime output is seen as platform:/resource. */
	private static final String PROJECT = "xtext-codegen-output";

	/** Runs the generation. */
	public static void main(String[] args) throws IOException {
		if(args.length < 4) {
			throw new IllegalArgumentException(
					"usage: XtextCodeGenerator <runtime dir> <ui dir> <hand-written roots> <grammar>...");
		}
		LogManager.getLoggerRepository().setThreshold(Level.WARN);
		Path work = Files.createTempDirectory("xtext-codegen");
		Path rt = work.resolve("rt");
		Path ui = work.resolve("ui");
		EcorePlugin.getPlatformResourceMap().put(PROJECT, URI.createFileURI(rt + "/"));
		// the generator copies resources (such as generated packages) whose URI has no known extension
		Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,
				new XMIResourceFactoryImpl());

		Generator generator = new Generator();
		generator.setPathRtProject(rt.toString());
		generator.setPathUiProject(ui.toString());
		generator.setProjectNameRt(PROJECT);
		generator.setMergeManifest(false);
		generator.setEncoding("UTF-8");
		generator.setLineDelimiter("\n");
		List<String> grammars = new ArrayList<>();
		for(int i = 3; i < args.length; i++) {
			LanguageConfig language = new LanguageConfig();
			// the grammars it uses: its own resource set has them first
			grammars.forEach(language::addLoadedResource);
			grammars.add(URI.createFileURI(Path.of(args[i]).toAbsolutePath().toString()).toString());
			language.setUri(grammars.get(grammars.size() - 1));
			addFragments(language);
			generator.addLanguage(language);
		}
		Issues issues = new IssuesImpl();
		generator.checkConfiguration(issues);
		generator.invoke(new WorkflowContextDefaultImpl(), new NullProgressMonitor(), issues);
		if(issues.hasErrors()) {
			throw new IllegalStateException("Xtext generation failed:\n" + issues);
		}

		List<Path> handWritten = Stream.of(args[2].split(File.pathSeparator)).map(Path::of).toList();
		move(rt.resolve("src-gen"), Path.of(args[0]), handWritten);
		move(ui.resolve("src-gen"), Path.of(args[1]), handWritten);
		delete(work);
	}

	/** Adds the fragments that give the layout the plug-in expects. */
	private static void addFragments(LanguageConfig language) {
		AntlrOptions options = new AntlrOptions();
		options.setBacktrack(true);
		options.setMemoize(true);
		language.addFragment(new GrammarAccessFragment());
		EMFGeneratorFragment emf = new EMFGeneratorFragment();
		emf.setUpdateBuildProperties(false);
		emf.setJavaModelDirectory("/" + PROJECT + "/src-gen");
		language.addFragment(emf);
		SerializerFragment serializer = new SerializerFragment();
		serializer.setGenerateStub(false);
		language.addFragment(serializer);
		language.addFragment(new ResourceFactoryFragment());
		AntlrGeneratorFragment parser = new AntlrGeneratorFragment();
		parser.setOptions(options);
		language.addFragment(parser);
		language.addFragment(new QualifiedNamesFragment());
		language.addFragment(new BuilderIntegrationFragment());
		language.addFragment(new LabelProviderFragment());
		language.addFragment(new QuickfixProviderFragment());
		language.addFragment(new JavaBasedContentAssistFragment());
		XtextAntlrUiGeneratorFragment contentAssistParser = new XtextAntlrUiGeneratorFragment();
		contentAssistParser.setOptions(options);
		language.addFragment(contentAssistParser);
	}

	/** Moves the generated files to the target folder, leaving out the dropped ones. */
	private static void move(Path from, Path to, List<Path> handWritten) throws IOException {
		delete(to);
		try(Stream<Path> files = Files.walk(from)) {
			for(Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator) {
				Path relative = from.relativize(file);
				String name = file.getFileName().toString();
				if(name.endsWith("ExecutableExtensionFactory.java") || name.endsWith("Activator.java")
						|| handWritten.stream().anyMatch(root -> Files.exists(root.resolve(relative)))) {
					continue;
				}
				Files.createDirectories(to.resolve(relative).getParent());
				Files.move(file, to.resolve(relative), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Deletes a folder with its contents, if it exists. */
	private static void delete(Path folder) throws IOException {
		if(!Files.exists(folder)) {
			return;
		}
		try(Stream<Path> files = Files.walk(folder)) {
			for(Path file : (Iterable<Path>)files.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(file);
			}
		}
	}
}
