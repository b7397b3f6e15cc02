package eu.lanvolia.af3.tools.ocra.dsl.contract.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;
import org.fortiss.af3.component.model.Component;

/**
 * Editor input of a component's contract definitions file, which remembers the component.
 */
public class ContractsEditorInput extends FileEditorInput {

	private final Component component;

	/**
	 * @param file the contract definitions file
	 * @param component the component whose contracts the file defines
	 */
	public ContractsEditorInput(IFile file, Component component) {
		super(file);
		this.component = component;
	}

	public Component getComponent() {
		return component;
	}
}
