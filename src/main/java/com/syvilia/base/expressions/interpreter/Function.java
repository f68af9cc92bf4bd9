/*
 * Dispatches an operator name with arguments, by reflection, to public methods of the runtime
 * class annotated with that operator. call widens Integer arguments to Long, keeps annotated
 * methods whose arity and wrapped parameter types take the arguments, and prefers one whose
 * parameters are each assignable to the current best's. The winner runs on this object; no match,
 * or a failure inside it, becomes an InterpreterException.
 */
package com.syvilia.base.expressions.interpreter;

import com.syvilia.base.expressions.interpreter.base.InterpreterException;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

import com.google.common.primitives.Primitives;

/**
 * Operators as annotated methods: a call is served by the most specific method annotated with the
 * operator whose parameter types take the arguments. Integers are taken as longs.
 */
public class Function {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface FunctionMethod {
		String value();
	}

	public Object call(String operator, Object... args) {
		// Widening lets an int argument match parameters declared long or Long, since wrapping
		// long gives Long.
		Object[] values = Arrays.stream(args).map(it -> it instanceof Integer ? Long.valueOf((Integer) it) : it)
				.toArray();
		Method best = null;
		for (Method method : getClass().getMethods()) {
			FunctionMethod annotation = method.getAnnotation(FunctionMethod.class);
			// For "+" with (Long 1, Long 2), both plus(long, long) and plus(Object, Object)
			// accept, and the long version wins because Long is assignable to Object.
			if (annotation != null && annotation.value().equals(operator) && accepts(method, values)
					&& (best == null || moreSpecific(method, best))) {
				best = method;
			}
		}
		if (best == null) {
			throw new InterpreterException("No operator " + operator + " for "
					+ Arrays.stream(values).map(it -> it.getClass().getSimpleName()).collect(Collectors.joining(", ")));
		}
		try {
			return best.invoke(this, values);
		} catch (InvocationTargetException e) {
			throw new InterpreterException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new InterpreterException(e);
		}
	}

	protected boolean accepts(Method method, Object[] args) {
		Class<?>[] types = method.getParameterTypes();
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (!Primitives.wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	protected boolean moreSpecific(Method method, Method other) {
		Class<?>[] types = method.getParameterTypes();
		Class<?>[] otherTypes = other.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			if (!Primitives.wrap(otherTypes[i]).isAssignableFrom(Primitives.wrap(types[i]))) {
				return false;
			}
		}
		return true;
	}
}
