package eu.lanvolia.af3.tools.ocra.ui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;

/**
 * A {@link IPerspectiveFactory} implementation that provides the initial
 * layout of the perspective.<br>
 * <br>
 * Defines the default layout for the perspective, consisting of one top left
 * folder, one bottom left folder and one bottom folder below the editor area.
 */
public class PerspectiveFactory implements IPerspectiveFactory {
	
	final String TOP_LEFT_FOLDER_ID = "topLeft";
	private static final String TOP_RIGHT_FOLDER_ID = "topRight";
	private static final String BOTTOM_MIDDLE_FOLDER_ID = "bottomMiddle";
	private static final String BOTTOM_LEFT_FOLDER_ID = "bottomLeft";
	
	/** Width of the left folder as a fraction of the available width */
	private static float LEFT_FOLDER_WITH = 0.2f;

	/** Width of the right folder as a fraction of the available width */
	private static float RIGHT_FOLDER_WITH = 0.2f;
	
	/** Height of the bottom folder as a fraction of the available height */
	private static float BOTTOM_FOLDER_HEIGHT = 0.25f;
	
	
	/**
	 * Creates the initial layout for the page.
	 * 
	 * @param layout
	 *            The factory creating the layout
	 */
	@Override
	public void createInitialLayout(IPageLayout layout) {
		// The ratio is the share given to the top or left part of the split. For example, LEFT
		// with 0.2 gives the new folder 20% of the width, and BOTTOM with 1 - 0.25 = 0.75 leaves
		// 75% above and gives the new folder 25%.
		IFolderLayout folderLayout;
		/*
		 * Create left folder and add the model navigator view...
		 */
		folderLayout = layout.createFolder(
				TOP_LEFT_FOLDER_ID,
				IPageLayout.LEFT,
				LEFT_FOLDER_WITH, 
				layout.getEditorArea());
		// Split from the editor area, so the editor keeps the remaining 80% of the width.
		folderLayout.addView("org.fortiss.tooling.kernel.model.navigator");
		
		/*
		 * Create left bottom folder and add the model marker view...
		 */
		folderLayout = layout.createFolder(
				BOTTOM_LEFT_FOLDER_ID, 
				IPageLayout.BOTTOM,
				1 - BOTTOM_FOLDER_HEIGHT, 
				TOP_LEFT_FOLDER_ID);
		// Split from the top-left folder, not the editor, so it sits under the navigator in the
		// left column. That folder must therefore be created first.
		folderLayout.addView("org.fortiss.tooling.kernel.model.marker");
		
		/*
		 * Create middle bottom folder and add the console view...
		 */
		folderLayout = layout.createFolder(
				BOTTOM_MIDDLE_FOLDER_ID, 
				IPageLayout.BOTTOM,
				1 - BOTTOM_FOLDER_HEIGHT, 
				layout.getEditorArea());
		// Split from the editor area, so the console spans only the editor's width and not the
		// left column.
		folderLayout.addView(IConsoleConstants.ID_CONSOLE_VIEW);
	}

}
