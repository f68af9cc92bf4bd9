package com.syvilia.base.types.util;

import com.syvilia.base.types.Argument;
import com.syvilia.base.types.Parameter;
import com.syvilia.base.types.TypesPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

/**
 * Matches the arguments of a call to the parameters of an operation: a positional argument to the
 * parameter at its position, a named one to the parameter of its name.
 */
public class ArgumentSorter {

	public static List<ArgumentOrder> getArgumentOrders(List<Argument> args, List<Parameter> parameters) {
		List<ArgumentOrder> result = new ArrayList<>();
		for (int i = 0; i < args.size(); i++) {
			Argument argument = args.get(i);
			String name = parameterName(argument);
			if (name == null) {
				// A positional argument takes its own index and is marked valid even past the end
				// of the parameters. With (1, y=2) and parameters (x, y), the orders are 0 and 1.
				result.add(new ArgumentOrder(argument, i, true));
			} else {
				int order = -1;
				// The first parameter with the name wins.
				for (int j = 0; j < parameters.size() && order < 0; j++) {
					if (Objects.equals(parameters.get(j).getName(), name)) {
						order = j;
					}
				}
				// A name that no parameter has gives order -1 and an invalid entry.
				result.add(new ArgumentOrder(argument, order, order >= 0));
			}
		}
		return result;
	}

	/**
	 * The name the argument gives, read without resolving it: the parameter is linked only after
	 * the operation it belongs to.
	 */
	protected static String parameterName(Argument argument) {
		// Passing false keeps the proxy unresolved, so reading the name does not force linking of
		// the operation.
		EObject parameter = (EObject) argument.eGet(TypesPackage.Literals.ARGUMENT__PARAMETER, false);
		if (parameter == null) {
			return null;
		}
		if (!parameter.eIsProxy()) {
			return ((Parameter) parameter).getName();
		}
		// For a proxy, the name is the text written in the source. With no node, null is returned
		// and the argument is treated as positional.
		List<INode> nodes = NodeModelUtils.findNodesForFeature(argument, TypesPackage.Literals.ARGUMENT__PARAMETER);
		return nodes.isEmpty() ? null : NodeModelUtils.getTokenText(nodes.get(0));
	}

	public static class ArgumentOrder {

		private final Argument argument;
		private final int order;
		private final boolean valid;

		public ArgumentOrder(Argument argument, int order, boolean valid) {
			this.argument = argument;
			this.order = order;
			this.valid = valid;
		}

		public Argument getArgument() {
			return argument;
		}

		/**
		 * The index of the parameter the argument stands for.
		 */
		public int getOrder() {
			return order;
		}

		/**
		 * False for a named argument whose name no parameter has.
		 */
		public boolean isValid() {
			return valid;
		}
	}
}
