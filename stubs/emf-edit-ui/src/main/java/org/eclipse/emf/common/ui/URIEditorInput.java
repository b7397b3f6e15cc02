// Stand-in for the EMF edit UI bundle (org.eclipse.emf.edit.ui): only what Xtext 2.10 UI calls.
package org.eclipse.emf.common.ui;

import org.eclipse.emf.common.util.URI;

/** Editor input given by an EMF URI. */
public class URIEditorInput {

	private final URI uri;

	/** Creates the input for the given URI. */
	public URIEditorInput(URI uri) {
		this.uri = uri;
	}

	/** Returns the URI of the input. */
	public URI getURI() {
		return uri;
	}
}
