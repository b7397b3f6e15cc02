/*
 * Preference page with a file field for the OCRA executable, an integer field for the timeout in
 * seconds, and a Test OCRA button. The button is enabled only when the runner reports that the
 * stored path exists. It is disabled as soon as the file field is edited and re-evaluated after
 * Apply. A click tests the stored path, not unapplied text. It checks permission, then the
 * reported version, and only on full success hands the path to the shared runner.
 */
package eu.lanvolia.af3.tools.ocra.ui.preferences.tools;

import eu.lanvolia.af3.tools.ocra.run.OCRARunnerBase;
import eu.lanvolia.af3.tools.ocra.run.OCRARunnerFactory;
import eu.lanvolia.af3.tools.ocra.ui.preferences.CommonPreferencePage;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.fortiss.tooling.base.utils.SystemUtils;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog.
 * <p>
 * This page is used to modify preferences only. They
 * are initialized from the preference store and the value stored in the store
 * are used by default.
 * </p>
 */
public class ToolsPreferencePage extends CommonPreferencePage 
implements IWorkbenchPreferencePage {

	/** The Test OCRA button */
	private Button testOCRAButton;
	
	/** 
	 * Constructs a ToolsPreferencePage 
	 */
	public ToolsPreferencePage() {
		super();
	}

	/*
	 *  (non-Javadoc)
	 * @see eu.lanvolia.af3.tools.ocra.ui.preferences.CommonPreferencePage#createFieldEditors()
	 */
	@Override
	public void createFieldEditors() {
		
		Composite composite = getFieldEditorParent();
		// One equal-width column stacks the executable row, the button and the timeout row
		// vertically.
		composite.setLayout(new GridLayout(1, true));
		
		// Each editor gets its own composite, so the editor's label, text and browse columns do
		// not change the outer one-column grid.
		Composite ocraComposite = new Composite(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		ocraComposite.setLayoutData(gridData);
		FileFieldEditor ocraExecutableFileFieldEditor = new FileFieldEditor("tools.ocra.executable",
				"&OCRA Executable", ocraComposite);
		// On Windows the dialog filter lists *.exe first; elsewhere "*" comes first, since
		// executables there often have no extension.
		ocraExecutableFileFieldEditor.setFileExtensions(SystemUtils.isWindowsOperatingSystem() ? 
				new String[]{"*.exe", "*"} : new String[]{"*", "*.sh"});
		addField(ocraExecutableFileFieldEditor);
		
		testOCRAButton = new Button(composite, SWT.PUSH);
		testOCRAButton.setAlignment(SWT.CENTER);
		testOCRAButton.setText("Test OCRA");
		testOCRAButton.setToolTipText("Test if the OCRA executable is runnable and the right one");
		testOCRAButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				
				// Reads the applied value from the store, which is why edits disable the button
				// until Apply.
				String ocraExecutable = getPreferenceStore().getString("tools.ocra.executable");
				
				// Checks run in order (permission, version present, version accepted), and each
				// failure shows an error and stops before the runner is changed.
				if (!OCRARunnerFactory.getOCRARunner().testToolPermission(ocraExecutable)) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Tool - Test OCRA" , 
							"OCRA can't be executed, please check the file permissions.");
					return;
				}
				
				String version = OCRARunnerFactory.getOCRARunner().getToolVersion(ocraExecutable);
								
				// A null or empty version is reported as OCRA not being found at that path.
				if (version == null || version.isEmpty()) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Tool - Test OCRA" , 
							"OCRA not found.");
				}
				else {
					if (!OCRARunnerFactory.getOCRARunner().testToolVersion(version)) {
						
						MessageDialog.openError(Display.getCurrent().getActiveShell(), "Tool - Test OCRA" , 
								new StringBuilder(
									"Unsupported OCRA version ").append(version)
									.append(". Expected >= ").append(OCRARunnerBase.OCRA_VERSION).toString());
					}
					else {
						MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Tool - Test OCRA" , 
								new StringBuilder(
									" Found OCRA version ")
									.append(version).toString());
						
						// Set the executable for the OCRA runner
						OCRARunnerFactory.getOCRARunner().setToolCommand(ocraExecutable);
					}
				}
			}
		});
		widgets.add(ocraComposite);
		
		Composite timeoutComposite = new Composite(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		timeoutComposite.setLayoutData(gridData);
		IntegerFieldEditor ocraTimeoutIntegerFieldEditor = new IntegerFieldEditor("tools.ocra.timeout",
				"OCRA Execution Timeout (seconds)", timeoutComposite, 4);
		ocraTimeoutIntegerFieldEditor.setValidRange(1, 3600);
		// Blank input is rejected, so the stored timeout is always within 1 to 3600.
		ocraTimeoutIntegerFieldEditor.setEmptyStringAllowed(false);
		addField(ocraTimeoutIntegerFieldEditor);
		widgets.add(timeoutComposite);
		
		// Sets the initial button state from the stored path; this must run after the button is
		// created.
		updateTestButtonStatus();
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
		
	}
	
	/*
	 *  (non-Javadoc)
	 * @see eu.lanvolia.af3.tools.ocra.ui.preferences.CommonPreferencePage#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
	
		super.propertyChange(event);
		
		// Any change in the executable field makes the stored path stale, so testing is blocked
		// until Apply.
		if (event.getSource() instanceof FileFieldEditor) {
			// Guards against change events arriving before createFieldEditors has built the
			// button.
			if (testOCRAButton != null) {
				testOCRAButton.setEnabled(false);
			}
		}
	}
	
	/*
	 *  (non-Javadoc)
	 * @see eu.lanvolia.af3.tools.ocra.ui.preferences.CommonPreferencePage#performApply()
	 */
	@Override
	protected void performApply() {
		
		// Stores the values first, so the status check below sees the newly applied path.
		super.performApply();
		
		updateTestButtonStatus();
	}
	
	/**
	 * Update the status of the test button.
	 */
	private void updateTestButtonStatus() {
		
		if (testOCRAButton != null) {
			String ocraExecutable = getPreferenceStore().getString("tools.ocra.executable");
			// Only existence is checked here; permission and version are checked when the button
			// is clicked.
			if (OCRARunnerFactory.getOCRARunner().testToolExistence(ocraExecutable)) {
				testOCRAButton.setEnabled(true);
			}
			else {
				testOCRAButton.setEnabled(false);
			}
		}
	}
}
