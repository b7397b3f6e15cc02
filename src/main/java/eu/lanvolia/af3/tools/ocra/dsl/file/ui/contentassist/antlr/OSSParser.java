/*
 * Gives an Xtext content-assist editor a parser for the OSS grammar. It builds the internal
 * ANTLR-based parser, maps grammar elements to the names of that parser's rule methods, and runs
 * the OSSFile entry rule to collect the follow elements found while parsing. The injected grammar
 * access is the state everything shares: createParser hands it to each new internal parser, and
 * getRuleName reads it once to fill a lookup table keyed by its elements. That access must
 * therefore be set before either method is first called. getInitialHiddenTokens adds a fixed list
 * of token kinds that are hidden from the first token onward.
 */
package eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr;

import com.google.inject.Inject;

import eu.lanvolia.af3.tools.ocra.dsl.file.services.OSSGrammarAccess;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.RecognitionException;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.AbstractContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.FollowElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.internal.AbstractInternalContentAssistParser;

/**
 * Holds no parsing logic of its own: each override either builds or drives an InternalOSSParser,
 * or answers a lookup about grammar elements. The base class decides when each hook is called. An
 * instance keeps two pieces of state, the grammar access and the lazily built name table. The
 * table stays tied to whichever grammar access was present when it was first filled.
 */
public class OSSParser extends AbstractContentAssistParser {
	
	/**
	 * Set by Guice field injection or through setGrammarAccess. While it is still null,
	 * createParser passes null on to the new parser, and the first getRuleName call throws
	 * NullPointerException inside the table initializer.
	 */
	@Inject
	private OSSGrammarAccess grammarAccess;
	
	/**
	 * Cache from grammar element to rule-method name. It is null until the first getRuleName call
	 * completes. Once built it is never cleared or rebuilt, so it reflects the grammar access held
	 * at that moment.
	 */
	private Map<AbstractElement, String> nameMappings;
	
	/**
	 * A new internal parser is created on every call, so no parsing state carries over from one
	 * content-assist request to the next.
	 */
	@Override
	protected eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.internal.InternalOSSParser createParser() {
		// Receives null as its constructor argument, so no input is attached at creation time. The
		// parser is returned bare apart from the grammar access.
		eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.internal.InternalOSSParser result = new eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.internal.InternalOSSParser(null);
		// Shares the injected grammar access with the new parser. This is the same instance whose
		// elements become the keys of nameMappings, so both sides refer to identical element
		// objects.
		result.setGrammarAccess(grammarAccess);
		return result;
	}
	
