package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.ui.OcraConsoleFactory;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Base handler that, for each new instance, shows the OCRA console if enabled and gives the AF3
 * workspace project the Xtext nature.
 */
public abstract class AbstractCommand extends AbstractHandler {
	private static final Logger logger = Logger.getLogger(AbstractCommand.class);
	
	/**
	 * The Eclipse project
	 */
	protected final IProject af3Project;

	
	/**
	 * Sole constructor designed to prepare the default environment
	 */
	public AbstractCommand() {
		// Display the OCRA console if the user enables it
		OcraConsoleFactory ocraConsoleFactory = new OcraConsoleFactory();
		ocraConsoleFactory.showConsole();
		
		// getProject returns a handle even for a project that does not exist, hence the exists()
		// check below.
		af3Project = ResourcesPlugin.getWorkspace().getRoot().getProject("AF3-Project-Directory");
		
		// If the Eclipse project exists, make sure it has the Xtext nature
		if (af3Project != null && af3Project.exists()) {
			try {
				IProjectDescription description = af3Project.getDescription();
				if (! description.hasNature("org.eclipse.xtext.ui.shared.xtextNature")) {
					// The Xtext nature is appended, so the project keeps its other natures.
					String[] natureIds = description.getNatureIds();
					natureIds = Arrays.copyOf(natureIds, natureIds.length + 1);
					natureIds[natureIds.length - 1] = "org.eclipse.xtext.ui.shared.xtextNature";
					description.setNatureIds(natureIds);
					af3Project.setDescription(description, null);
				}
			} catch (Exception e) {
				// Failures are only logged, and construction of the command still completes.
				logger.error(e);
			}
		}
		
	}

	/**
	 * @return the description of the command, null unless a subclass names it
	 */
	public String getDescription() {
		return null;
	}
}
