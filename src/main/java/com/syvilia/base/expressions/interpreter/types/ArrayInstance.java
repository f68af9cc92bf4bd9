package com.syvilia.base.expressions.interpreter.types;

import com.google.inject.Inject;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.typesystem.ITypeSystem;

/**
 * Instance of an array: its element slots are reached by index, and it has the built-in array
 * type's declarations.
 */
public class ArrayInstance extends RuntimeInstance {

	@Inject
	protected ITypeSystem typeSystem;

	@Override
	public com.syvilia.base.types.Package declarationPackage() {
		// The built-in array type must be contained directly in a Package, otherwise the cast
		// throws.
		return (com.syvilia.base.types.Package) typeSystem.getType(ITypeSystem.ARRAY).eContainer();
	}

	@Override
	public Iterable<Declaration> declarations() {
		// The array type must be a ComplexType for this cast to succeed.
		return ((ComplexType) typeSystem.getType(ITypeSystem.ARRAY)).getAllFeatures();
	}
}
