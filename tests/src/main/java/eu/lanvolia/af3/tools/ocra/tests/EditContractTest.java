/*
 * Exercises the contract editor opened by the EditContract command. edit selects elements in the
 * navigator, runs the command and returns the active Xtext editor. proposals asks the editor's
 * content-assist processor for proposals just after a given text. assist and icons turn those
 * proposals into strings and image identities. The main test checks proposals, icon sharing and
 * hover text across two editors. It then saves changed text, checks the model and restores the
 * original text. The other tests cover keeping project natures and a multi-selection that opens no
 * editor.
 */
package eu.lanvolia.af3.tools.ocra.tests;

import static eu.lanvolia.af3.tools.ocra.tests.UserActions.*;
import static org.junit.Assert.*;

import eu.lanvolia.af3.tools.ocra.contract.Contract;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.ContractsEditorInput;
import eu.lanvolia.af3.tools.ocra.ui.commands.EditContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.*;
import org.eclipse.jface.text.*;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.contentassist.ConfigurableCompletionProposal;
import org.junit.Test;

/** OCRA > Edit Contract opens the contract editor; its content assist, hover and save. */
public class EditContractTest {

	@Test
	public void editContract() throws Exception {
		// The editor is opened from the Contracts element that holds Switch's first contract, yet
		// its input must name the Switch component.
		XtextEditor editor = edit(contracts("Switch").get(0).eContainer());
		assertSame(component("Switch"), ((ContractsEditorInput) editor.getEditorInput()).getComponent());
		// Port names appear bare, while enumeration members show their replacement followed by the
		// qualified display string.
		assertTrue(assist(editor, "assume: ").containsAll(List.of("pressed", "mode", "OFF Mode.OFF", "ON Mode.ON")));

		XtextEditor lamp = edit(component("LampSystem"));
		// In LampSystem's editor the pattern proposals differ by position: ASSUME patterns appear
		// after "assume: " and GUARANTEE patterns after "guarantee: ", each without the other.
		String assume = assist(lamp, "assume: ").toString(), guarantee = assist(lamp, "guarantee: ").toString();
		assertTrue(assume, assume.contains("[ASSUME] -> Globally, pressed eventually holds.")
				&& assume.contains("[NEVER_NEGATIVE]") && !assume.contains("[GUARANTEE]"));
		assertTrue(guarantee, guarantee.contains("[GUARANTEE]") && !guarantee.contains("[ASSUME]"));
		// the proposals' icons (ports, enumeration members, TL atoms) are shared, not made anew on each request
		assertEquals(icons(editor, "assume: "), icons(editor, "assume: "));
		assertEquals(icons(lamp, "assume: "), icons(lamp, "assume: "));
		// Only the Switch editor is closed; the lamp editor stays open for the hover and save
		// steps.
		ui(() -> page().closeEditor(editor, false));
		edit(component("Switch")); // a newer contract editor; the hover follows the one in use
		String hover = ui(() -> {
			page().activate(lamp);
			ISourceViewer v = lamp.getInternalSourceViewer();
			ITextHover h = lamp.getXtextSourceViewerConfiguration().getTextHover(v, IDocument.DEFAULT_CONTENT_TYPE);
			// The offset is two characters into "[ASSUME]", inside the token whose hover text is
			// requested.
			return "" + ((ITextHoverExtension2) h).getHoverInfo2(v, h.getHoverRegion(v, v.getDocument().get().indexOf("[ASSUME]") + 2));
		});
		assertTrue(hover, hover.contains("Globally, pressed eventually holds.</b><br/><br/>in the future pressed"));

		// A copy of the refiners is taken before the save, so that the check after saving compares
		// against the old list.
		List<Contract> refiners = List.copyOf(contracts("LampSystem").get(0).getRefiners());
		String text = ui(() -> lamp.getDocument().get()), before = modelFile();
		// The first "> 0)" becomes "> 1)" and a new contract named extra is appended, so the model
		// should show the changed guarantee and a second contract.
		save(lamp, text.replace("> 0)", "> 1)") + "CONTRACT extra assume: true; guarantee: always pressed;");
		assertEquals(refiners, contracts("LampSystem").get(0).getRefiners());
		assertEquals("always (pressed implies in the future brightness > 1)", contracts("LampSystem").get(0).getGuarantee());
		assertEquals("extra", contracts("LampSystem").get(1).getName());
		// The model file's text must change, which shows that the save was written through to it.
		assertNotEquals(before, modelFile());
		// Saving the original text restores the model for the other tests.
		save(lamp, text);
	}

	/** A command gives the project the Xtext nature and keeps its other natures. */
	@Test
	public void keepsProjectNatures() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("AF3-Project-Directory");
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] {"other.nature"});
		// AVOID_NATURE_CONFIG replaces the natures without running their configure steps.
		project.setDescription(description, IResource.AVOID_NATURE_CONFIG, null);
		ui(EditContract::new); // as the Contracts view's double-click makes it
		// The existing nature must stay first, with the Xtext nature added after it.
		assertEquals(List.of("other.nature", "org.eclipse.xtext.ui.shared.xtextNature"), List.of(project.getDescription().getNatureIds()));
	}

	/** A multi-selection opens no editor. */
	@Test
	public void noEditorWithoutOneComponent() {
		// All editors are closed first, so any active editor afterwards can only come from the
		// command.
		ui(() -> page().closeAllEditors(false));
		edit(component("Switch"), component("Lamp"));
		assertNull(ui(() -> page().getActiveEditor()));
	}

	/** The proposals after the text: "replacement[ display]". */
	static List<String> assist(XtextEditor editor, String at) {
		// For example, "pressed" is shown as "pressed" and an enumeration member as "OFF
		// Mode.OFF".
		List<String> result = new ArrayList<>();
		for (ICompletionProposal p : proposals(editor, at)) {
			String replacement = ((ConfigurableCompletionProposal) p).getReplacementString();
			result.add(replacement + (replacement.equals(p.getDisplayString()) ? "" : " " + p.getDisplayString()));
		}
		return result;
	}

	/** The identities of the proposals' icons after the text. */
	static List<Integer> icons(XtextEditor editor, String at) {
		// Equal lists across two requests mean that the very same Image objects were handed out
		// both times.
		return Arrays.stream(proposals(editor, at)).map(p -> System.identityHashCode(p.getImage())).toList();
	}

	/**
	 * The offset is just after the first occurrence of the text. If the text is absent, indexOf
	 * yields -1 and the offset falls one short of its length.
	 */
	static ICompletionProposal[] proposals(XtextEditor editor, String at) {
		return ui(() -> {
			ISourceViewer v = editor.getInternalSourceViewer();
			return editor.getXtextSourceViewerConfiguration().getContentAssistant(v).getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE)
					.computeCompletionProposals(v, v.getDocument().get().indexOf(at) + at.length());
		});
	}

	static void save(XtextEditor editor, String text) {
		ui(() -> {
			editor.getDocument().set(text);
			// A null progress monitor is passed to doSave.
			editor.doSave(null);
			return null;
		});
	}

	static XtextEditor edit(Object... selection) {
		select(NAVIGATOR, selection);
		// The command works on the navigator selection made just before it, so the order of the
		// two calls matters.
		execute("eu.lanvolia.af3.tools.ocra.ui.commands.EditContract");
		return (XtextEditor) ui(() -> page().getActiveEditor());
	}
}
