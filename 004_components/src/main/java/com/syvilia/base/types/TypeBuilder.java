package com.syvilia.base.types;

/**
 * Builds type declarations in code, for the libraries that offer built-in packages and types.
 */
public class TypeBuilder {

	public Package _package(String name) {
		Package result = TypesFactory.eINSTANCE.createPackage();
		result.setName(name);
		return result;
	}

	public AnnotationType _annotationType(String name) {
		AnnotationType result = TypesFactory.eINSTANCE.createAnnotationType();
		result.setName(name);
		return result;
	}

	public TypeSpecifier _typeSpecifier(Type type) {
		TypeSpecifier result = TypesFactory.eINSTANCE.createTypeSpecifier();
		result.setType(type);
		return result;
	}
}
