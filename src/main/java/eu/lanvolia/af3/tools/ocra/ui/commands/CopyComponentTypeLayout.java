/*
 * Adds a context-menu entry that copies a component's layout by type, offered only in the
 * component structure editor and the navigator view. getContributedItems stores the clicked
 * component in a shared field. The inner action reads that field when run and passes it to
 * OcraLayoutGenerator.copyLayoutByType.
 */
package eu.lanvolia.af3.tools.ocra.ui.commands;

import eu.lanvolia.af3.tools.ocra.dsl.file.OcraLayoutGenerator;
import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.ui.editor.ComponentStructureEditor;
import org.fortiss.tooling.kernel.ui.extension.IContextMenuContributor;
import org.fortiss.tooling.kernel.ui.extension.data.ContextMenuContextProvider;
import org.fortiss.tooling.kernel.ui.internal.views.NavigatorViewPart;

public class CopyComponentTypeLayout implements IContextMenuContributor {
	
	/**
	 * Shared by the contributor and every action it creates, so whichever menu request came last
	 * decides which component an action copies.
	 */
	private Component selectedComponent;
	
	@Override
	public List<IContributionItem> getContributedItems(EObject object, ContextMenuContextProvider contextMenuContextProvider) {
		// Reset on every menu request; if the object is not a Component in a supported view, it
		// stays null and no item is added.
		selectedComponent = null;
		List<IContributionItem> contributionItems = new ArrayList<>();

		if (contextMenuContextProvider instanceof ComponentStructureEditor
				|| contextMenuContextProvider instanceof NavigatorViewPart) {
			if (object instanceof Component) {
				selectedComponent = (Component) object;
				
				contributionItems.add(new ActionContributionItem(new CopyComponentTypeLayoutAction("Copy/Paste layout of component [" + selectedComponent.getName() + "]")));
			}
		}
		
		return contributionItems;
	}

	@Override
	public String getMenuSectionID() {
		return "afterglobal";
	}
	
	private class CopyComponentTypeLayoutAction extends Action {
		
		CopyComponentTypeLayoutAction(String text) {
			super(text, OcraUIActivator.getImageDescriptor("icons/diagram.png"));
		}
		
		@Override
		public void run() {
			// A null selection makes the action do nothing.
			if(selectedComponent != null) {
				new OcraLayoutGenerator().copyLayoutByType(selectedComponent);
			}
		}

	}

}
