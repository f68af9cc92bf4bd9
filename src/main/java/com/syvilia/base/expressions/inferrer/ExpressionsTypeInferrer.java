/*
 * Computes an InferenceResult for a model element: a type, bindings for its type arguments and an
 * optional array size. infer dispatches on the element kind and hands expressions to
 * inferExpression, which recurses through operands and branches. named looks up primitive types by
 * name in the injected type system. For member references, selected and bind unwrap array indexes
 * and substitute an owner's type arguments. Nothing is cached, so each call walks the subtree
 * again.
 */
package com.syvilia.base.expressions.inferrer;

import com.google.inject.Inject;
import com.syvilia.base.expressions.expressions.AdditiveOperator;
import com.syvilia.base.expressions.expressions.AssignmentExpression;
import com.syvilia.base.expressions.expressions.BitwiseAndExpression;
import com.syvilia.base.expressions.expressions.BitwiseOrExpression;
import com.syvilia.base.expressions.expressions.BitwiseXorExpression;
import com.syvilia.base.expressions.expressions.BlockExpression;
import com.syvilia.base.expressions.expressions.BoolLiteral;
import com.syvilia.base.expressions.expressions.ConditionalExpression;
import com.syvilia.base.expressions.expressions.DeclarationExpression;
import com.syvilia.base.expressions.expressions.DoubleLiteral;
import com.syvilia.base.expressions.expressions.ElementReferenceExpression;
import com.syvilia.base.expressions.expressions.EventValueReferenceExpression;
import com.syvilia.base.expressions.expressions.FeatureCall;
import com.syvilia.base.expressions.expressions.HexLiteral;
import com.syvilia.base.expressions.expressions.IfExpression;
import com.syvilia.base.expressions.expressions.InitializationExpression;
import com.syvilia.base.expressions.expressions.IntLiteral;
import com.syvilia.base.expressions.expressions.LambdaExpression;
import com.syvilia.base.expressions.expressions.LogicalAndExpression;
import com.syvilia.base.expressions.expressions.LogicalNotExpression;
import com.syvilia.base.expressions.expressions.LogicalOrExpression;
import com.syvilia.base.expressions.expressions.LogicalRelationExpression;
import com.syvilia.base.expressions.expressions.NumericalAddSubtractExpression;
import com.syvilia.base.expressions.expressions.NumericalMultiplyDivideExpression;
import com.syvilia.base.expressions.expressions.ParenthesizedExpression;
import com.syvilia.base.expressions.expressions.PrimitiveValueExpression;
import com.syvilia.base.expressions.expressions.ReturnExpression;
import com.syvilia.base.expressions.expressions.ShiftExpression;
import com.syvilia.base.expressions.expressions.StringLiteral;
import com.syvilia.base.expressions.expressions.SwitchExpression;
import com.syvilia.base.expressions.expressions.ThisExpression;
import com.syvilia.base.expressions.expressions.TryExpression;
import com.syvilia.base.expressions.expressions.TypeCastExpression;
import com.syvilia.base.expressions.expressions.UnaryExpression;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Enumerator;
import com.syvilia.base.types.Expression;
import com.syvilia.base.types.Property;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeParameter;
import com.syvilia.base.types.TypeSpecifier;
import com.syvilia.base.types.TypedElement;
import com.syvilia.base.types.inferrer.ITypeSystemInferrer;
import com.syvilia.base.types.typesystem.ITypeSystem;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EcoreUtil2;

/**
 * Infers the types of declarations, type specifiers and every expression kind of the language.
 * Arithmetic widens integer to real, and + with a string operand concatenates.
 */
public class ExpressionsTypeInferrer implements ITypeSystemInferrer {

	/**
	 * Type system that holds the named primitive types and the sameness test used by arithmetic.
	 */
	@Inject
	protected ITypeSystem ts;

