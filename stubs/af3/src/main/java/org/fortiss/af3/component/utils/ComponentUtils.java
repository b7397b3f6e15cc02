/* Stand-in for AF3: component utilities. */
package org.fortiss.af3.component.utils;

import java.util.ArrayList;
import java.util.List;

import org.fortiss.af3.component.model.Component;

/** Utilities on components. */
public class ComponentUtils {

	/** Returns all sub-components at any depth (not the component itself), depth first. */
	public static List<Component> getAllSubComponentsRecursively(Component component) {
		List<Component> result = new ArrayList<>();
		for(Component subComponent : component.getSubComponents()) {
			result.add(subComponent);
			result.addAll(getAllSubComponentsRecursively(subComponent));
		}
		return result;
	}
}
