package eu.lanvolia.af3.tools.ocra.dsl.contract.ui;

import eu.lanvolia.af3.tools.ocra.contract.service.IContractService;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.xtext.ui.editor.IXtextEditorCallback;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.fortiss.af3.component.model.Component;
import org.fortiss.tooling.kernel.service.ICommandStackService;
import org.fortiss.tooling.kernel.service.IPersistencyService;

/**
 * Contract editor callback: remembers the contract editor in use and, on save, makes the
 * component's contracts in the model follow the saved text and saves the model.
 */
public class ContractXtextEditorListener extends IXtextEditorCallback.NullImpl {

	private static XtextEditor currentEditor;

	/**
	 * @return the contract editor in use, or null
	 */
	public static XtextEditor getCurrentEditor() {
		return currentEditor;
	}

	@Override
	public void afterCreatePartControl(XtextEditor editor) {
		currentEditor = editor;
		// an editor is in use again when its text gets the focus, e.g. when its tab is chosen
		editor.getInternalSourceViewer().getTextWidget()
				.addFocusListener(FocusListener.focusGainedAdapter(e -> currentEditor = editor));
	}

	@Override
	public void beforeDispose(XtextEditor editor) {
		if (currentEditor == editor) {
			currentEditor = null;
		}
	}

	@Override
	public void afterSave(XtextEditor editor) {
		if (!(editor.getEditorInput() instanceof ContractsEditorInput)) {
			return;
		}
		final Component component = ((ContractsEditorInput) editor.getEditorInput()).getComponent();
		final String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		ICommandStackService.getInstance().runAsCommand(component, new Runnable() {
			@Override
			public void run() {
				IContractService.INSTANCE.setContractDefinitions(component, text);
			}
		});
		IPersistencyService.getInstance().doSave(new NullProgressMonitor());
	}
}