	/**
	 * Order matters: a TypeSpecifier is checked before Type, and for a typed element its declared
	 * specifier wins over a property's initial value; a typed element with neither is void. Any
	 * other object yields a result with a null type.
	 */
	@Override
	public InferenceResult infer(EObject element) {
		if (element instanceof TypeSpecifier specifier) {
			List<InferenceResult> bindings = specifier.getTypeArguments().stream().map(this::infer)
					.collect(Collectors.toList());
			// Only a positive array size is kept: a size of 3 gives Optional.of(3), while 0 gives
			// empty.
			Optional<Integer> size = specifier.getArraySize() > 0 ? Optional.of(specifier.getArraySize()) : Optional.empty();
			return new InferenceResult(specifier.getType(), bindings, size);
		}
		if (element instanceof Type type) {
			return new InferenceResult(type);
		}
		if (element instanceof Enumerator) {
			// An enumerator has the type that contains it in the model.
			return new InferenceResult((Type) element.eContainer());
		}
		if (element instanceof TypedElement typed) {
			if (typed.getTypeSpecifier() != null) {
				return infer(typed.getTypeSpecifier());
			}
			if (typed instanceof Property property && property.getInitialValue() != null) {
				return infer(property.getInitialValue());
			}
			return named(ITypeSystem.VOID);
		}
		if (element instanceof Expression expression) {
			return inferExpression(expression);
		}
		return new InferenceResult(null);
	}

	protected InferenceResult inferExpression(Expression e) {
		if (e instanceof PrimitiveValueExpression value) {
			EObject literal = value.getValue();
			// Integer and hex literals both map to integer; a literal of any other kind maps to
			// any.
			return named(literal instanceof BoolLiteral ? ITypeSystem.BOOLEAN
					: literal instanceof IntLiteral || literal instanceof HexLiteral ? ITypeSystem.INTEGER
					: literal instanceof DoubleLiteral ? ITypeSystem.REAL
					: literal instanceof StringLiteral ? ITypeSystem.STRING : ITypeSystem.ANY);
		}
		if (e instanceof FeatureCall call) {
			// The feature's declared type is specialized by the owner's type arguments and then
			// unwrapped once per index selector; if the owner is typed as a list of string and the
			// feature returns type parameter T, the call yields string.
			return selected(bind(infer(call.getFeature()), infer(call.getOwner())), call.getArraySelector().size());
		}
		if (e instanceof ElementReferenceExpression reference) {
			return selected(infer(reference.getReference()), reference.getArraySelector().size());
		}
		// Logical and relational forms are boolean whatever their operands are.
		if (e instanceof LogicalOrExpression || e instanceof LogicalAndExpression || e instanceof LogicalNotExpression
				|| e instanceof LogicalRelationExpression) {
			return named(ITypeSystem.BOOLEAN);
		}
		if (e instanceof BitwiseOrExpression || e instanceof BitwiseXorExpression || e instanceof BitwiseAndExpression
				|| e instanceof ShiftExpression) {
			return named(ITypeSystem.INTEGER);
		}
		// Only the plus operator may concatenate, so minus with a string operand falls through to
		// the numeric rule.
		if (e instanceof NumericalAddSubtractExpression sum) {
			return arithmetic(infer(sum.getLeftOperand()), infer(sum.getRightOperand()),
					sum.getOperator() == AdditiveOperator.PLUS);
		}
		if (e instanceof NumericalMultiplyDivideExpression product) {
			return arithmetic(infer(product.getLeftOperand()), infer(product.getRightOperand()), false);
		}
		if (e instanceof UnaryExpression unary) {
			// A unary form keeps its operand's type, so -x with x real is real; logical not is
			// matched earlier and is boolean.
			return infer(unary.getOperand());
		}
		if (e instanceof AssignmentExpression assignment) {
			// An assignment has the type of its target, not of the assigned value.
			return infer(assignment.getVarRef());
		}
		if (e instanceof ConditionalExpression conditional) {
			// Only the true branch is consulted, so a ? 1 : 2.5 is integer.
			return infer(conditional.getTrueCase());
		}
		if (e instanceof TypeCastExpression cast) {
			return infer(cast.getTypeSpecifier());
		}
		if (e instanceof ParenthesizedExpression parenthesized) {
			return infer(parenthesized.getExpression());
		}
		if (e instanceof BlockExpression block) {
			// A block has the type of its last expression; an empty one is void.
			return block.getExpressions().isEmpty() ? named(ITypeSystem.VOID)
					: infer(block.getExpressions().get(block.getExpressions().size() - 1));
		}
		if (e instanceof IfExpression ifExpression) {
			return infer(ifExpression.getThen());
		}
		if (e instanceof SwitchExpression switchExpression) {
			// Without cases the default decides; otherwise only the first case's body is used.
			return switchExpression.getCases().isEmpty() ? infer(switchExpression.getDefault())
					: infer(switchExpression.getCases().get(0).getThen());
		}
		if (e instanceof ReturnExpression returnExpression) {
			// A bare return is void.
			return returnExpression.getExpression() == null ? named(ITypeSystem.VOID) : infer(returnExpression.getExpression());
		}
		if (e instanceof TryExpression tryExpression) {
			return infer(tryExpression.getTry());
		}
		if (e instanceof EventValueReferenceExpression valueOf) {
			return infer(valueOf.getValue());
		}
		if (e instanceof InitializationExpression initialization) {
			return infer(initialization.getTypeSpecifier());
		}
		if (e instanceof LambdaExpression) {
			return named(ITypeSystem.FUNCTION);
		}
		if (e instanceof ThisExpression) {
			// The nearest enclosing complex type; with none, the result's type is null.
			return new InferenceResult(EcoreUtil2.getContainerOfType(e, ComplexType.class));
		}
		if (e instanceof DeclarationExpression declaration) {
			return infer(declaration.getDeclaration());
		}
		// loops and event raising
		return named(ITypeSystem.VOID);
	}

