/* Stand-in for AF3: the part that shows a tooling kernel context menu. */
package org.fortiss.tooling.kernel.ui.extension.data;

/** A part that shows context menus of model elements. */
public interface ContextMenuContextProvider {
}
