package eu.lanvolia.af3.tools.ocra.ui.preferences;

import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Base of the plug-in's field-editor preference pages, on the OCRA UI plug-in's preference store.
 * Subclasses place their field editors in composites of their own and list them in
 * {@link #widgets}.
 */
public abstract class CommonPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/** The composites the subclass placed on the page, one below the other. */
	protected final List<Composite> widgets = new ArrayList<Composite>();

	/**
	 * Creates a page on the OCRA UI preference store.
	 */
	public CommonPreferencePage() {
		super(GRID);
		setPreferenceStore(OcraUIActivator.getDefault().getPreferenceStore());
	}

	/**
	 * The field editors sit in the subclass's composites, which lay them out; the page keeps them
	 * in one column.
	 */
	@Override
	protected void adjustGridLayout() {
		super.adjustGridLayout();
		((GridLayout) getFieldEditorParent().getLayout()).numColumns = 1;
		for (Composite widget : widgets) {
			widget.layout(true);
		}
	}
}
