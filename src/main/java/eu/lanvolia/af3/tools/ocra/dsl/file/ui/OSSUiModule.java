package eu.lanvolia.af3.tools.ocra.dsl.file.ui;

import com.google.inject.Provider;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.resource.containers.IAllContainersState;
import org.eclipse.xtext.ui.editor.model.IResourceForEditorInputFactory;
import org.eclipse.xtext.ui.editor.model.ResourceForIEditorInputFactory;
import org.eclipse.xtext.ui.resource.IResourceSetProvider;
import org.eclipse.xtext.ui.resource.SimpleResourceSetProvider;
import org.eclipse.xtext.ui.shared.Access;

/**
 * Use this class to register components to be used within the Eclipse IDE.
 */
public class OSSUiModule extends AbstractOSSUiModule {

	/**
	 * Extra bindings go in this class.
	 */
	public OSSUiModule(AbstractUIPlugin plugin) {
		super(plugin);
	}

	/**
	 * The workbench has no JDT: containers are the workspace projects.
	 */
	@Override
	public Provider<IAllContainersState> provideIAllContainersState() {
		return Access.getWorkspaceProjectsState();
	}

	public Class<? extends IResourceForEditorInputFactory> bindIResourceForEditorInputFactory() {
		return ResourceForIEditorInputFactory.class;
	}

	public Class<? extends IResourceSetProvider> bindIResourceSetProvider() {
		return SimpleResourceSetProvider.class;
	}

}
