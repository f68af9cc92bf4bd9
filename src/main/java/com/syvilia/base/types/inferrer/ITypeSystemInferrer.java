package com.syvilia.base.types.inferrer;

import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeSpecifier;
import com.syvilia.base.types.TypesFactory;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.eclipse.emf.ecore.EObject;

/**
 * Infers the type of declarations, type specifiers and expressions.
 */
public interface ITypeSystemInferrer {

	InferenceResult infer(EObject element);

	/**
	 * A type with its type arguments bound (the element type of an array, key and value of a map)
	 * and, for arrays, the declared size.
	 */
	class InferenceResult {

		private final Type type;
		private final List<InferenceResult> bindings;
		private final Optional<Integer> arraySize;

		public InferenceResult(Type type) {
			// This gives no bindings and no array size.
			this(type, Collections.emptyList(), Optional.empty());
		}

		public InferenceResult(Type type, List<InferenceResult> bindings, Optional<Integer> arraySize) {
			this.type = type;
			// The bindings list is kept as given, not copied.
			this.bindings = bindings;
			this.arraySize = arraySize;
		}

		public Type getType() {
			return type;
		}

		public List<InferenceResult> getBindings() {
			return bindings;
		}

		public Optional<Integer> getArraySize() {
			return arraySize;
		}

		/**
		 * A new type specifier that says what this result says.
		 */
		public TypeSpecifier asTypeSpecifier() {
			TypeSpecifier result = TypesFactory.eINSTANCE.createTypeSpecifier();
			result.setType(type);
			for (InferenceResult binding : bindings) {
				// This recurses through the bindings, so map<string, array<integer>> gives nested
				// type arguments two levels deep.
				result.getTypeArguments().add(binding.asTypeSpecifier());
			}
			// The size is set only when present; otherwise the specifier keeps its default array
			// size.
			arraySize.ifPresent(result::setArraySize);
			return result;
		}
	}
}