	protected InferenceResult named(String name) {
		return new InferenceResult(ts.getType(name));
	}

	/**
	 * Gives the type of a binary numeric operator: integer + string with concatenates set gives
	 * string, integer * real gives real, and integer - integer returns the left operand's result
	 * unchanged, bindings included.
	 */
	protected InferenceResult arithmetic(InferenceResult left, InferenceResult right, boolean concatenates) {
		Type string = ts.getType(ITypeSystem.STRING);
		if (concatenates && (ts.isSame(left.getType(), string) || ts.isSame(right.getType(), string))) {
			return named(ITypeSystem.STRING);
		}
		Type real = ts.getType(ITypeSystem.REAL);
		return ts.isSame(left.getType(), real) || ts.isSame(right.getType(), real) ? named(ITypeSystem.REAL) : left;
	}

	/**
	 * The element type after the given number of index selections.
	 */
	protected InferenceResult selected(InferenceResult result, int selections) {
		// For a type bound as an array of arrays of integer, two selectors step through the first
		// binding twice and give integer; selection stops early once no binding is left.
		for (int i = 0; i < selections && !result.getBindings().isEmpty(); i++) {
			result = result.getBindings().get(0);
		}
		return result;
	}

	/**
	 * Replaces the type parameters of the owner's type by the owner's type arguments: a map of string
	 * to integer answers an integer from put.
	 */
	protected InferenceResult bind(InferenceResult result, InferenceResult owner) {
		// Only an owner of complex type carries type parameters to substitute; otherwise the
		// result stays as it is.
		if (!(owner.getType() instanceof ComplexType ownerType)) {
			return result;
		}
		if (result.getType() instanceof TypeParameter parameter) {
			// A parameter of the owner's type is replaced by the owner's binding at the same
			// position, when the owner supplies that many; with parameters K, V and bindings
			// string, integer, V becomes integer.
			int index = ownerType.getTypeParameters().indexOf(parameter);
			if (index >= 0 && index < owner.getBindings().size()) {
				return owner.getBindings().get(index);
			}
		}
		// Otherwise the substitution recurses into each binding and keeps the type and array size,
		// so a list of V becomes a list of integer.
		if (result.getBindings().isEmpty()) {
			return result;
		}
		return new InferenceResult(result.getType(),
				result.getBindings().stream().map(it -> bind(it, owner)).collect(Collectors.toList()),
				result.getArraySize());
	}
}
