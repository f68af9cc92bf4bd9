/*
 * Builds the built-in package once per injector, since the class is a singleton, and answers type
 * questions against it. The constructor adds the primitive types first, so getType already finds
 * boolean, integer, void and any while the map and function operations are built. It then adds
 * array, map and function, and finally puts the package into a resource under the builtin URI.
 * Types are compared by identity, so only the instances held in this package count as built-in.
 */
package com.syvilia.base.types.typesystem;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.EnumerationType;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.PrimitiveType;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeBuilder;
import com.syvilia.base.types.TypeParameter;
import com.syvilia.base.types.TypeSpecifier;
import com.syvilia.base.types.libraries.ITypeLibrary;
import com.syvilia.base.types.libraries.ITypeLibraryProvider;

import java.util.Collections;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

/**
 * The built-in types, built with the TypeBuilder into one package and offered as a type library:
 * integer, real, boolean, string, void and any, and the generic complex types array, map and
 * function with the operations their runtime instances handle.
 */
@Singleton
public class TypeSystem implements ITypeSystem, ITypeSemantics, ITypeValueProvider, ITypeLibrary {

	public static final String BUILT_IN_LIBRARY = "builtin";
	public static final URI BUILT_IN_LIBRARY_URI = URI.createURI(BUILT_IN_LIBRARY);

	private final Package builtIns;

	@Inject
	public TypeSystem(TypeBuilder builder) {
		builtIns = builder._package(BUILT_IN_LIBRARY);
		// This order becomes the member order of the package. getType returns the first member
		// whose name matches.
		for (String name : new String[] { INTEGER, REAL, BOOLEAN, STRING, VOID, ANY }) {
			builtIns.getMember().add(builder._primitiveType(name));
		}
		ComplexType array = builder._complexType(ARRAY, "T");
		ComplexType map = builder._complexType(MAP, "K", "V");
		// put, containsKey and the others are typed with the map's own TypeParameter objects, so
		// put reads put(key: K, value: V): V.
		TypeParameter key = map.getTypeParameters().get(0);
		TypeParameter value = map.getTypeParameters().get(1);
		map.getFeatures().add(builder._operation("put", builder._typeSpecifier(value), "key", builder._typeSpecifier(key),
				"value", builder._typeSpecifier(value)));
		map.getFeatures().add(builder._operation("remove", builder._typeSpecifier(getType(BOOLEAN)), "key", builder._typeSpecifier(key)));
		map.getFeatures().add(builder._operation("size", builder._typeSpecifier(getType(INTEGER))));
		map.getFeatures().add(builder._operation("containsKey", builder._typeSpecifier(getType(BOOLEAN)), "key",
				builder._typeSpecifier(key)));
		map.getFeatures().add(builder._operation("containsValue", builder._typeSpecifier(getType(BOOLEAN)), "value",
				builder._typeSpecifier(value)));
		// keys returns array<K>: the array type with the key parameter as its only type argument.
		map.getFeatures().add(builder._operation("keys", builder._typeSpecifier(array, key)));
		map.getFeatures().add(builder._operation("values", builder._typeSpecifier(array, value)));
		map.getFeatures().add(builder._operation("clear", builder._typeSpecifier(getType(VOID))));
		ComplexType function = builder._complexType(FUNCTION);
		function.getFeatures().add(builder._operation("apply", builder._typeSpecifier(getType(ANY))));
		builtIns.getMember().add(array);
		builtIns.getMember().add(map);
		builtIns.getMember().add(function);
		// Attaches the package to a resource under BUILT_IN_LIBRARY_URI, the same URI that
		// getLibraryURI reports.
		new ResourceImpl(BUILT_IN_LIBRARY_URI).getContents().add(builtIns);
	}

	@Override
	public Type getType(String name) {
		// A linear search over the members on each call. The cast holds for every member the
		// constructor adds.
		return (Type) builtIns.getMember().stream().filter(it -> Objects.equals(it.getName(), name)).findFirst()
				.orElse(null);
	}

	@Override
	public boolean isVoid(Type type) {
		// A null type counts as void.
		return type == null || isSame(type, getType(VOID));
	}

	@Override
	public boolean isArray(Type type) {
		return isSame(type, getType(ARRAY));
	}

	@Override
	public boolean isMap(Type type) {
		return isSame(type, getType(MAP));
	}

	@Override
	public boolean isSame(Type type1, Type type2) {
		// Identity, not name equality: a separately built type named integer is not the same as
		// the built-in one. Null is never the same as anything, not even null.
		return type1 != null && type1 == type2;
	}

	@Override
	public boolean isSuperType(Type subtype, Type supertype) {
		if (subtype == null || supertype == null) {
			return false;
		}
		// For example, isSuperType(integer, real) is true through the widening rule.
		// isSuperType(real, integer) falls through to false, because real is a PrimitiveType and
		// has no supertypes to search.
		if (isSame(subtype, supertype) || isSame(supertype, getType(ANY))
				|| isSame(subtype, getType(INTEGER)) && isSame(supertype, getType(REAL))) {
			return true;
		}
		if (subtype instanceof ComplexType) {
			for (TypeSpecifier superType : ((ComplexType) subtype).getSuperTypes()) {
				// Skips a supertype entry that names the type itself before recursing into the
				// others.
				if (superType.getType() != subtype && isSuperType(superType.getType(), supertype)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isValueType(Type type) {
		// Enumerations count as value types alongside primitives; array, map, function and the
		// other complex types do not.
		return type instanceof PrimitiveType || type instanceof EnumerationType;
	}

	@Override
	public Object defaultValue(Type type) {
		if (type instanceof EnumerationType) {
			EnumerationType enumeration = (EnumerationType) type;
			// The first declared enumerator, or null for an enumeration with none.
			return enumeration.getEnumerator().isEmpty() ? null : enumeration.getEnumerator().get(0);
		}
		if (isSame(type, getType(INTEGER))) {
			// Boxed as Long and Double, so integer starts at 0L and real at 0.0. void, any and
			// complex types fall through to null.
			return 0L;
		}
		if (isSame(type, getType(REAL))) {
			return 0.0;
		}
		if (isSame(type, getType(BOOLEAN))) {
			return false;
		}
		if (isSame(type, getType(STRING))) {
			return "";
		}
		return null;
	}

	@Override
	public Package getLibraryPackage() {
		return builtIns;
	}

	@Override
	public URI getLibraryURI() {
		return BUILT_IN_LIBRARY_URI;
	}

	/**
	 * Offers the built-in types to the language.
	 */
	public static class Provider implements ITypeLibraryProvider {

		@Inject
		private TypeSystem typeSystem;

		@Override
		public Iterable<ITypeLibrary> provide() {
			// The same singleton instance, so the package this hands out is the one that getType
			// searches.
			return Collections.singletonList(typeSystem);
		}
	}
}
