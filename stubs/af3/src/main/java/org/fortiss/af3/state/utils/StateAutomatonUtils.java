/* Stand-in for AF3: state automaton utilities. */
package org.fortiss.af3.state.utils;

import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.state.model.StateAutomaton;
import org.fortiss.tooling.base.model.element.IModelElementSpecification;

/** Utilities on state automata. */
public class StateAutomatonUtils {

	/** Tells whether the component is specified by a state automaton. */
	public static boolean hasStateAutomaton(Component component) {
		for(IModelElementSpecification specification : component.getSpecifications()) {
			if(specification instanceof StateAutomaton) {
				return true;
			}
		}
		return false;
	}
}
