/*
 * Creates expression model objects through the expressions factory singleton and sets their
 * features, so Java code can assemble expression trees without parsing text; for example,
 * _assign(_ref(p), v) yields an assignment with the plain = operator whose target references
 * property p.
 */
package com.syvilia.base.expressions;

import com.syvilia.base.expressions.expressions.AssignmentExpression;
import com.syvilia.base.expressions.expressions.AssignmentOperator;
import com.syvilia.base.expressions.expressions.ElementReferenceExpression;
import com.syvilia.base.expressions.expressions.ExpressionsFactory;
import com.syvilia.base.types.Expression;
import com.syvilia.base.types.Property;

/**
 * Builds expressions in code.
 */
public class ExpressionBuilder {

	/**
	 * An assignment of the value to the variable reference: varRef = value.
	 */
	public AssignmentExpression _assign(Object varRef, Expression value) {
		AssignmentExpression result = ExpressionsFactory.eINSTANCE.createAssignmentExpression();
		// The cast requires varRef to be an Expression; any other object throws
		// ClassCastException.
		result.setVarRef((Expression) varRef);
		result.setOperator(AssignmentOperator.ASSIGN);
		result.setExpression(value);
		return result;
	}

	/**
	 * A reference to the property.
	 */
	public ElementReferenceExpression _ref(Property property) {
		ElementReferenceExpression result = ExpressionsFactory.eINSTANCE.createElementReferenceExpression();
		result.setReference(property);
		return result;
	}
}
