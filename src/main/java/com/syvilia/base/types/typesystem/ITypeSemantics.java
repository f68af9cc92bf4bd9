package com.syvilia.base.types.typesystem;

import com.syvilia.base.types.Type;

/**
 * Tells how the values of a type behave.
 */
public interface ITypeSemantics {

	/**
	 * Values of a value type are copied on assignment; the others are shared by reference.
	 */
	boolean isValueType(Type type);
}
