/* Stand-in for AF3: the context of an element composition in the tooling kernel. */
package org.fortiss.tooling.kernel.extension.data;

/** Context of a composition (the navigator has none to give). */
public interface IElementCompositionContext {
}
