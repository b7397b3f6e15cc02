/*
 * Exports a component hierarchy as diagram images plus a generated document, offered from the
 * navigator context menu. getContributedItems stores the chosen component, taking the top
 * component when an architecture is selected. The action then collects options from a
 * ModelToDocumentDialog and a target directory. Inside a busy indicator it exports the root
 * diagram and recurses through subcomponents, building a DiagramDescriptor tree that
 * DocumentGenerator writes to the directory. directoryName, imageExtension and the show flags are
 * shared fields set during run and read by the recursion.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.diagram.DiagramDescriptor;
import eu.lanvolia.af3.tools.diagram.DocumentGenerator;
import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;
import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;
import eu.lanvolia.af3.tools.ocra.ui.dialog.ModelToDocumentDialog;
import eu.lanvolia.af3.tools.ocra.utils.ComponentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.ComponentArchitecture;
import org.fortiss.af3.project.model.FileProject;
import org.fortiss.af3.project.utils.ProjectUtils;
import org.fortiss.tooling.kernel.ui.extension.data.ContextMenuContextProvider;
import org.fortiss.tooling.kernel.ui.internal.views.NavigatorViewPart;

/**
 * Command which extract the model architecture taking as starting component the
 * selected one in the model navigation tree and reverse engineer it as diagram
 * and contract documents.
 */
public class ExportModelToDocument extends AbstractComponentToImage {

	private final String CONTRACT_SPECIFICATION = "CONTRACT_SPECIFICATION";
	private Component selectedComponent;
	private String directoryName;
	/**
	 * These defaults hide leaf components and show contracts; both are overwritten from the dialog
	 * on each export, before the recursion starts.
	 */
	private boolean showLeafComponents = false;
	private boolean showContracts = true;
	/**
	 * PNG for LaTeX, SVG otherwise; set on each export.
	 */
	private String imageExtension = ".svg";

	public void setShowLeafComponents(boolean showLeafComponents) {
		this.showLeafComponents = showLeafComponents;
	}

	public void setShowContracts(boolean showContracts) {
		this.showContracts = showContracts;
	}

	@Override
	public List<IContributionItem> getContributedItems(EObject object, ContextMenuContextProvider contextMenuContextProvider) {
		// Cleared on every menu request; only the navigator gets the entry, and only an
		// architecture or a component produces one.
		selectedComponent = null;

		if (!(contextMenuContextProvider instanceof NavigatorViewPart)) {
			return Collections.emptyList();
		}

		if (object instanceof ComponentArchitecture)
			selectedComponent = ((ComponentArchitecture) object).getTopComponent();
		else if (object instanceof Component)
			selectedComponent = (Component) object;
		else
			return Collections.emptyList();

		List<IContributionItem> contributionItems = new ArrayList<>();
		contributionItems.add(new ActionContributionItem(new ExportModelToDocumentAction()));
		return contributionItems;
	}

	private class ExportModelToDocumentAction extends Action {

		ExportModelToDocumentAction() {
			super("Export model as document ...", OcraUIActivator.getImageDescriptor("icons/diagram.png"));
		}

		@Override
		public void run() {
			if (selectedComponent != null) {
				Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				ModelToDocumentDialog parameterDialog = new ModelToDocumentDialog(shell);
				parameterDialog.open();

				// When goAhed() is false, the action ends before the directory prompt.
				if (!parameterDialog.goAhed())
					return;

				DirectoryDialog dd = new DirectoryDialog(shell);
				dd.setText("Select the directory");
				dd.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
				directoryName = dd.open();

				// A cancelled or empty directory choice stops before any file is written.
				if (directoryName == null || directoryName.isEmpty())
					return;

				FileProject fileProject = ProjectUtils.getFileProject(selectedComponent);
				final DocumentGenerator documentGenerator = new DocumentGenerator();
				documentGenerator.init(fileProject.getName(), parameterDialog.getDocumentFormat());

				// LaTeX documents use png images
				imageExtension = parameterDialog.getDocumentFormat().equals("tex") ? ".png" : ".svg";
				
				final String rootComponentFileName = getFullFileName(directoryName, selectedComponent, imageExtension);

				setShowPortLabels(parameterDialog.getShowPortLabels());
				setAutomaticLabelLayout(parameterDialog.getAutomaticPortLabelLayout());

				setXTranslation(150);
				setYTranslation(100);

				Runnable exporterJob = new Runnable() {

					@Override
					public void run() {
						final DiagramDescriptor rootDiagramDescriptor = export(rootComponentFileName, selectedComponent);
						documentGenerator.setDiagramDescriptor(rootDiagramDescriptor);

						// Set before createDiagramDescriptors runs, so the recursion uses this
						// export's choices.
						setShowLeafComponents(parameterDialog.getShowLeafComponents());
						setShowContracts(parameterDialog.getShowContracts());

						createDiagramDescriptors(selectedComponent, rootDiagramDescriptor);
						documentGenerator.generate(directoryName);
					}
				};

				// BusyIndicator runs the job on the calling thread with a busy cursor, so the UI
				// waits until the document is generated.
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), exporterJob);
			}
		}
	}
	
	private String getFullFileName(String directoryName, Component component, String imageExtension) {
		// E.g. directory out, instance name X and extension .svg give out/X.svg where the
		// separator is a slash.
		return directoryName + File.separator + ComponentUtil.getComponentInstanceName(component) + imageExtension;
	}

	private void createDiagramDescriptors(Component parentComponent, DiagramDescriptor parentDescriptor) {
		// Depth-first: each kept subcomponent is exported, appended to its parent's children and
		// recursed into before its contracts are attached. Hidden leaves are skipped entirely, so
		// their contracts are never added.
		for (Component component : parentComponent.getSubComponents()) {
			if (!showLeafComponents && component.getSubComponents().isEmpty())
				continue;
			String componentFileName = getFullFileName(directoryName, component, imageExtension);
			DiagramDescriptor diagramDescriptor = export(componentFileName, component);
			parentDescriptor.children.add(diagramDescriptor);
			createDiagramDescriptors(component, diagramDescriptor);

			// A contracts specification is created for every exported component, even when
			// addContracts later finds no text.
			if (showContracts) {
				diagramDescriptor.createNewSpecification(CONTRACT_SPECIFICATION, "contracts");
				addContracts(diagramDescriptor, component);
			}
		}
	}

	/**
	 * Adding contracts as specifications to the document descriptor.
	 * @param descriptor the descriptor the specification is added to
	 * @param component add contracts of this component
	 */
	private void addContracts(DiagramDescriptor descriptor, Component component) {
		String definitions = IContractService.INSTANCE.getContractDefinitionsText(component, true);
		// Null or empty definitions store nothing under the key.
		if (definitions != null && !definitions.isEmpty())
			descriptor.specifications.put(CONTRACT_SPECIFICATION, definitions);
	}

}
