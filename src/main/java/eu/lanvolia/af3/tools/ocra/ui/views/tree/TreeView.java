package eu.lanvolia.af3.tools.ocra.ui.views.tree;

import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;

/**
 * Tree view<br />
 * Functions which help working with tree views.
 * 
 * 
 */
public abstract class TreeView extends ViewPart {

	private TreeViewer viewer;

	private Cursor cursor = null;

	private final ModelChangeListener modelChangeListener = new ModelChangeListener();

	/**
	 * Set the view viewer<br />
	 * Set the specified '<b>viewer</b>' in the view.
	 * 
	 * @param viewer
	 *            the viewer to set.
	 */
	public void setViewer(TreeViewer viewer) {
		this.viewer = viewer;
		// The wait cursor is tied to the viewer's display. setViewer must run before refresh,
		// setWaitCursor or setFocus, which all use viewer.
		this.cursor = new Cursor(viewer.getControl().getDisplay(), SWT.CURSOR_WAIT);
	}

	/**
	 * Get the current view viewer<br />
	 * Get the current viewer of this view.
	 * 
	 * @return the current viewer.
	 */
	public TreeViewer getViewer() {
		return this.viewer;
	}

	/**
	 * Enable model change listener<br />
	 * Enable model specified '<b>modelChangeListener</b>' listener.
	 * 
	 * @param enabled
	 *            the listener state.
	 */
	protected void enableModelChangeListener(boolean enabled) {
		// Does nothing while no content provider is set. Any other provider type fails on this
		// cast.
		TreeViewContentProvider treeViewContentProvider = (TreeViewContentProvider) this.getViewer().getContentProvider();
		if (treeViewContentProvider == null) {
			return;
		}

		if (enabled) {
			// The provider's list accepts duplicates, so enabling twice makes each model change
			// refresh twice.
			treeViewContentProvider.addListener(modelChangeListener);
		} else {
			treeViewContentProvider.removeListener(modelChangeListener);
		}
	}

	/**
	 * Get the model change listener<br />
	 * Get the current model change listener.
	 * 
	 * @return the current model change listener.
	 */
	protected ModelChangeListener getModelChangeListener() {
		return this.modelChangeListener;
	}

	/**
	 * Set the wait cursor<br />
	 * Set wait cursor in the specified '<b>viewer</b>' viewer.
	 * 
	 * @param enabled
	 *            the cursor state.
	 */
	protected void setWaitCursor(boolean enabled) {
		Shell shell = this.viewer.getControl().getShell();
		// Guards the finally block of refresh when the shell has been closed in the meantime.
		if (shell.isDisposed()) {
			return;
		}

		if (enabled) {
			shell.setCursor(this.cursor);
		} else {
			shell.setCursor(null);
		}
	}

	/**
	 * Hook context menu<br />
	 * Hook context menu if needed.
	 */
	protected void hookContextMenu() {
		MenuManager menuMgr = new MenuManager(null);
		// The menu is emptied before each showing, so fillContextMenu rebuilds it every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});

		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering lets other plug-ins contribute items into the "additions" group.
		this.getSite().registerContextMenu(menuMgr, this.viewer);
	}

	/**
	 * Fill context menu<br />
	 * Fill context menu with specified '<b>manager</b>' menu manager.
	 * 
	 * @param manager
	 *            the specified menu manager.
	 */
	protected void fillContextMenu(IMenuManager manager) {
		this.addRefreshMenu(manager);
		this.addMenuSeparator(manager);
	}

	/**
	 * Asynchronous refresh<br />
	 * Asynchronous tree refresh.
	 * 
	 * @param forced
	 *            true in order to force refresh.
	 */
	public void asyncRefresh(final boolean forced) {
		// Runs the refresh on the UI thread, so callers on any thread may request it.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				refresh(forced);
			}
		});
	}

	/**
	 * Refresh<br />
	 * Refresh tree.
	 * 
	 * @param forced
	 *            true in order to force refresh.
	 */
	public synchronized void refresh(boolean forced) {
		// A closed view is never refreshed. Forced refreshes skip the visibility check, so model
		// changes reload even a hidden view.
		if (viewer.getControl().isDisposed())
			return;
		if (!forced) {
			if (!viewer.getControl().isVisible())
				return;
		}

		try {
			this.setWaitCursor(true);

			// Get the expanded elements
			Object[] expandedObjects = this.viewer.getExpandedElements();

			// Reload the model
			((TreeViewContentProvider) this.viewer.getContentProvider()).refresh();

			// Refresh the viewer
			this.viewer.refresh();

			// Re-expand
			for (int i = 0; i < expandedObjects.length; i++) {
				// Every expanded element must be a TreeObject. Ids must stay stable across
				// reloads, and elements whose id is gone stay collapsed.
				String id = ((TreeObject) expandedObjects[i]).getId();
				TreeObject tobject = ((TreeViewContentProvider) this.viewer.getContentProvider()).getElementById(id);
				if (tobject != null) {
					this.viewer.setExpandedState(tobject, true);
				}
			}
		} finally {
			// Restores the normal cursor even if the reload throws.
			this.setWaitCursor(false);
		}
	}

	/**
	 * Add refresh menu<br />
	 * Add refresh menu to specified menu manager.
	 * 
	 * @param manager
	 *            the menu manager.
	 */
	protected void addRefreshMenu(IMenuManager manager) {
		Action actionRefresh = new Action() {
			public void run() {
				// Unforced, so nothing happens while the control is hidden or disposed.
				refresh(false);
			}
		};
		ImageDescriptor newImageDescriptor = OcraUIActivator.getImageDescriptor("icons/update.png");
		if (newImageDescriptor != null)
			actionRefresh.setImageDescriptor(newImageDescriptor);
		actionRefresh.setText("Refresh");
		manager.add(actionRefresh);
	}

	/**
	 * Add menu separator<br />
	 * Add menu separators.
	 * 
	 * @param manager
	 *            the menu manager.
	 */
	protected void addMenuSeparator(IMenuManager manager) {
		manager.add(new Separator());
		// "additions" is the standard group where registered menu contributions are placed.
		manager.add(new Separator("additions"));
	}

	/**
	 * Set focus<br />
	 * Set focus.
	 */
	public void setFocus() {
		this.viewer.getControl().setFocus();
	}

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (this.cursor != null) {
			this.cursor.dispose();
			this.cursor = null;
		}
		this.enableModelChangeListener(false);
	}

	/**
	 * Model change listener
	 * 
	 * 
	 */
	private class ModelChangeListener implements IPropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Forced, because a model change must reload even when the view is not visible.
			asyncRefresh(true);
		}
	}
}
