package com.syvilia.base.expressions.interpreter.context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.syvilia.base.expressions.interpreter.types.RuntimeInstanceFactory;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.TypedElement;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

import org.eclipse.xtext.naming.IQualifiedNameProvider;

/**
 * Gives a declaration its slot: arrays and maps through the built-in types' initializer, anything
 * else as the member the instance factory creates for it, named by its qualified name.
 */
public class ExecutionContextInitializer implements IExecutionContextInitializer {

	@Inject
	protected BuiltInTypeContextInitializer builtInTypes;

	@Inject
	protected Provider<RuntimeInstanceFactory> factory;

	@Inject
	protected ITypeSystem typeSystem;

	@Inject
	protected IQualifiedNameProvider names;

	@Override
	public ExecutionSlot newInstance(Declaration declaration) {
		// Only typed declarations can take the array or map route. Everything else goes straight
		// to the instance factory.
		if (declaration instanceof TypedElement) {
			TypedElement typed = (TypedElement) declaration;
			if (typeSystem.isArray(typed.getType())) {
				// The cast allows null, which is returned when the built-in initializer has no
				// factory.
				return (ExecutionSlot) builtInTypes.createSlotForArray(typed, this);
			}
			if (typeSystem.isMap(typed.getType())) {
				return (ExecutionSlot) builtInTypes.createSlotForMap(typed, this);
			}
		}
		// The factory is fetched from the provider on every call. The declaration's container is
		// passed along with the declaration.
		ExecutionSlot slot = factory.get().createInstanceMember(declaration, declaration.eContainer());
		// The factory may return null, and that null is passed on to the caller.
		if (slot != null) {
			slot.setFqName(names.getFullyQualifiedName(declaration).toString());
		}
		return slot;
	}
}
