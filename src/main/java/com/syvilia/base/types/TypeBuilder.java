/*
 * Creates type-model elements through the TypesFactory singleton, with names, type parameters,
 * parameters or type arguments filled in. None of the results is placed in a container, so callers
 * add them to a package or type themselves. The injected type-system provider is read only by
 * _function.
 */
package com.syvilia.base.types;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.syvilia.base.types.typesystem.ITypeSystem;

/**
 * Builds type declarations in code, for the libraries that offer built-in packages and types.
 */
public class TypeBuilder {

	/**
	 * Resolved only when _function is called, not when the builder is created, which lets
	 * TypeSystem take this builder in its constructor.
	 */
	@Inject
	private Provider<ITypeSystem> typeSystem;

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

	public PrimitiveType _primitiveType(String name) {
		PrimitiveType result = TypesFactory.eINSTANCE.createPrimitiveType();
		result.setName(name);
		return result;
	}

	/**
	 * One TypeParameter per name, in the given order. For example, _complexType("map", "K", "V")
	 * gives K at index 0 and V at index 1, and a call with no names gives none.
	 */
	public ComplexType _complexType(String name, String... typeParameters) {
		ComplexType result = TypesFactory.eINSTANCE.createComplexType();
		result.setName(name);
		for (String typeParameter : typeParameters) {
			TypeParameter parameter = TypesFactory.eINSTANCE.createTypeParameter();
			parameter.setName(typeParameter);
			result.getTypeParameters().add(parameter);
		}
		return result;
	}

	/**
	 * An operation without a body; the parameters come as pairs of a name and a type specifier.
	 */
	public Operation _operation(String name, TypeSpecifier returnType, Object... parameters) {
		Operation result = TypesFactory.eINSTANCE.createOperation();
		result.setName(name);
		result.setTypeSpecifier(returnType);
		// Reads the varargs two at a time: index i must hold a String and i + 1 a TypeSpecifier,
		// or a cast fails. With an odd count, the last name has no partner and reading i + 1
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parameters.length; i += 2) {
			Parameter parameter = TypesFactory.eINSTANCE.createParameter();
			parameter.setName((String) parameters[i]);
			parameter.setTypeSpecifier((TypeSpecifier) parameters[i + 1]);
			result.getParameters().add(parameter);
		}
		return result;
	}

	public TypeSpecifier _typeSpecifier(Type type, Type... typeArguments) {
		TypeSpecifier result = TypesFactory.eINSTANCE.createTypeSpecifier();
		result.setType(type);
		for (Type typeArgument : typeArguments) {
			// Each argument becomes a specifier of its own with no arguments, so this method
			// builds only one level of nesting.
			result.getTypeArguments().add(_typeSpecifier(typeArgument));
		}
		return result;
	}

	/**
	 * The type system's function type, the type of lambda values.
	 */
	public Type _function() {
		return typeSystem.get().getType(ITypeSystem.FUNCTION);
	}
}
