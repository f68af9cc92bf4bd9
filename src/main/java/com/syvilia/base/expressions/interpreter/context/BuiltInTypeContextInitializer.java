/*
 * Builds runtime slots for array- and map-typed elements by asking the optional instance factory
 * for an instance of the element's inferred type, then labelling that instance with the element's
 * simple and qualified names when it is an execution slot.
 */
package com.syvilia.base.expressions.interpreter.context;

import com.google.inject.Inject;
import com.syvilia.base.base.NamedElement;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.types.TypedElement;
import com.syvilia.base.types.inferrer.ITypeSystemInferrer;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class BuiltInTypeContextInitializer {
	@Inject @Extension
	protected IQualifiedNameProvider _iQualifiedNameProvider;
	@Inject @Extension
	protected ITypeSystemInferrer _iTypeSystemInferrer;
	/**
	 * Optional injection leaves this null when no binding exists, and then both create methods
	 * return null.
	 */
	@Inject(optional=true) @Extension
	protected IInstanceFactory factory;
	
	public Object createSlotForArray(TypedElement element, IExecutionContextInitializer initializer) {
		if (this.factory != null) {
			Object _newInstance = this.factory.newInstance(this._iTypeSystemInferrer.infer(element));
			// Only ExecutionSlot results get a name and a qualified name; any other instance is
			// returned as it is.
			final Procedures.Procedure1<Object> _function = (Object it) -> {
				if ((it instanceof ExecutionSlot)) {
					((ExecutionSlot)it).setName(((NamedElement) element).getName());
					((ExecutionSlot)it).setFqName(this._iQualifiedNameProvider.getFullyQualifiedName(element).toString());
				}
			};
			// Applies the procedure to the new instance and returns that instance.
			return ObjectExtensions.<Object>operator_doubleArrow(_newInstance, _function);
		}
		return null;
	}
	
	public Object createSlotForMap(TypedElement element, IExecutionContextInitializer initializer) {
		// Map slots are built exactly like array slots.
		return this.createSlotForArray(element, initializer);
	}
}
