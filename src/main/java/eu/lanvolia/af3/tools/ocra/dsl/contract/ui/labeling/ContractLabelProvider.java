/*
 * Supplies the display text for contract model objects in Xtext views such as the outline. The
 * inherited dispatcher calls the text method whose parameter type best fits the object's runtime
 * type, and anything not listed here falls through to the injected delegate. Each method returns a
 * fixed caption, in some cases followed by a name or a class name.
 */
package eu.lanvolia.af3.tools.ocra.dsl.contract.ui.labeling;

import com.google.inject.Inject;

import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.ArithmeticExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Assumption;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Atom;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.BinaryLogicalOperator;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.BinaryTemporalOperator;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.ComparisonOperator;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Constraint;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Contract;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.ContractVariable;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Contracts;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.EnclosedExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Guarantee;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.Literal;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.LogicalExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.PortId;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.PropertyPatternRef;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.TemporalExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.UnaryLogicalExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.UnaryLogicalOperator;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.UnaryTemporalExpression;
import eu.lanvolia.af3.tools.ocra.dsl.contract.contract.UnaryTemporalOperator;

import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.xtext.ui.label.DefaultEObjectLabelProvider;

/**
 * Provides labels for EObjects.
 */
public class ContractLabelProvider extends DefaultEObjectLabelProvider {

    /**
     * Guice injects the EMF adapter-factory label provider, which the base class uses as the
     * fallback for objects that no text method here handles.
     */
    @Inject
    public ContractLabelProvider(AdapterFactoryLabelProvider delegate) {
        super(delegate);
    }

    /**
     * The dispatcher finds these methods by name and parameter type, so they work without being
     * public or marked as overrides. When an object fits several parameter types, the most
     * specific one wins, so declaration order has no effect.
     */
    String text(Contracts ele) {
        return "Contracts";
    }

    String text(Contract ele) {
        // String concatenation turns a missing name into the text null, for example "Contract:
        // null".
        return "Contract: " + ele.getName();
    }

    String text(Assumption ele) {
        return "Assumption";
    }

    String text(Guarantee ele) {
        return "Guarantee";
    }

    String text(Constraint ele) {
        // Uses the runtime class rather than the declared type, so each concrete constraint kind
        // gets its own label.
        return "Constraint " + ele.getClass().getSimpleName();
    }

    String text(LogicalExpression ele) {
        return "Logical Expression";
    }

    String text(TemporalExpression ele) {
        return "Temporal Expression";
    }

    String text(EnclosedExpression ele) {
        return "Enclosed Expression";
    }

    String text(UnaryLogicalExpression ele) {
        return "Unary Logical Expression";
    }

    String text(UnaryTemporalExpression ele) {
        return "Unary Temporal Expression";
    }

    String text(Atom ele) {
        return "Atom";
    }

    String text(UnaryLogicalOperator ele) {
        // Like the other operator labels, this appends getName(), and a null name shows as null.
        return "Unary Logical Operator: " + ele.getName();
    }

    String text(BinaryLogicalOperator ele) {
        return "Binary Logical Operator: " + ele.getName();
    }

    String text(UnaryTemporalOperator ele) {
        return "Unary Temporal Operator: " + ele.getName();
    }

    String text(BinaryTemporalOperator ele) {
        return "Binary Temporal Operator: " + ele.getName();
    }

    String text(ComparisonOperator ele) {
        return "Comparison Operator: " + ele.getName();
    }

    String text(ArithmeticExpression ele) {
        return "Arithmetic Expression";
    }

    String text(Literal ele) {
        return "Literal";
    }

    String text(PortId ele) {
        // Carries no port identifier, so every port shows the same label.
        return "Port ";
    }

    String text(ContractVariable ele) {
        return "Contract Variable";
    }

    String text(PropertyPatternRef ele) {
        return "Property Pattern Reference";
    }
}
