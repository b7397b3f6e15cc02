package eu.lanvolia.af3.tools.diagram.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the options of a model document: its format and how the component diagrams are drawn.
 */
public class ModelToDocumentDialog extends Dialog {

	private Combo documentFormatCombo;
	private Button btnShowPortLabels;
	private Button btnAutomaticPortLabelLayout;
	private Button btnShowLeafComponents;
	/** The values are copied here when OK is pressed, before the widgets are disposed. */
	private boolean goAhead;
	private String documentFormat;
	private boolean showPortLabels;
	private boolean automaticPortLabelLayout;
	private boolean showLeafComponents;

	public ModelToDocumentDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Export model as document");
	}

	/**
	 * Returns the composite holding the options, one per row, so that subclasses can add theirs.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		Composite formatRow = new Composite(container, SWT.NONE);
		GridLayout rowLayout = new GridLayout(2, false);
		rowLayout.marginWidth = 0;
		formatRow.setLayout(rowLayout);
		new Label(formatRow, SWT.NONE).setText("Document format");
		documentFormatCombo = new Combo(formatRow, SWT.READ_ONLY);
		documentFormatCombo.setItems("tex", "html", "md");
		documentFormatCombo.select(0);
		btnShowPortLabels = createCheckBox(container, "Show port labels", true);
		btnAutomaticPortLabelLayout = createCheckBox(container, "Automatic port label layout", true);
		btnShowLeafComponents = createCheckBox(container, "Show leaf components", false);
		return container;
	}

	private Button createCheckBox(Composite container, String text, boolean selected) {
		Button button = new Button(container, SWT.CHECK);
		button.setText(text);
		button.setSelection(selected);
		return button;
	}

	@Override
	protected void okPressed() {
		documentFormat = documentFormatCombo.getText();
		showPortLabels = btnShowPortLabels.getSelection();
		automaticPortLabelLayout = btnAutomaticPortLabelLayout.getSelection();
		showLeafComponents = btnShowLeafComponents.getSelection();
		goAhead = true;
		super.okPressed();
	}

	/**
	 * True only when the dialog was closed with OK.
	 */
	public boolean goAhed() {
		return goAhead;
	}

	public String getDocumentFormat() {
		return documentFormat;
	}

	public boolean getShowPortLabels() {
		return showPortLabels;
	}

	public boolean getAutomaticPortLabelLayout() {
		return automaticPortLabelLayout;
	}

	public boolean getShowLeafComponents() {
		return showLeafComponents;
	}
}
