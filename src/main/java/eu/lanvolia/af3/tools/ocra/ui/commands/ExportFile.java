/*
 * Exports the selected component as an OSS file or a NuSMV file, chosen by the export file type
 * parameter of the command. execute asks for a target path in a save dialog that starts at the
 * workspace root with the component instance name. It then gets a runner for the matching check
 * type from OCRARunnerFactory and has that runner write the file. The SMV branch first requires
 * every leaf subcomponent to have a state automaton.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.run.OCRACheckImplementationRunner;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerBase;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;
import eu.lanvolia.af3.tools.ocra.utils.ComponentUtil;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.utils.ComponentUtils;
import org.fortiss.af3.state.utils.StateAutomatonUtils;

/**
 * Generate an OSS file, NuSMV file relative to the model
 */
public class ExportFile extends AbstractCheckContract {
	
	private static final Logger logger = Logger.getLogger(ExportFile.class);
	
	public ExportFile() {
		super("Export File");
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		preprocessEvent(event);
		if (component == null)
			return null;

		// A missing parameter is logged and ends the command; any value other than oss or smv
		// reaches the final else branch and is only logged.
		String extensionType = event.getParameter("eu.lanvolia.af3.tools.ocra.ui.export_file_type");
		if (extensionType == null) {
			logger.error("execute() - Unable to find property eu.lanvolia.af3.tools.ocra.ui.export_file_type");
			return null;
		}
		
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog fd = new FileDialog(shell, SWT.SAVE);
		fd.setText("Set target file");
		fd.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
		// The parameter also serves as the filter extension, e.g. smv gives the filter *.smv.
		String[] filterExt = { "*." + extensionType };
		fd.setFilterExtensions(filterExt);
		fd.setFileName(ComponentUtil.getComponentInstanceName(component));
		String filePath = fd.open();
		// A cancelled dialog returns null, which ends the command without writing.
		if (filePath == null || filePath.isEmpty())
			return null;
		
		if (extensionType.equals("oss")) {
			OCRARunnerBase ocraRunner = OCRARunnerFactory.getOCRARunner( component, contracts,
					OCRARunnerFactory.CHECK_TYPE.OSS_GENERATION_ONLY);
			ocraRunner.generateOSSPhysicalFile(new File(filePath));
		} else if (extensionType.equals("smv")) {
			// Check state machine
			List<Component> components = ComponentUtils.getAllSubComponentsRecursively(component);
			if (components != null) {
				// A leaf is a component with no subcomponents; the first leaf without a state
				// automaton stops the export with an error dialog naming it.
				for (Component comp : components)
					if (comp.getSubComponents().isEmpty() && !StateAutomatonUtils.hasStateAutomaton(comp)) {
						MessageDialog.openError(Display.getCurrent().getActiveShell(), getDescription(), "Component " + comp.getName() + " doesn't have a state machine.");
						return null;
					}
			}
			
			// The factory result is cast to the implementation runner for this check type; a null
			// result skips writing.
			OCRACheckImplementationRunner implementationRunner = (OCRACheckImplementationRunner) OCRARunnerFactory.getOCRARunner(component, contracts,
					OCRARunnerFactory.CHECK_TYPE.CONTRACT_IMPLEMENTATION);
			if (implementationRunner != null)
				implementationRunner.generateNuSMVPhysicalFile(new File(filePath));
		} else {
			logger.error("execute() - Unsupported export type " + extensionType);
		}
		
		return null;
	}

}
