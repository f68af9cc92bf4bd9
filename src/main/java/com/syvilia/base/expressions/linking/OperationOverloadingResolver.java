package com.syvilia.base.expressions.linking;

import com.google.inject.Inject;
import com.syvilia.base.expressions.expressions.ArgumentExpression;
import com.syvilia.base.types.Argument;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Parameter;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeParameter;
import com.syvilia.base.types.inferrer.ITypeSystemInferrer;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.base.types.util.ArgumentSorter;

import java.util.List;
import java.util.Optional;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.resource.IEObjectDescription;

/**
 * Chooses among operations of one name the one whose parameters fit the call's arguments, matched
 * by position or by name. An overload whose parameter types are the argument types is preferred to
 * one that only accepts them (an integer where a real is expected).
 */
public class OperationOverloadingResolver {

	@Inject
	protected ITypeSystemInferrer inferrer;

	@Inject
	protected ITypeSystem ts;

	public Optional<Operation> linkOperation(List<IEObjectDescription> candidates, ArgumentExpression call) {
		// Two passes: first parameter and argument types must be the same, then subtypes are
		// accepted. An exact overload therefore wins even when a looser one comes earlier in the
		// candidate list.
		for (boolean exact : new boolean[] { true, false }) {
			for (IEObjectDescription candidate : candidates) {
				// Candidates that do not resolve to an Operation are skipped in both passes.
				EObject resolved = EcoreUtil.resolve(candidate.getEObjectOrProxy(), call);
				if (resolved instanceof Operation && fits((Operation) resolved, call.getArguments(), exact)) {
					return Optional.of((Operation) resolved);
				}
			}
		}
		return Optional.empty();
	}

	protected boolean fits(Operation operation, List<Argument> arguments, boolean exact) {
		List<Parameter> parameters = operation.getParameters();
		// Argument and parameter counts must be equal, so an operation with one parameter never
		// fits a call with two arguments.
		if (arguments.size() != parameters.size()) {
			return false;
		}
		for (ArgumentSorter.ArgumentOrder order : ArgumentSorter.getArgumentOrders(arguments, parameters)) {
			if (!order.isValid() || order.getOrder() >= parameters.size()) {
				return false;
			}
			Type expected = parameters.get(order.getOrder()).getType();
			Type actual = inferrer.infer(order.getArgument().getValue()).getType();
			// A parameter typed by a type parameter accepts any argument in both passes.
			boolean fit = expected instanceof TypeParameter
					|| (exact ? ts.isSame(actual, expected) : ts.isSuperType(actual, expected));
			if (!fit) {
				return false;
			}
		}
		return true;
	}
}
