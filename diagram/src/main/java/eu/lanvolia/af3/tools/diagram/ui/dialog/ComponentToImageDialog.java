package eu.lanvolia.af3.tools.diagram.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog of the component-to-image export: a plain OK/Cancel confirmation.
 */
public class ComponentToImageDialog extends Dialog {

	public ComponentToImageDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Export component to image");
	}
}
