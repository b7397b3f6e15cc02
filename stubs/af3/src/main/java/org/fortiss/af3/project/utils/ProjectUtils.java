/* Stand-in for AF3: project utilities. */
package org.fortiss.af3.project.utils;

import org.eclipse.emf.ecore.EObject;
import org.fortiss.af3.project.model.FileProject;

/** Utilities on projects. */
public class ProjectUtils {

	/** Returns the project that contains the element (or is it), or null. */
	public static FileProject getFileProject(EObject element) {
		for(EObject current = element; current != null; current = current.eContainer()) {
			if(current instanceof FileProject) {
				return (FileProject)current;
			}
		}
		return null;
	}
}
