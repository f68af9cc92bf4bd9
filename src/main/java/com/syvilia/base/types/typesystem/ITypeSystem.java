package com.syvilia.base.types.typesystem;

import com.syvilia.base.types.Type;

/**
 * The built-in types by name, and how types relate to each other.
 */
public interface ITypeSystem {

	/**
	 * These are the member names that getType looks up in the built-in package.
	 */
	String INTEGER = "integer";
	String REAL = "real";
	String BOOLEAN = "boolean";
	String STRING = "string";
	String VOID = "void";
	String ANY = "any";
	String ARRAY = "array";
	String MAP = "map";
	String FUNCTION = "function";

	/**
	 * The built-in type of that name, or null.
	 */
	Type getType(String name);

	boolean isVoid(Type type);

	boolean isArray(Type type);

	boolean isMap(Type type);

	boolean isSame(Type type1, Type type2);

	/**
	 * Whether a value of the subtype may stand where the supertype is expected: the same type, any,
	 * a declared supertype, or an integer where a real is expected.
	 */
	boolean isSuperType(Type subtype, Type supertype);
}
