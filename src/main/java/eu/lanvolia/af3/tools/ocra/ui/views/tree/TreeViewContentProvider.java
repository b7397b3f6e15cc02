package eu.lanvolia.af3.tools.ocra.ui.views.tree;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * update forwards Observable notifications to the registered listeners as MODEL_CHANGE events.
 */
public class TreeViewContentProvider implements IStructuredContentProvider, ITreeContentProvider, Observer {

	/**
	 * Stays null until the first getElements call with a TreeRoot. Until then refresh does
	 * nothing.
	 */
	private TreeObject invisibleRoot = null;

	private final List<IPropertyChangeListener> listeners = new ArrayList<IPropertyChangeListener>();

	/**
	 * Keyed by id, so of several objects with the same id only the last one loaded is kept.
	 */
	private final Hashtable<String, TreeObject> treeObjects = new Hashtable<String, TreeObject>();

	/**
	 * Invisible root getter<br />
	 * Return the invisible root.
	 * 
	 * @return the invisible root.
	 */
	protected TreeObject getInvisibleRoot() {
		return this.invisibleRoot;
	}

	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		// Before the root exists this refresh returns at once.
		this.refresh();
	}

	public void dispose() {
	}

	public Object[] getElements(Object parent) {
		// The input object itself is never shown. Only its type selects this provider's own root.
		if (parent instanceof TreeRoot) {
			if (this.invisibleRoot == null) {
				this.invisibleRoot = new TreeRoot();
				// The first build fills the tree but not treeObjects, so getElementById returns
				// null until refresh runs.
				this.initialize();
			}
			return getChildren(this.invisibleRoot);
		}
		return getChildren(parent);
	}

	public Object getParent(Object child) {
		if (child instanceof TreeObject) {
			TreeObject treeObject = (TreeObject) child;
			return treeObject.getParent();
		}
		return null;
	}

	public Object[] getChildren(Object parent) {
		if (parent instanceof TreeObject) {
			TreeObject treeObject = (TreeObject) parent;
			return treeObject.getChildren();
		}
		return new Object[0];
	}

	public boolean hasChildren(Object parent) {
		if (parent instanceof TreeObject) {
			TreeObject treeObject = (TreeObject) parent;
			return treeObject.hasChildren();
		}
		return false;
	}

	/**
	 * Get element by id<br />
	 * Get element with specified '<b>id</b>' id.
	 * 
	 * @param id
	 *            the specified id.
	 * @return the element with specified id.
	 */
	public TreeObject getElementById(String id) {
		return this.treeObjects.get(id);
	}

	/**
	 * Add listener<br />
	 * Add specified '<b>listener</b>' listener.
	 * 
	 * @param listener
	 *            the specified listener.
	 */
	public void addListener(IPropertyChangeListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Remove listener<br />
	 * Remove specified '<b>listener</b>' listener.
	 * 
	 * @param listener
	 *            the specified listener.
	 */
	public void removeListener(IPropertyChangeListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void update(Observable observable, Object arg) {
		// A listener that adds or removes listeners during this loop makes the iteration throw.
		for (IPropertyChangeListener listener : this.listeners) {
			listener.propertyChange(new PropertyChangeEvent(observable, "MODEL_CHANGE", null, arg));
		}
	}

	/**
	 * Hook for subclasses to add children under the invisible root. The default leaves the tree
	 * empty.
	 */
	protected void initialize() {
		// Nothing
	}

	/**
	 * Refresh<br />
	 * Refresh the model.
	 */
	public synchronized void refresh() {
		if (this.invisibleRoot == null) {
			return;
		}

		// Clear the current model
		this.invisibleRoot.clear();

		// Reload the model
		this.initialize();

		// Store the elements
		this.treeObjects.clear();
		// Rebuilt after initialize so the map holds only the new objects, including the root
		// itself.
		this.loadAllElements(invisibleRoot);
	}

	/**
	 * Load all elements<br />
	 * Load all elements in the map.
	 * 
	 * @param treeObject
	 *            the tree object.
	 */
	private void loadAllElements(TreeObject treeObject) {
		if (treeObject == null)
			return;

		if (treeObject.hasChildren()) {
			this.treeObjects.put(treeObject.getId(), treeObject);
			Object[] objects = this.getChildren(treeObject);
			for (int i = 0; i < objects.length; i++) {
				// Every child must be a TreeObject. Recursion depth equals tree depth.
				loadAllElements((TreeObject) objects[i]);
			}
		} else {
			this.treeObjects.put(treeObject.getId(), treeObject);
		}
	}
}
