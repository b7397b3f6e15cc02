/* Stand-in for AF3: contributor to the tooling kernel's context menus. */
package org.fortiss.tooling.kernel.ui.extension;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IContributionItem;
import org.fortiss.tooling.kernel.ui.extension.data.ContextMenuContextProvider;

/** Contributes items to the context menu of a model element. */
public interface IContextMenuContributor {

	/** Returns the items for the selected element in the given menu's context. */
	List<IContributionItem> getContributedItems(EObject selection, ContextMenuContextProvider contextMenuContextProvider);

	/** Returns the id of the menu section the items go to. */
	String getMenuSectionID();
}
