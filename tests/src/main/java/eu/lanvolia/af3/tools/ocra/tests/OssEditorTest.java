/*
 * Opens Heating.oss from the workspace in the OSS Xtext editor and checks keyword colouring,
 * content assist, the outline and error markers. The first open runs asynchronously because it may
 * raise a "Configure Xtext" question. That question is answered if it was ever seen. All checks
 * that touch widgets run in one UI block, and the last one saves a broken line. The file's text is
 * saved back and the editor is closed in finally.
 */
package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.*;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.*;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.junit.Test;

/** The OSS editor on a .oss file of the workspace. */
public class OssEditorTest {

	/** Colouring, content assist, outline, and an error marker for a broken line. */
	@Test
	public void editor() throws Exception {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getProject("AF3-Project-Directory").getFile("Heating.oss");
		// Opening from asyncExec keeps the test thread free to answer a modal question that the
		// open may raise.
		Display.getDefault().asyncExec(() -> ui(() -> IDE.openEditor(page(), file)));
		boolean[] asked = {false};
		// The |= keeps asked true once the dialog has been seen, even after it closes. The wait
		// also ends as soon as the file's editor is active.
		assertTrue(waitFor(() -> ui(() -> (asked[0] |= Arrays.stream(Display.getDefault().getShells()).anyMatch(s -> s.isVisible() && "Configure Xtext".equals(s.getText())))
				|| page().getActiveEditor() != null && file.equals(page().getActiveEditor().getEditorInput().getAdapter(IFile.class))), 20000));
		if (asked[0]) {
			answer("Configure Xtext", "Yes");
		}
		// A second open for the same file returns the editor that is already open.
		XtextEditor editor = (XtextEditor) ui(() -> IDE.openEditor(page(), file));
		IDocument document = editor.getDocument();
		String text = document.get();
		try {
			assertEquals("eu.lanvolia.af3.tools.ocra.dsl.file.OSS", editor.getEditorSite().getId());
			ui(() -> {
				StyledText widget = editor.getInternalSourceViewer().getTextWidget();
				StyleRange keyword = widget.getStyleRangeAtOffset(text.indexOf("COMPONENT")), comment = widget.getStyleRangeAtOffset(text.indexOf("--"));
				// Keywords must be bold and coloured differently from comments.
				assertTrue((keyword.fontStyle & SWT.BOLD) != 0 && !keyword.foreground.equals(comment.foreground));
				int at = text.indexOf("  OUTPUT PORT heating");
				// A new line of two spaces is inserted before the heating output port; at + 2 is
				// the offset after those spaces, where port and contract keywords are proposed.
				document.replace(at, 0, "  \n");
				List<String> proposals = Arrays.stream(editor.getXtextSourceViewerConfiguration().getContentAssistant(editor.getInternalSourceViewer())
						.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(editor.getInternalSourceViewer(), at + 2))
						.map(proposal -> proposal.getDisplayString()).toList();
				assertTrue(proposals.toString(), proposals.containsAll(List.of("INPUT", "OUTPUT", "CONTRACT")));
				Tree outline = (Tree) ((PageBookView) page().showView(IPageLayout.ID_OUTLINE)).getCurrentPage().getControl();
				Event expand = new Event();
				expand.item = outline.getItem(0);
				// The Expand event makes the outline create the first item's children before the
				// labels are read.
				outline.notifyListeners(SWT.Expand, expand);
				assertEquals("[Heating[discrete-time, Heating[], Thermostat[], Boiler[]]]", labels(outline.getItems()));
				// Dropping the colon breaks the port declaration, and the save must then mark the
				// file.
				document.set(text.replaceFirst("cold : boolean", "cold boolean"));
				editor.doSave(null);
				return null;
			});
			assertTrue(waitFor(() -> ui(() -> Arrays.stream(file.findMarkers(IMarker.PROBLEM, true, 0)).map(marker -> marker.getAttribute(IMarker.SEVERITY, 0)
					+ "@" + marker.getAttribute(IMarker.LINE_NUMBER, 0)).toList()).equals(List.of(IMarker.SEVERITY_ERROR + "@5")), 20000));
		} finally {
			// The original text is saved back even when a check fails.
			ui(() -> {
				document.set(text);
				editor.doSave(null);
				return page().closeEditor(editor, false);
			});
		}
	}
}
