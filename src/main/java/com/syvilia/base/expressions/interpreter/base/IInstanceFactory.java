package com.syvilia.base.expressions.interpreter.base;

/**
 * Creates and copies the runtime instances of types and declarations.
 */
public interface IInstanceFactory {

	Object newInstance(Object type);

	Object copyInstance(Object instance);
}
