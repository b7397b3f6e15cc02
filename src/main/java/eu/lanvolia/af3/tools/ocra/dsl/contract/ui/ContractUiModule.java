/*
 * Overrides the Contract language's editor bindings: a hover provider, an editor callback that
 * writes saved contract text into the component and saves the model, the workspace projects as
 * containers, and plain resource factories. Xtext's Guice module takes each bindX method as a
 * binding of X to the returned class and each provideX method as its provider.
 */
package eu.lanvolia.af3.tools.ocra.dsl.contract.ui;

import com.google.inject.Provider;

import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.hover.ContractHoverProvider;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.resource.containers.IAllContainersState;
import org.eclipse.xtext.ui.editor.IXtextEditorCallback;
import org.eclipse.xtext.ui.editor.hover.IEObjectHoverProvider;
import org.eclipse.xtext.ui.editor.model.IResourceForEditorInputFactory;
import org.eclipse.xtext.ui.editor.model.ResourceForIEditorInputFactory;
import org.eclipse.xtext.ui.resource.IResourceSetProvider;
import org.eclipse.xtext.ui.resource.SimpleResourceSetProvider;
import org.eclipse.xtext.ui.shared.Access;

/**
 * Eclipse IDE bindings of the Contract language.
 */
public class ContractUiModule extends AbstractContractUiModule {

	public ContractUiModule(AbstractUIPlugin plugin) {
		super(plugin);
	}

	public Class<? extends IEObjectHoverProvider> bindIEObjectHoverProvider() {
		return ContractHoverProvider.class;
	}

	@Override
	public Class<? extends IXtextEditorCallback> bindIXtextEditorCallback() {
		return ContractXtextEditorListener.class;
	}

	/**
	 * The workbench has no JDT: containers are the workspace projects.
	 */
	@Override
	public Provider<IAllContainersState> provideIAllContainersState() {
		return Access.getWorkspaceProjectsState();
	}

	/**
	 * A plain editor-input resource factory and resource-set provider, which need no Java
	 * projects, in line with the workspace-projects container state above.
	 */
	public Class<? extends IResourceForEditorInputFactory> bindIResourceForEditorInputFactory() {
		return ResourceForIEditorInputFactory.class;
	}

	public Class<? extends IResourceSetProvider> bindIResourceSetProvider() {
		return SimpleResourceSetProvider.class;
	}
}
