package com.syvilia.base.types.typesystem;

import com.syvilia.base.types.Type;

/**
 * The value a variable of a type starts with.
 */
public interface ITypeValueProvider {

	/**
	 * The result is null for a type without a default value.
	 */
	Object defaultValue(Type type);
}
