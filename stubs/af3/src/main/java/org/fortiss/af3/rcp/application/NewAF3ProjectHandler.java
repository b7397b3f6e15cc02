/* Stand-in for AF3: the host command org.fortiss.af3.rcp.application.newaf3project. */
package org.fortiss.af3.rcp.application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.model.ProjectFactory;
import org.fortiss.tooling.kernel.internal.PersistencyService;
import org.fortiss.tooling.kernel.service.IPersistencyService;

/** Asks for a name and adds an empty project file of that name to AF3-Project-Directory. */
public class NewAF3ProjectHandler extends AbstractHandler {

	/** {@inheritDoc} */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The persistency service creates the project directory and loads the new file.
		IPersistencyService.getInstance();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PersistencyService.PROJECT_NAME);
		InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), "New AF3 Project",
				"Project name:", "", name -> {
					String fileName = name + "." + PersistencyService.MODEL_FILE_EXTENSION;
					if(name.isEmpty() || !ResourcesPlugin.getWorkspace().validateName(fileName, IResource.FILE).isOK()) {
						return "Enter a valid name.";
					}
					return project.getFile(fileName).exists() ? "A project of this name exists." : null;
				});
		if(dialog.open() != Window.OK) {
			return null;
		}
		FileProject fileProject = ProjectFactory.eINSTANCE.createFileProject();
		fileProject.setName(dialog.getValue());
		Resource resource = new XMIResourceImpl();
		resource.getContents().add(fileProject);
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			resource.save(content, Collections.singletonMap(XMLResource.OPTION_ENCODING, "UTF-8"));
			project.getFile(dialog.getValue() + "." + PersistencyService.MODEL_FILE_EXTENSION)
					.create(new ByteArrayInputStream(content.toByteArray()), true, null);
		} catch(IOException | CoreException e) {
			throw new ExecutionException("Cannot create the project file", e);
		}
		return null;
	}
}
