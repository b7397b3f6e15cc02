/* Stand-in for AF3: the component structure editor (this stand-in has no graphical editor). */
package org.fortiss.af3.component.ui.editor;

import org.fortiss.tooling.kernel.ui.extension.data.ContextMenuContextProvider;

/** The graphical editor of a component's structure. */
public class ComponentStructureEditor implements ContextMenuContextProvider {
}