	/**
	 * Answers which rule method of the internal parser handles a given grammar element. The first
	 * call fills the table, and later calls only look up. An element not in the table, including
	 * null, yields null, because HashMap.get returns null for a missing key. Example: passing
	 * grammarAccess.getParameterAccess().getGroup_3_0() returns "rule__Parameter__Group_3_0__0".
	 * Passing getTypeAccess().getAlternatives() returns "rule__Type__Alternatives".
	 */
	@Override
	protected String getRuleName(AbstractElement element) {
		// The table is built lazily here rather than in a constructor. Guice injects fields only
		// after construction, so grammarAccess is still null while a constructor would run.
		if (nameMappings == null) {
			// An anonymous HashMap subclass whose instance initializer does all the puts. The map
			// is filled during its own construction and assigned to the field only after every put
			// has succeeded. If a getter throws, the field stays null and the next call starts
			// over. The subclass reads grammarAccess through its implicit reference to the
			// enclosing OSSParser.
			nameMappings = new HashMap<AbstractElement, String>() {
				// HashMap is Serializable, so the anonymous subclass declares its own
				// serialization version number.
				private static final long serialVersionUID = 1L;
				{
					// From here through the MulDivOperator line, every entry is a choice point
					// whose getter and value both contain Alternatives with the same position
					// suffix. A line can be checked by eye by comparing those two suffixes; a
					// mismatch would send the parser to the wrong rule method.
					put(grammarAccess.getTimeAnnotationAccess().getValueAlternatives_1_0(), "rule__TimeAnnotation__ValueAlternatives_1_0");
					put(grammarAccess.getComponentAccess().getAlternatives(), "rule__Component__Alternatives");
					put(grammarAccess.getInterfaceAccess().getDefinitionsAlternatives_2_0(), "rule__Interface__DefinitionsAlternatives_2_0");
					put(grammarAccess.getRefinementAccess().getDefinitionsAlternatives_3_0(), "rule__Refinement__DefinitionsAlternatives_3_0");
					put(grammarAccess.getVariableAccess().getAlternatives(), "rule__Variable__Alternatives");
					put(grammarAccess.getPortAccess().getAlternatives(), "rule__Port__Alternatives");
					// Operation has two separate choice points, at positions 0 and 8, and each
					// needs its own entry. Leaving one out makes getRuleName return null for that
					// element.
					put(grammarAccess.getOperationAccess().getAlternatives_0(), "rule__Operation__Alternatives_0");
					put(grammarAccess.getOperationAccess().getAlternatives_8(), "rule__Operation__Alternatives_8");
					put(grammarAccess.getOpParameterAccess().getAlternatives_0(), "rule__OpParameter__Alternatives_0");
					put(grammarAccess.getTypeAccess().getAlternatives(), "rule__Type__Alternatives");
					// EnumType shows up in all three blocks: choice points at 2_0_0 and 2_1_1_0
					// here, groups Group, Group_2 and Group_2_1 below, and assignments at 2_0 and
					// 2_1_1. Each position path needs its own key.
					put(grammarAccess.getEnumTypeAccess().getNamesAlternatives_2_0_0(), "rule__EnumType__NamesAlternatives_2_0_0");
					put(grammarAccess.getEnumTypeAccess().getNamesAlternatives_2_1_1_0(), "rule__EnumType__NamesAlternatives_2_1_1_0");
					put(grammarAccess.getWordTypeAccess().getAlternatives_1(), "rule__WordType__Alternatives_1");
					put(grammarAccess.getArrayTypeAccess().getTypeAlternatives_6_0(), "rule__ArrayType__TypeAlternatives_6_0");
					put(grammarAccess.getWordArrayTypeAccess().getTypeAlternatives_4_0(), "rule__WordArrayType__TypeAlternatives_4_0");
					put(grammarAccess.getIntegerArrayTypeAccess().getTypeAlternatives_4_0(), "rule__IntegerArrayType__TypeAlternatives_4_0");
					put(grammarAccess.getConnectionAccess().getAlternatives_0(), "rule__Connection__Alternatives_0");
					put(grammarAccess.getPrimaryConnectionConstraintAccess().getAlternatives(), "rule__PrimaryConnectionConstraint__Alternatives");
					put(grammarAccess.getPrimaryExpressionAccess().getAlternatives(), "rule__PrimaryExpression__Alternatives");
					put(grammarAccess.getPrimaryArithmeticExpressionAccess().getAlternatives(), "rule__PrimaryArithmeticExpression__Alternatives");
					put(grammarAccess.getLiteralAccess().getValueAlternatives_0(), "rule__Literal__ValueAlternatives_0");
					put(grammarAccess.getIntegerLiteralAccess().getAlternatives_0(), "rule__IntegerLiteral__Alternatives_0");
					// BooleanLiteral, True and False each have a top-level choice with no position
					// suffix, so their values end directly in __Alternatives.
					put(grammarAccess.getBooleanLiteralAccess().getAlternatives(), "rule__BooleanLiteral__Alternatives");
					put(grammarAccess.getTrueAccess().getAlternatives(), "rule__True__Alternatives");
					put(grammarAccess.getFalseAccess().getAlternatives(), "rule__False__Alternatives");
					put(grammarAccess.getTemporalTermAccess().getNameAlternatives_0_0(), "rule__TemporalTerm__NameAlternatives_0_0");
					put(grammarAccess.getUnaryTemporalOperatorAccess().getNameAlternatives_0(), "rule__UnaryTemporalOperator__NameAlternatives_0");
					put(grammarAccess.getUnaryLogicalOperatorAccess().getNameAlternatives_0(), "rule__UnaryLogicalOperator__NameAlternatives_0");
					put(grammarAccess.getUnaryArithmeticOperatorAccess().getNameAlternatives_0(), "rule__UnaryArithmeticOperator__NameAlternatives_0");
					put(grammarAccess.getBinaryTemporalOperatorAccess().getNameAlternatives_0(), "rule__BinaryTemporalOperator__NameAlternatives_0");
					put(grammarAccess.getBinaryLogicalOperatorAccess().getAlternatives(), "rule__BinaryLogicalOperator__Alternatives");
					put(grammarAccess.getPrimaryBinaryLogicalOperatorAccess().getNameAlternatives_0(), "rule__PrimaryBinaryLogicalOperator__NameAlternatives_0");
					put(grammarAccess.getExtendedBinaryLogicalOperatorAccess().getNameAlternatives_0(), "rule__ExtendedBinaryLogicalOperator__NameAlternatives_0");
					put(grammarAccess.getComparisonOperatorAccess().getNameAlternatives_0(), "rule__ComparisonOperator__NameAlternatives_0");
					put(grammarAccess.getAddSubOperatorAccess().getNameAlternatives_0(), "rule__AddSubOperator__NameAlternatives_0");
					put(grammarAccess.getMulDivOperatorAccess().getNameAlternatives_0(), "rule__MulDivOperator__NameAlternatives_0");
					// Group entries run from here through the PortId Group_0 line. Unlike every
					// other kind, each value ends in an extra __0, so a group element resolves to
					// the rule name with that suffix. Example: getOSSFileAccess().getGroup() maps
					// to "rule__OSSFile__Group__0", not "rule__OSSFile__Group".
					put(grammarAccess.getOSSFileAccess().getGroup(), "rule__OSSFile__Group__0");
					put(grammarAccess.getPreprocessorDirectiveAccess().getGroup(), "rule__PreprocessorDirective__Group__0");
					put(grammarAccess.getTimeAnnotationAccess().getGroup(), "rule__TimeAnnotation__Group__0");
					// Component contributes four groups, at position paths 0, 0_1, 1 and 1_1,
					// matching its assignments further down whose paths start with 0_ or 1_. Each
					// key must come from the getter with the same suffix as its value.
					put(grammarAccess.getComponentAccess().getGroup_0(), "rule__Component__Group_0__0");
					put(grammarAccess.getComponentAccess().getGroup_0_1(), "rule__Component__Group_0_1__0");
					put(grammarAccess.getComponentAccess().getGroup_1(), "rule__Component__Group_1__0");
					put(grammarAccess.getComponentAccess().getGroup_1_1(), "rule__Component__Group_1_1__0");
					put(grammarAccess.getInterfaceAccess().getGroup(), "rule__Interface__Group__0");
					put(grammarAccess.getRefinementAccess().getGroup(), "rule__Refinement__Group__0");
					put(grammarAccess.getInputOutputPortAccess().getGroup(), "rule__InputOutputPort__Group__0");
					put(grammarAccess.getInputPortAccess().getGroup(), "rule__InputPort__Group__0");
					put(grammarAccess.getOutputPortAccess().getGroup(), "rule__OutputPort__Group__0");
					put(grammarAccess.getParameterAccess().getGroup(), "rule__Parameter__Group__0");
					// Parameter nests groups three deep: 3, then 3_0 inside it, then 3_0_1. Its
					// list assignments sit at 3_0_0 and 3_0_1_1, so every level of that nesting
					// has a key of its own.
					put(grammarAccess.getParameterAccess().getGroup_3(), "rule__Parameter__Group_3__0");
					put(grammarAccess.getParameterAccess().getGroup_3_0(), "rule__Parameter__Group_3_0__0");
					put(grammarAccess.getParameterAccess().getGroup_3_0_1(), "rule__Parameter__Group_3_0_1__0");
					put(grammarAccess.getOperationAccess().getGroup(), "rule__Operation__Group__0");
					put(grammarAccess.getOpParameterAccess().getGroup(), "rule__OpParameter__Group__0");
					put(grammarAccess.getBooleanTypeAccess().getGroup(), "rule__BooleanType__Group__0");
					put(grammarAccess.getIntegerTypeAccess().getGroup(), "rule__IntegerType__Group__0");
					put(grammarAccess.getIntegerRangeTypeAccess().getGroup(), "rule__IntegerRangeType__Group__0");
					put(grammarAccess.getRangeTypeAccess().getGroup(), "rule__RangeType__Group__0");
					put(grammarAccess.getRealTypeAccess().getGroup(), "rule__RealType__Group__0");
					put(grammarAccess.getContinuousTypeAccess().getGroup(), "rule__ContinuousType__Group__0");
					put(grammarAccess.getEventTypeAccess().getGroup(), "rule__EventType__Group__0");
					put(grammarAccess.getEnumTypeAccess().getGroup(), "rule__EnumType__Group__0");
					put(grammarAccess.getEnumTypeAccess().getGroup_2(), "rule__EnumType__Group_2__0");
					put(grammarAccess.getEnumTypeAccess().getGroup_2_1(), "rule__EnumType__Group_2_1__0");
					put(grammarAccess.getWordTypeAccess().getGroup(), "rule__WordType__Group__0");
					put(grammarAccess.getArrayTypeAccess().getGroup(), "rule__ArrayType__Group__0");
					put(grammarAccess.getWordArrayTypeAccess().getGroup(), "rule__WordArrayType__Group__0");
					put(grammarAccess.getIntegerArrayTypeAccess().getGroup(), "rule__IntegerArrayType__Group__0");
					put(grammarAccess.getSubComponentAccess().getGroup(), "rule__SubComponent__Group__0");
					put(grammarAccess.getDefineAccess().getGroup(), "rule__Define__Group__0");
					put(grammarAccess.getConnectionAccess().getGroup(), "rule__Connection__Group__0");
					put(grammarAccess.getConnectionConstraintAccess().getGroup(), "rule__ConnectionConstraint__Group__0");
					put(grammarAccess.getConnectionConstraintAccess().getGroup_1(), "rule__ConnectionConstraint__Group_1__0");
					put(grammarAccess.getPrimaryConnectionConstraintAccess().getGroup_1(), "rule__PrimaryConnectionConstraint__Group_1__0");
					put(grammarAccess.getPrimaryConnectionConstraintAccess().getGroup_2(), "rule__PrimaryConnectionConstraint__Group_2__0");
					put(grammarAccess.getConnectionConstraintAtomAccess().getGroup(), "rule__ConnectionConstraintAtom__Group__0");
					put(grammarAccess.getConnectionConstraintAtomAccess().getGroup_1(), "rule__ConnectionConstraintAtom__Group_1__0");
					put(grammarAccess.getFormulaAccess().getGroup(), "rule__Formula__Group__0");
					put(grammarAccess.getRefinedByAccess().getGroup(), "rule__RefinedBy__Group__0");
					put(grammarAccess.getRefinedByAccess().getGroup_3(), "rule__RefinedBy__Group_3__0");
					put(grammarAccess.getRefinedByAccess().getGroup_3_1(), "rule__RefinedBy__Group_3_1__0");
					put(grammarAccess.getParameterIdAccess().getGroup(), "rule__ParameterId__Group__0");
					put(grammarAccess.getParameterIdAccess().getGroup_0(), "rule__ParameterId__Group_0__0");
					put(grammarAccess.getIncludeFileNameAccess().getGroup(), "rule__IncludeFileName__Group__0");
					put(grammarAccess.getIncludeFileNameAccess().getGroup_0(), "rule__IncludeFileName__Group_0__0");
					put(grammarAccess.getIncludeFileNameAccess().getGroup_2(), "rule__IncludeFileName__Group_2__0");
					put(grammarAccess.getContractAccess().getGroup(), "rule__Contract__Group__0");
					put(grammarAccess.getAssumptionAccess().getGroup(), "rule__Assumption__Group__0");
					put(grammarAccess.getGuaranteeAccess().getGroup(), "rule__Guarantee__Group__0");
					put(grammarAccess.getLogicalExpressionAccess().getGroup(), "rule__LogicalExpression__Group__0");
					put(grammarAccess.getLogicalExpressionAccess().getGroup_1(), "rule__LogicalExpression__Group_1__0");
					put(grammarAccess.getTemporalExpressionAccess().getGroup(), "rule__TemporalExpression__Group__0");
					put(grammarAccess.getTemporalExpressionAccess().getGroup_1(), "rule__TemporalExpression__Group_1__0");
					put(grammarAccess.getPrimaryExpressionAccess().getGroup_3(), "rule__PrimaryExpression__Group_3__0");
					put(grammarAccess.getPrimaryExpressionAccess().getGroup_4(), "rule__PrimaryExpression__Group_4__0");
					put(grammarAccess.getEnclosedExpressionAccess().getGroup(), "rule__EnclosedExpression__Group__0");
					put(grammarAccess.getAtomAccess().getGroup(), "rule__Atom__Group__0");
					put(grammarAccess.getAtomAccess().getGroup_1(), "rule__Atom__Group_1__0");
					put(grammarAccess.getAdditionAccess().getGroup(), "rule__Addition__Group__0");
					put(grammarAccess.getAdditionAccess().getGroup_1(), "rule__Addition__Group_1__0");
					put(grammarAccess.getMultiplicationAccess().getGroup(), "rule__Multiplication__Group__0");
					put(grammarAccess.getMultiplicationAccess().getGroup_1(), "rule__Multiplication__Group_1__0");
					// PrimaryArithmeticExpression has only one group entry, at position 7,
					// alongside its top-level choice. Its two assignments at 7_1 and 7_2 below sit
					// inside that same position.
					put(grammarAccess.getPrimaryArithmeticExpressionAccess().getGroup_7(), "rule__PrimaryArithmeticExpression__Group_7__0");
					put(grammarAccess.getEnclosedArithmeticExpressionAccess().getGroup(), "rule__EnclosedArithmeticExpression__Group__0");
					put(grammarAccess.getFunctionAccess().getGroup(), "rule__Function__Group__0");
					put(grammarAccess.getFunctionAccess().getGroup_2(), "rule__Function__Group_2__0");
					put(grammarAccess.getFunctionAccess().getGroup_2_1(), "rule__Function__Group_2_1__0");
					put(grammarAccess.getCountFunctionAccess().getGroup(), "rule__CountFunction__Group__0");
					put(grammarAccess.getCountFunctionAccess().getGroup_4(), "rule__CountFunction__Group_4__0");
					put(grammarAccess.getTimeUntilFunctionAccess().getGroup(), "rule__TimeUntilFunction__Group__0");
					put(grammarAccess.getNumericLiteralAccess().getGroup(), "rule__NumericLiteral__Group__0");
					put(grammarAccess.getNumericLiteralAccess().getGroup_1(), "rule__NumericLiteral__Group_1__0");
					put(grammarAccess.getIntegerLiteralAccess().getGroup(), "rule__IntegerLiteral__Group__0");
					put(grammarAccess.getTemporalTermAccess().getGroup(), "rule__TemporalTerm__Group__0");
					put(grammarAccess.getContractIdAccess().getGroup(), "rule__ContractId__Group__0");
					put(grammarAccess.getPortIdAccess().getGroup(), "rule__PortId__Group__0");
					put(grammarAccess.getPortIdAccess().getGroup_0(), "rule__PortId__Group_0__0");
					// Assignment entries run from here to the end of the table. Each key is an
					// element that stores a parsed value into a model feature, and its value names
					// that feature with its position. Example:
					// getPortIdAccess().getNameAssignment_1() maps to
					// "rule__PortId__NameAssignment_1".
					put(grammarAccess.getOSSFileAccess().getPreDirectivesAssignment_0(), "rule__OSSFile__PreDirectivesAssignment_0");
					put(grammarAccess.getOSSFileAccess().getAnnotationAssignment_1(), "rule__OSSFile__AnnotationAssignment_1");
					put(grammarAccess.getOSSFileAccess().getComponentsAssignment_2(), "rule__OSSFile__ComponentsAssignment_2");
					put(grammarAccess.getPreprocessorDirectiveAccess().getValueAssignment_2(), "rule__PreprocessorDirective__ValueAssignment_2");
					put(grammarAccess.getTimeAnnotationAccess().getValueAssignment_1(), "rule__TimeAnnotation__ValueAssignment_1");
					put(grammarAccess.getComponentAccess().getCommentAssignment_0_1_0(), "rule__Component__CommentAssignment_0_1_0");
					put(grammarAccess.getComponentAccess().getTypeAssignment_0_3(), "rule__Component__TypeAssignment_0_3");
					put(grammarAccess.getComponentAccess().getInterfaceAssignment_0_4(), "rule__Component__InterfaceAssignment_0_4");
					put(grammarAccess.getComponentAccess().getRefinementAssignment_0_5(), "rule__Component__RefinementAssignment_0_5");
					put(grammarAccess.getComponentAccess().getCommentAssignment_1_1_0(), "rule__Component__CommentAssignment_1_1_0");
					put(grammarAccess.getComponentAccess().getTypeAssignment_1_3(), "rule__Component__TypeAssignment_1_3");
					put(grammarAccess.getComponentAccess().getInterfaceAssignment_1_5(), "rule__Component__InterfaceAssignment_1_5");
					put(grammarAccess.getComponentAccess().getRefinementAssignment_1_6(), "rule__Component__RefinementAssignment_1_6");
					put(grammarAccess.getInterfaceAccess().getDefinitionsAssignment_2(), "rule__Interface__DefinitionsAssignment_2");
					put(grammarAccess.getRefinementAccess().getTypeAssignment_1(), "rule__Refinement__TypeAssignment_1");
					put(grammarAccess.getRefinementAccess().getDefinitionsAssignment_3(), "rule__Refinement__DefinitionsAssignment_3");
					put(grammarAccess.getInputOutputPortAccess().getIdAssignment_1(), "rule__InputOutputPort__IdAssignment_1");
					put(grammarAccess.getInputOutputPortAccess().getTypeAssignment_3(), "rule__InputOutputPort__TypeAssignment_3");
					put(grammarAccess.getInputPortAccess().getIdAssignment_2(), "rule__InputPort__IdAssignment_2");
					put(grammarAccess.getInputPortAccess().getTypeAssignment_4(), "rule__InputPort__TypeAssignment_4");
					put(grammarAccess.getOutputPortAccess().getIdAssignment_2(), "rule__OutputPort__IdAssignment_2");
					put(grammarAccess.getOutputPortAccess().getTypeAssignment_4(), "rule__OutputPort__TypeAssignment_4");
					put(grammarAccess.getParameterAccess().getIdAssignment_1(), "rule__Parameter__IdAssignment_1");
					put(grammarAccess.getParameterAccess().getParametersAssignment_3_0_0(), "rule__Parameter__ParametersAssignment_3_0_0");
					put(grammarAccess.getParameterAccess().getParametersAssignment_3_0_1_1(), "rule__Parameter__ParametersAssignment_3_0_1_1");
					put(grammarAccess.getParameterAccess().getTypeAssignment_4(), "rule__Parameter__TypeAssignment_4");
					put(grammarAccess.getOperationAccess().getNameAssignment_3(), "rule__Operation__NameAssignment_3");
					put(grammarAccess.getOperationAccess().getOpParametersAssignment_5(), "rule__Operation__OpParametersAssignment_5");
					put(grammarAccess.getOperationAccess().getTypeAssignment_8_0(), "rule__Operation__TypeAssignment_8_0");
					put(grammarAccess.getOpParameterAccess().getNameAssignment_1(), "rule__OpParameter__NameAssignment_1");
					put(grammarAccess.getOpParameterAccess().getTypeAssignment_3(), "rule__OpParameter__TypeAssignment_3");
					put(grammarAccess.getIntegerRangeTypeAccess().getLowerBoundAssignment_1(), "rule__IntegerRangeType__LowerBoundAssignment_1");
					put(grammarAccess.getIntegerRangeTypeAccess().getUpperBoundAssignment_3(), "rule__IntegerRangeType__UpperBoundAssignment_3");
					put(grammarAccess.getRangeTypeAccess().getLowerBoundAssignment_1(), "rule__RangeType__LowerBoundAssignment_1");
					put(grammarAccess.getRangeTypeAccess().getUpperBoundAssignment_3(), "rule__RangeType__UpperBoundAssignment_3");
					put(grammarAccess.getEnumTypeAccess().getNamesAssignment_2_0(), "rule__EnumType__NamesAssignment_2_0");
					put(grammarAccess.getEnumTypeAccess().getNamesAssignment_2_1_1(), "rule__EnumType__NamesAssignment_2_1_1");
					put(grammarAccess.getWordTypeAccess().getBitsAssignment_4(), "rule__WordType__BitsAssignment_4");
					put(grammarAccess.getArrayTypeAccess().getLowerBoundAssignment_2(), "rule__ArrayType__LowerBoundAssignment_2");
					put(grammarAccess.getArrayTypeAccess().getUpperBoundAssignment_4(), "rule__ArrayType__UpperBoundAssignment_4");
					put(grammarAccess.getArrayTypeAccess().getTypeAssignment_6(), "rule__ArrayType__TypeAssignment_6");
					put(grammarAccess.getWordArrayTypeAccess().getSizeAssignment_2(), "rule__WordArrayType__SizeAssignment_2");
					put(grammarAccess.getWordArrayTypeAccess().getTypeAssignment_4(), "rule__WordArrayType__TypeAssignment_4");
					put(grammarAccess.getIntegerArrayTypeAccess().getSizeAssignment_2(), "rule__IntegerArrayType__SizeAssignment_2");
					put(grammarAccess.getIntegerArrayTypeAccess().getTypeAssignment_4(), "rule__IntegerArrayType__TypeAssignment_4");
					put(grammarAccess.getSubComponentAccess().getNameAssignment_1(), "rule__SubComponent__NameAssignment_1");
					put(grammarAccess.getSubComponentAccess().getTypeAssignment_3(), "rule__SubComponent__TypeAssignment_3");
					put(grammarAccess.getDefineAccess().getPortIdAssignment_1(), "rule__Define__PortIdAssignment_1");
					put(grammarAccess.getDefineAccess().getConstraintAssignment_3(), "rule__Define__ConstraintAssignment_3");
					put(grammarAccess.getConnectionAccess().getPortIdAssignment_1(), "rule__Connection__PortIdAssignment_1");
					put(grammarAccess.getConnectionAccess().getConstraintAssignment_3(), "rule__Connection__ConstraintAssignment_3");
					put(grammarAccess.getConnectionConstraintAccess().getOpAssignment_1_1(), "rule__ConnectionConstraint__OpAssignment_1_1");
					put(grammarAccess.getConnectionConstraintAccess().getRightAssignment_1_2(), "rule__ConnectionConstraint__RightAssignment_1_2");
					put(grammarAccess.getPrimaryConnectionConstraintAccess().getOpAssignment_1_1(), "rule__PrimaryConnectionConstraint__OpAssignment_1_1");
					put(grammarAccess.getPrimaryConnectionConstraintAccess().getRightAssignment_1_2(), "rule__PrimaryConnectionConstraint__RightAssignment_1_2");
					put(grammarAccess.getPrimaryConnectionConstraintAccess().getLeftAssignment_2_2(), "rule__PrimaryConnectionConstraint__LeftAssignment_2_2");
					put(grammarAccess.getConnectionConstraintAtomAccess().getLeftAssignment_0(), "rule__ConnectionConstraintAtom__LeftAssignment_0");
					put(grammarAccess.getConnectionConstraintAtomAccess().getOpAssignment_1_0(), "rule__ConnectionConstraintAtom__OpAssignment_1_0");
					put(grammarAccess.getConnectionConstraintAtomAccess().getRightAssignment_1_1(), "rule__ConnectionConstraintAtom__RightAssignment_1_1");
					put(grammarAccess.getFormulaAccess().getPortIdAssignment_1(), "rule__Formula__PortIdAssignment_1");
					put(grammarAccess.getFormulaAccess().getConstraintAssignment_3(), "rule__Formula__ConstraintAssignment_3");
					put(grammarAccess.getRefinedByAccess().getNameAssignment_1(), "rule__RefinedBy__NameAssignment_1");
					put(grammarAccess.getRefinedByAccess().getContractIdsAssignment_3_0(), "rule__RefinedBy__ContractIdsAssignment_3_0");
					put(grammarAccess.getRefinedByAccess().getContractIdsAssignment_3_1_1(), "rule__RefinedBy__ContractIdsAssignment_3_1_1");
					put(grammarAccess.getParameterIdAccess().getComponentNameAssignment_0_0(), "rule__ParameterId__ComponentNameAssignment_0_0");
					put(grammarAccess.getParameterIdAccess().getNameAssignment_1(), "rule__ParameterId__NameAssignment_1");
					// Some assignments carry no position suffix, such as this one and those of
					// Literal and the operator rules. Their values likewise end at Assignment with
					// nothing after it.
					put(grammarAccess.getContractsAccess().getContractsAssignment(), "rule__Contracts__ContractsAssignment");
					put(grammarAccess.getContractAccess().getNameAssignment_1(), "rule__Contract__NameAssignment_1");
					put(grammarAccess.getContractAccess().getAssumptionAssignment_2(), "rule__Contract__AssumptionAssignment_2");
					put(grammarAccess.getContractAccess().getGuaranteeAssignment_3(), "rule__Contract__GuaranteeAssignment_3");
					put(grammarAccess.getAssumptionAccess().getConstraintAssignment_2(), "rule__Assumption__ConstraintAssignment_2");
					put(grammarAccess.getGuaranteeAccess().getConstraintAssignment_2(), "rule__Guarantee__ConstraintAssignment_2");
					put(grammarAccess.getLogicalExpressionAccess().getOpAssignment_1_1(), "rule__LogicalExpression__OpAssignment_1_1");
					put(grammarAccess.getLogicalExpressionAccess().getRightAssignment_1_2(), "rule__LogicalExpression__RightAssignment_1_2");
					put(grammarAccess.getTemporalExpressionAccess().getOpAssignment_1_1(), "rule__TemporalExpression__OpAssignment_1_1");
					put(grammarAccess.getTemporalExpressionAccess().getRightAssignment_1_2(), "rule__TemporalExpression__RightAssignment_1_2");
					put(grammarAccess.getPrimaryExpressionAccess().getOpAssignment_3_1(), "rule__PrimaryExpression__OpAssignment_3_1");
					put(grammarAccess.getPrimaryExpressionAccess().getRightAssignment_3_2(), "rule__PrimaryExpression__RightAssignment_3_2");
					put(grammarAccess.getPrimaryExpressionAccess().getOpAssignment_4_1(), "rule__PrimaryExpression__OpAssignment_4_1");
					put(grammarAccess.getPrimaryExpressionAccess().getRightAssignment_4_2(), "rule__PrimaryExpression__RightAssignment_4_2");
					put(grammarAccess.getEnclosedExpressionAccess().getConstraintAssignment_2(), "rule__EnclosedExpression__ConstraintAssignment_2");
					put(grammarAccess.getAtomAccess().getLeftAssignment_0(), "rule__Atom__LeftAssignment_0");
					put(grammarAccess.getAtomAccess().getOpAssignment_1_0(), "rule__Atom__OpAssignment_1_0");
					put(grammarAccess.getAtomAccess().getRightAssignment_1_1(), "rule__Atom__RightAssignment_1_1");
					put(grammarAccess.getAdditionAccess().getOpAssignment_1_1(), "rule__Addition__OpAssignment_1_1");
					put(grammarAccess.getAdditionAccess().getRightAssignment_1_2(), "rule__Addition__RightAssignment_1_2");
					put(grammarAccess.getMultiplicationAccess().getOpAssignment_1_1(), "rule__Multiplication__OpAssignment_1_1");
					put(grammarAccess.getMultiplicationAccess().getRightAssignment_1_2(), "rule__Multiplication__RightAssignment_1_2");
					put(grammarAccess.getPrimaryArithmeticExpressionAccess().getOpAssignment_7_1(), "rule__PrimaryArithmeticExpression__OpAssignment_7_1");
					put(grammarAccess.getPrimaryArithmeticExpressionAccess().getRightAssignment_7_2(), "rule__PrimaryArithmeticExpression__RightAssignment_7_2");
					put(grammarAccess.getEnclosedArithmeticExpressionAccess().getExpressionAssignment_2(), "rule__EnclosedArithmeticExpression__ExpressionAssignment_2");
					put(grammarAccess.getFunctionAccess().getNameAssignment_0(), "rule__Function__NameAssignment_0");
					put(grammarAccess.getFunctionAccess().getParametersAssignment_2_0(), "rule__Function__ParametersAssignment_2_0");
					put(grammarAccess.getFunctionAccess().getParametersAssignment_2_1_1(), "rule__Function__ParametersAssignment_2_1_1");
					put(grammarAccess.getCountFunctionAccess().getNameAssignment_1(), "rule__CountFunction__NameAssignment_1");
					put(grammarAccess.getCountFunctionAccess().getArgumentsAssignment_3(), "rule__CountFunction__ArgumentsAssignment_3");
					put(grammarAccess.getCountFunctionAccess().getArgumentsAssignment_4_1(), "rule__CountFunction__ArgumentsAssignment_4_1");
					put(grammarAccess.getTimeUntilFunctionAccess().getNameAssignment_1(), "rule__TimeUntilFunction__NameAssignment_1");
					put(grammarAccess.getTimeUntilFunctionAccess().getArgumentsAssignment_3(), "rule__TimeUntilFunction__ArgumentsAssignment_3");
					put(grammarAccess.getLiteralAccess().getValueAssignment(), "rule__Literal__ValueAssignment");
					put(grammarAccess.getTemporalTermAccess().getNameAssignment_0(), "rule__TemporalTerm__NameAssignment_0");
					put(grammarAccess.getTemporalTermAccess().getParameterAssignment_2(), "rule__TemporalTerm__ParameterAssignment_2");
					put(grammarAccess.getUnaryTemporalOperatorAccess().getNameAssignment(), "rule__UnaryTemporalOperator__NameAssignment");
					put(grammarAccess.getUnaryLogicalOperatorAccess().getNameAssignment(), "rule__UnaryLogicalOperator__NameAssignment");
					put(grammarAccess.getUnaryArithmeticOperatorAccess().getNameAssignment(), "rule__UnaryArithmeticOperator__NameAssignment");
					put(grammarAccess.getBinaryTemporalOperatorAccess().getNameAssignment(), "rule__BinaryTemporalOperator__NameAssignment");
					put(grammarAccess.getPrimaryBinaryLogicalOperatorAccess().getNameAssignment(), "rule__PrimaryBinaryLogicalOperator__NameAssignment");
					put(grammarAccess.getExtendedBinaryLogicalOperatorAccess().getNameAssignment(), "rule__ExtendedBinaryLogicalOperator__NameAssignment");
					put(grammarAccess.getComparisonOperatorAccess().getNameAssignment(), "rule__ComparisonOperator__NameAssignment");
					put(grammarAccess.getAddSubOperatorAccess().getNameAssignment(), "rule__AddSubOperator__NameAssignment");
					put(grammarAccess.getMulDivOperatorAccess().getNameAssignment(), "rule__MulDivOperator__NameAssignment");
					// PropertyPatternRef and ContractVariable appear only here in the assignment
					// block, with neither a choice point nor a group entry. A lookup of any other
					// element of those rules yields null.
					put(grammarAccess.getPropertyPatternRefAccess().getIdAssignment(), "rule__PropertyPatternRef__IdAssignment");
					put(grammarAccess.getContractVariableAccess().getNameAssignment(), "rule__ContractVariable__NameAssignment");
					put(grammarAccess.getContractIdAccess().getComponentNameAssignment_0(), "rule__ContractId__ComponentNameAssignment_0");
					put(grammarAccess.getContractIdAccess().getNameAssignment_2(), "rule__ContractId__NameAssignment_2");
					put(grammarAccess.getPortIdAccess().getComponentNameAssignment_0_0(), "rule__PortId__ComponentNameAssignment_0_0");
					put(grammarAccess.getPortIdAccess().getNameAssignment_1(), "rule__PortId__NameAssignment_1");
				}
			};
		}
		// Plain lookup by the map's key equality. It works when the caller passes element objects
		// taken from the same grammar access that filled the table.
		return nameMappings.get(element);
	}
	
