/*
 * Supplies hover text for property pattern references in the contract language. hasHover always
 * offers a hover for a PropertyPatternRef. getFirstLine resolves the reference against the
 * temporal-logic specification atoms of the component behind the active contract editor and
 * returns HTML with the atom's plain-language explanation and its LTL form. Every other object
 * falls back to the default provider behaviour.
 */
package eu.lanvolia.af3.tools.ocra.dsl.contract.ui.hover;

import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.PropertyPatternRef;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.ContractXtextEditorListener;
import eu.lanvolia.af3.tools.ocra.dsl.contract.ui.ContractsEditorInput;
import eu.lanvolia.af3.tools.ocra.utils.LTLUtil;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.IEditorInput;
import org.eclipse.xtext.ui.editor.XtextEditor;
import org.eclipse.xtext.ui.editor.hover.html.DefaultEObjectHoverProvider;
import org.fortiss.af3.analyses.utils.TLSpecificationUtils;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.tlspec.model.TLSpecificationAtom;

/**
 * Custom hover provider.
 */
public class ContractHoverProvider extends DefaultEObjectHoverProvider {

	@Override
	protected boolean hasHover(EObject o) {
		// Returning true here gives pattern references a hover even when the default rule would
		// offer none.
		if (o instanceof PropertyPatternRef)
			return true;
		return super.hasHover(o);
	}
	
	
	@Override
	protected String getFirstLine(EObject o) {
		if (o instanceof PropertyPatternRef) {
			
			List<TLSpecificationAtom> atoms = null;
			
			XtextEditor editor = ContractXtextEditorListener.getCurrentEditor();
			if (editor != null)
			{
				IEditorInput editorInput = editor.getEditorInput();
				if(editorInput != null && editorInput instanceof ContractsEditorInput)
				{
					Component component = ((ContractsEditorInput) editorInput).getComponent();
					if(component != null)
					{
						atoms = TLSpecificationUtils.getAtoms(component);
						for (TLSpecificationAtom tlSpecificationAtom : atoms)
						{
							// Reference ids still carry their square brackets, so "[P1]" is
							// stripped to "P1" before it is compared with each atom ID; the first
							// matching atom decides the text.
							if(tlSpecificationAtom.getAtomID().equals(((PropertyPatternRef) o).getId().replaceAll("\\[", "").replaceAll("\\]", "")))
							{
								StringBuffer buffer = new StringBuffer();
								buffer.append("<b>");
								buffer.append(TLSpecificationUtils.computeUserFriendlyExplanation(tlSpecificationAtom));
								buffer.append("</b><br/>");
								buffer.append("<br/>");
								buffer.append(LTLUtil.getUserFriendlyLTLfromPattern(tlSpecificationAtom));
								return buffer.toString();
							}
						}
					}
				}
			}
			
			// Empty text covers a missing editor, a non-contract input, a null component or no
			// matching atom.
			return "";
		}
		return super.getFirstLine(o);
	}
	
}
