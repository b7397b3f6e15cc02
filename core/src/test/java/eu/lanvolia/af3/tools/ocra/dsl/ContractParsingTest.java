/*
 * Parses one contract with the generated contract language and walks the tree by casts to pin down
 * node types and operator precedence, so a grammar change that regroups expressions fails here.
 */
package eu.lanvolia.af3.tools.ocra.dsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.lanvolia.af3.tools.ocra.dsl.contract.ContractStandaloneSetup;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Addition;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Atom;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Contract;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.ContractVariable;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Contracts;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.EnclosedExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Literal;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.LogicalExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Multiplication;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.PropertyPatternRef;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.TemporalExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.TemporalTerm;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.UnaryLogicalExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.UnaryTemporalExpression;

import java.io.StringReader;

import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.junit.Test;

/**
 * Parsing of contract definitions with the generated contract language.
 */
public class ContractParsingTest {

	@Test
	public void contractParsesIntoExpressionTypes() {
		// The standalone setup registers the EMF packages and builds the injector without Eclipse
		// running; the parser is taken from that injector.
		IParser parser = new ContractStandaloneSetup().createInjectorAndDoEMFRegistration().getInstance(IParser.class);
		IParseResult result = parser.parse(new StringReader("CONTRACT c\n assume: [P1] and always (x > 2 * y + 1);\n"
				+ " guarantee: in the future (next(z) = 3) until not [ASSUME];\n"));
		assertTrue(!result.hasSyntaxErrors());
		Contract contract = ((Contracts)result.getRootASTElement()).getContracts().get(0);

		// The casts encode the expected shape: and is the root, with the pattern reference [P1] on
		// its left and always on its right, so always binds tighter than and.
		LogicalExpression assumption = (LogicalExpression)contract.getAssumption().getConstraint();
		assertEquals("[P1]", ((PropertyPatternRef)assumption.getLeft()).getId());
		assertEquals("and", assumption.getOp().getName());
		UnaryTemporalExpression always = (UnaryTemporalExpression)assumption.getRight();
		assertEquals("always", always.getOp().getName());
		Atom atom = (Atom)((EnclosedExpression)always.getRight()).getConstraint();
		assertEquals("x", ((ContractVariable)atom.getLeft()).getName());
		assertEquals(">", atom.getOp().getName());
		// Comparison is the root of the atom, addition lies below it and multiplication below
		// that, so 2 * y + 1 groups as (2 * y) + 1, with 1 as the sum's right literal and 2 as the
		// product's left.
		Addition sum = (Addition)atom.getRight();
		assertEquals("1", ((Literal)sum.getRight()).getValue());
		Multiplication product = (Multiplication)sum.getLeft();
		assertEquals("2", ((Literal)product.getLeft()).getValue());

		// until is the root of the guarantee, so the prefix operators in the future and not each
		// take only their nearest operand; next(z) parses as a temporal term on the left of the =
		// atom.
		TemporalExpression until = (TemporalExpression)contract.getGuarantee().getConstraint();
		assertEquals("until", until.getOp().getName());
		UnaryTemporalExpression future = (UnaryTemporalExpression)until.getLeft();
		assertEquals("in the future", future.getOp().getName());
		Atom next = (Atom)((EnclosedExpression)future.getRight()).getConstraint();
		assertEquals("next", ((TemporalTerm)next.getLeft()).getName());
		UnaryLogicalExpression not = (UnaryLogicalExpression)until.getRight();
		assertEquals("not", not.getOp().getName());
		assertEquals("[ASSUME]", ((PropertyPatternRef)not.getRight()).getId());
	}
}