	/**
	 * Drives one parse from the top rule over the parser's input and hands back whatever follow
	 * elements the parser gathered during that run.
	 */
	@Override
	protected Collection<FollowElement> getFollowElements(AbstractInternalContentAssistParser parser) {
		try {
			// The parameter is declared as the framework's abstract type but is cast to
			// InternalOSSParser. It therefore has to be a parser of the kind createParser returns;
			// any other subclass fails with ClassCastException, which is not caught below.
			eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.internal.InternalOSSParser typedParser = (eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.internal.InternalOSSParser) parser;
			// Every request enters at the OSSFile rule, whatever the caret position. The rule is
			// called only for its effect on the parser's state, and any value it returns is
			// ignored.
			typedParser.entryRuleOSSFile();
			// Read only after the entry rule has returned, so the collection reflects the whole
			// run rather than a partial one.
			return typedParser.getFollowElements();
		} catch(RecognitionException ex) {
			// RecognitionException is checked and the overridden signature declares none. It is
			// rethrown wrapped in an unchecked RuntimeException, with the original kept as the
			// cause so its details survive.
			throw new RuntimeException(ex);
		}		
	}
	
	/**
	 * Lists the token types that are already hidden when parsing begins.
	 */
	@Override
	protected String[] getInitialHiddenTokens() {
		// Three token type names. Tokens of these kinds are hidden from the very first token, so
		// input may start with them. A new array is built on each call, so a caller that changes
		// the returned array affects no later call.
		return new String[] { "RULE_WS", "RULE_ML_COMMENT", "RULE_SL_COMMENT" };
	}
	
	/**
	 * Returns the held grammar access, which is null until injection or a setter call has
	 * happened.
	 */
	public OSSGrammarAccess getGrammarAccess() {
		return this.grammarAccess;
	}
	
	/**
	 * Replaces the grammar access used by later createParser calls and by a table build that has
	 * not happened yet. An existing table is not rebuilt: once getRuleName has run, its keys still
	 * come from the previous instance.
	 */
	public void setGrammarAccess(OSSGrammarAccess grammarAccess) {
		this.grammarAccess = grammarAccess;
	}
	
}
