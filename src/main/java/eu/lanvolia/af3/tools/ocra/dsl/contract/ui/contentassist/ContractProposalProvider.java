package eu.lanvolia.af3.tools.ocra.dsl.contract.ui.contentassist;

import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.impl.AssumptionImpl;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.impl.GuaranteeImpl;
import eu.lanvolia.af3.tools.ocra.ui.OcraUIActivator;
import eu.lanvolia.af3.tools.ocra.ui.commands.EditContract;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Image;
import org.eclipse.xtext.Assignment;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;
import org.eclipse.xtext.ui.editor.contentassist.ICompletionProposalAcceptor;
import org.fortiss.af3.analyses.utils.TLSpecificationUtils;
import org.fortiss.af3.component.model.Component;
import org.fortiss.af3.component.model.InputPort;
import org.fortiss.af3.component.model.OutputPort;
import org.fortiss.af3.component.utils.ComponentArchitectureUtils;
import org.fortiss.af3.expression.model.DataDictionary;
import org.fortiss.af3.expression.model.definitions.Enumeration;
import org.fortiss.af3.expression.model.definitions.EnumerationMember;
import org.fortiss.af3.expression.model.types.TDefinedType;
import org.fortiss.af3.project.model.typesystem.IType;
import org.fortiss.af3.project.utils.ProjectUtils;
import org.fortiss.af3.tlspec.model.TLSpecificationAtom;

/**
 * Content assist for contract variables and property pattern references.
 */
public class ContractProposalProvider extends AbstractContractProposalProvider {
	
	@Override
	public void completeContractVariable_Name(EObject model, Assignment assignment, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor) {
		super.completeContractVariable_Name(model, assignment, context, acceptor);
		
		// Proposals depend on the component stored in EditContract.selections under this
		// resource's URI path. Without an entry, only the inherited proposals are offered.
		String componentPath = context.getResource().getURI().path();
		Component component = EditContract.selections.get(componentPath);
		
		if(component == null)
			return;
		
		// A component that belongs to no file project also gets only the inherited proposals.
		if(ProjectUtils.getFileProject(component) == null)
			return;
	
		//Extract component: input ports, output ports.
		Set<String> enumTypes = new HashSet<String>();
		
		EList<InputPort> inputPorts = component.getInputPorts();
		if(inputPorts != null && !inputPorts.isEmpty()){
			Image image = OcraUIActivator.getImage("/icons/input_port.png");
			for(InputPort ip : inputPorts)
			{
				acceptor.accept(createCompletionProposal(ip.getName(), ip.getName(), image, context));
				// Only defined-type names are collected. They decide which data-dictionary
				// enumerations contribute members below.
				IType type = ip.getVariableType();
				if(type instanceof TDefinedType)
					enumTypes.add(((TDefinedType) type).getName());
			}
		}
		
		EList<OutputPort> ouputPorts = component.getOutputPorts();
		if(ouputPorts != null && !ouputPorts.isEmpty()){
			Image image = OcraUIActivator.getImage("/icons/output_port.png");
			for(OutputPort op : ouputPorts)
			{
				acceptor.accept(createCompletionProposal(op.getName(), op.getName(), image, context));
				IType type = op.getVariableType();
				if(type instanceof TDefinedType)
					enumTypes.add(((TDefinedType) type).getName());
			}
		}
		
		//Data Dictionary.
    	DataDictionary dataDictionary = ComponentArchitectureUtils.findDataDictionary(component);
    	// Without a data dictionary, the port proposals already accepted stay, but no enumeration
    	// members are added.
    	if(dataDictionary == null) return;
    	
    	//Refer to the Data Dictionary, extract enumerative definition.		
		EList<Enumeration> enumerationList = dataDictionary.getEnumerations();
    	if(enumerationList != null && !enumerationList.isEmpty()){
		    for(Enumeration e : enumerationList){
		    	// Enumerations are matched by name only, so an enumeration that no port uses is
		    	// skipped.
		    	if(!enumTypes.contains(e.getName()))
		    		continue;
		    	EList<EnumerationMember> members = e.getMembers();
		    	if(members == null || members.isEmpty())
		    		continue;
		    	Image image = OcraUIActivator.getImage("/icons/enumerative.png");
		    	for(EnumerationMember em : members){
		    		// The bare member name is inserted while the label shows the enumeration:
		    		// member ON of Mode is labelled "Mode.ON" but inserts "ON".
		    		String memberLabel = e.getName() + "." + em.getName();
		    		acceptor.accept(createCompletionProposal(em.getName(), memberLabel, image, context));
		    	}
			}
    	}
		
	}
	
	@Override
	public void complete_PropertyPatternRef(EObject model, RuleCall ruleCall, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor) {
		super.complete_PropertyPatternRef(model, ruleCall, context, acceptor);
		
		// retrieve the component being edited
		String contractPath = context.getResource().getURI().path();
		Component component = EditContract.selections.get(contractPath);
		
		if(component == null)
			return;
		
		//Read TL Specification atoms.
		List<TLSpecificationAtom> atoms = TLSpecificationUtils.getAtoms(component);
		
		for (TLSpecificationAtom atom : atoms) {
			
			// && binds tighter than ||, so GUARANTEE atoms are hidden inside an assumption and
			// ASSUME atoms inside a guarantee. Every other atom is offered everywhere.
			String id = atom.getAtomID();
			
			//Force the user to put GUARANTEE atoms under GUARANTEE section, and ASSUMPTION atoms under ASSUME section.
			if(getParentType(model, AssumptionImpl.class) != null && id.equals("GUARANTEE") ||
					getParentType(model, GuaranteeImpl.class) != null && id.equals("ASSUME"))
				continue;
			
			//Compute the description of the given atom for the user.
			String description = TLSpecificationUtils.computeUserFriendlyExplanation(atom);
			
			Image image = OcraUIActivator.getImage("/icons/tl_pattern.png");
			
			// The id is inserted already wrapped in brackets, e.g. "[P1]". This is why the bracket
			// completions below add nothing.
			acceptor.accept(createCompletionProposal("[" + id + "]", "-> " + description, image, context));
		}

	}
	
	/**
	 * Since square brackets are already inserted when a pattern is
	 * autocompleted, we can override the method for bracket insertion to avoid
	 * unwanted behaviors.
	 */
	@Override
	public void complete_LEFT_SQUARE_BRACKET(EObject model, RuleCall ruleCall, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor) {
		// does nothing
	}
	
	/**
	 * Since square brackets are already inserted when a pattern is
	 * autocompleted, we can override the method for bracket insertion to avoid
	 * unwanted behaviors.
	 */
	@Override
	public void complete_RIGHT_SQUARE_BRACKET(EObject model, RuleCall ruleCall, ContentAssistContext context,
			ICompletionProposalAcceptor acceptor) {
		// does nothing
	}
	
	/**
	 * Walks up the containment chain, starting with the element itself, and returns the first
	 * element whose runtime class equals clazz exactly, so subclasses do not match. Returns null
	 * once the root is passed.
	 */
	private EObject getParentType(EObject startingElement, Class<?> clazz) {
		
		// the starting element itself may already be of the searched type
		if(startingElement.getClass() == clazz)
			return startingElement;
		
		EObject container = startingElement.eContainer();

		if (container == null)
			return null;

		if (container.getClass() == clazz)
			return container;

		return getParentType(container, clazz);
	}
	
}
