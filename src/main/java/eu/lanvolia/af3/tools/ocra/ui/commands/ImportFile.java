/*
 * Eclipse command handler that imports an external contract file into an AF3 component
 * architecture. execute reads the current selection, asks for a file filtered by the
 * import_file_type parameter (default oss), then shows OssImportDialog for layout options. If no
 * ComponentArchitecture is selected, it runs the new-AF3-project command and creates an
 * architecture in the project that command added. For oss files, ImportOCRAFile parses the file,
 * the top component is tagged and the model saved, and OCRALogicalFileToAF3 compiles the parsed
 * file into that top component before a second save. The import runs under a busy cursor on the
 * calling thread.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import eu.lanvolia.af3.tools.ocra.dsl.file.ImportOCRAFile;
import eu.lanvolia.af3.tools.ocra.dsl.file.OCRALogicalFileToAF3;
import eu.lanvolia.af3.tools.ocra.dsl.file.oss.OSSFile;
import eu.lanvolia.af3.tools.ocra.ui.dialog.OssImportDialog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentArchitecture;
import org.fortiss.af3.component.utils.ComponentArchitectureUtils;
import org.fortiss.af3.component.utils.ComponentModelElementFactory;
import org.fortiss.af3.project.model.impl.FileProjectImpl;
import org.fortiss.tooling.kernel.extension.data.ITopLevelElement;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.fortiss.tooling.kernel.service.IPersistencyService;

public class ImportFile extends AbstractCommand {

	@SuppressWarnings("javadoc")
	private static final Logger logger = Logger.getLogger(ImportFile.class);
	
	/**
	 * Returned by getDescription, which also serves as the title of the overwrite warning shown
	 * before importing.
	 */
	private final String description;
	
	/**
	 * Constructor
	 */
	public ImportFile() {
		this.description = "Import File";
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		
		// Gets the model element selected on the current active View
		if (!(event.getApplicationContext() instanceof IEvaluationContext)) {
			return null;
		}
		
		Object selection = ((IEvaluationContext) event.getApplicationContext()).getDefaultVariable();	
		if (!(selection instanceof Collection<?>)) {
			return null;
		}
		
		// An empty selection passes this check; it finds no architecture below, so a new project
		// is created.
		if (((Collection<?>)selection).size() > 1)
			return null;
		
		final String type;
		
		// With no parameter the type is oss, so the dialog filter below becomes "*.oss"; the same
		// string later picks the import branch.
		if (event.getParameter("eu.lanvolia.af3.tools.ocra.ui.import_file_type") == null)
			type = "oss";
		else
			type = event.getParameter("eu.lanvolia.af3.tools.ocra.ui.import_file_type");
		
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	    FileDialog fd = new FileDialog(shell, SWT.OPEN);
	    fd.setText("Choose the file to import");
	    fd.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
	    String[] filterExt = { "*."+type };
	    fd.setFilterExtensions(filterExt);
	    
	    // fd.open() returns null when the dialog is cancelled, which ends the command before
	    // anything is changed.
	    final String fileName = fd.open();
	    if (fileName == null || fileName.isEmpty()) {
	    	return null;
	    }
	    
		ComponentArchitecture architecture = null;
		// The selection holds at most one element here, so this finds either that single
		// architecture or nothing.
		for (Object elem : (Collection<?>) selection) {
			if (elem instanceof ComponentArchitecture) {
				architecture = (ComponentArchitecture) elem;
				break;
			}
		}
	    
		final OssImportDialog parameterDialog = new OssImportDialog(shell);
		parameterDialog.open();
		
		// Checked before any project is created, so stopping here leaves the workspace untouched.
		if (!parameterDialog.goAhed())
			return null;
		
		if (architecture == null) {
			// No architecture selected: create a new AF3 project holding one
			
			ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IPerspectiveDescriptor ocraPerspesctive = activePage.getPerspective();
			try {
		    	// Restore the current perspective after creating the project
		    	Set<IResource> beforeProjects = new HashSet<IResource>(); 
		    	// The members of af3Project are recorded before and after the new-project command;
		    	// the set difference below identifies the resource that command added.
		    	if (af3Project.members() != null)
		    		beforeProjects.addAll(Lists.newArrayList(af3Project.members()));
		    	// Runs the project wizard command by its id with an empty event; executeWithChecks
		    	// throws if the command is undefined, disabled or unhandled, which lands in the
		    	// catch block below.
		    	Command command = commandService.getCommand("org.fortiss.af3.rcp.application.newaf3project");
				command.executeWithChecks(new ExecutionEvent());
								
				activePage.setPerspective(ocraPerspesctive);
				
				// Gets the newly created File
				Set<IResource> afterProjects = new HashSet<IResource>();
				if (af3Project.members() != null)
					afterProjects.addAll(Lists.newArrayList(af3Project.members()));
				Sets.SetView<IResource> diff = Sets.difference(afterProjects, beforeProjects);
				if (!diff.isEmpty()) {
					// Only the first element of the difference is used; if several resources
					// appeared, which one comes first depends on HashSet order.
					IResource file = (IResource) diff.toArray()[0];
					// Strips ".extension" from the resource name to get the project name, for
					// example "model.xyz" with extension "xyz" gives "model".
					final String name = file.getName().replace("."+file.getFileExtension(), "");
					// Waits at most 10 times 500 ms, so 5 seconds in all; once the persistency
					// service reports a top-level element, the remaining rounds do not sleep.
					for (int i=0;i<10;i++) {
						// Wait until the new project has been loaded
						if (IPersistencyService.getInstance().getTopLevelElements().isEmpty())
							Thread.sleep(500);
					}
					logger.debug("Created new af3project");
					for (ITopLevelElement topLevelElement : IPersistencyService.getInstance().getTopLevelElements()) {
						// Each root model element is cast to FileProjectImpl; a failing cast is
						// caught by the catch block, which restores the perspective and stops.
						final FileProjectImpl fileProject = (FileProjectImpl) topLevelElement.getRootModelElement();
						if (fileProject.getName().equals(name)) {
							// The architecture is created inside a command on the project's
							// command stack, then looked up by the same "Component Architecture"
							// name just used to create it.
							ICommandStackService.getInstance().runAsCommand(fileProject, new Runnable() {
								@Override
								public void run() {
									ComponentModelElementFactory.createComponentArchitecture(
											fileProject , 
											"Component Architecture", 
											"Component Architecture");
								}
							});
							architecture = ComponentArchitectureUtils.findComponentArchitecture(fileProject, "Component Architecture");
							break;
						}
					} 
				} else {
					return null;
				}
				
			} catch (Exception e) {
				// Restore the perspective if the project creation failed
				logger.error(e);
				activePage.setPerspective(ocraPerspesctive);
				return null;
			}
			// Stays null when no loaded project matched the derived name.
			if (architecture == null)
				return null;
		}
		
		final Component topComponent = architecture.getTopComponent();
		if (topComponent == null) 
			return null;

		// The warning only informs; it offers no cancel, and the import goes ahead after it is
		// closed.
		if (!ComponentArchitectureUtils.getAllSubComponentRecursively(topComponent).isEmpty())
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), getDescription(), "The current architecture will be overwritten"); 
		
		Runnable importerJob = new Runnable() {
			@Override
			public void run() {
	
			    
			    if (type.equals("oss")) {
			    	logger.info("Start loading oss file");
					ImportOCRAFile importer = new ImportOCRAFile();
					OSSFile ossLogicalFile = importer.getArchitecture(fileName);
			    	
					// Any parse error aborts the job with all messages joined in one dialog,
					// before the top component is tagged or the model saved.
					if (!importer.getErrorMessages().isEmpty()) {
						StringBuffer buffer = formatErrors(importer);
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error importing OSS file" , buffer.toString());
						return;
					}
					
					// Marked only once the file is read, so a broken file changes nothing
					ICommandStackService.getInstance().runAsCommand(topComponent, new Runnable() {
						
						@Override
						public void run() {
							// Leave some hint about the source name
							topComponent.setComment("@IMPORTED_FROM_OSS");		
						}
					});
				
					// The same save job runs twice: once after tagging and once after compilation.
					// syncExec runs it on the display thread and waits for it to finish.
					final Runnable saveModelJob = new Runnable() {
						@Override
						public void run() {
							IPersistencyService.getInstance().doSave(new NullProgressMonitor());
						}
					};
					PlatformUI.getWorkbench().getDisplay().syncExec(saveModelJob);
					
					logger.info("Loaded");
					
					logger.info("Start compiling model");
					
					OCRALogicalFileToAF3 compiler = new OCRALogicalFileToAF3();
					// Both layout flags come from the parameter dialog, which has already closed
					// with goAhed() true.
					compiler.setPortLexicographicallyOrderLayout(parameterDialog.getPortLexicographicallyOrderLayout());
					compiler.setComponentLexicographicallyOrderLayout(parameterDialog.getComponentLexicographicallyOrderLayout());
					
					compiler.compile(topComponent, ossLogicalFile);
					
					logger.info("Compiled");
					
					
					
					logger.info("Start saving model");
					
					PlatformUI.getWorkbench().getDisplay().syncExec(saveModelJob);
					// Processes pending paint requests so the display reflects the compiled model.
					PlatformUI.getWorkbench().getDisplay().update();
					
					logger.info("Saved");
					
			    } else if (type.equals("smv")) {
			    	
			    } else {
		    	    logger.error("execute() - Unsupported import type " + type);
			    }
		    
			}
		};
		
		// BusyIndicator.showWhile runs importerJob synchronously, so execute returns only after
		// the import has finished or been aborted.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), importerJob);
		
		return null;
	}

	/**
	 * Joins the importer's error messages, one per line.
	 */
	private StringBuffer formatErrors(ImportOCRAFile importer) {
		// Each message, including the last, is followed by a newline; an empty message list gives
		// an empty buffer.
		StringBuffer buffer = new StringBuffer();
		for (String error : importer.getErrorMessages()) {
			buffer.append(error);
			buffer.append("\n");
		}
		return buffer;
	}
	
}
