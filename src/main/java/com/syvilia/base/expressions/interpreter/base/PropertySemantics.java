/*
 * Links execution slots to interpreter property instances through EMF adapters and resolves the
 * property for a model object. adaptProperty builds a PropertyInstance with injected members and
 * attaches it to a slot. property then dispatches on the argument type, reading the adapter from a
 * slot or walking up the containers of other EObjects until a slot or the root is reached.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.syvilia.base.expressions.interpreter.types.PropertyInstance;
import com.syvilia.base.types.Property;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

@Singleton
public class PropertySemantics {

	@Inject
	@Extension
	protected Injector injector;

	/**
	 * Optional injection, so this may stay null; then adaptProperty with a Property attaches
	 * nothing and lookups for that slot yield null.
	 */
	@Inject(optional = true)
	protected IInterpreter.Context instanceContext;

	public static class PropertyInstanceAdapter extends AdapterImpl {

		@Accessors
		private IInterpreter.Property propertyInstance;

		@Override
		public boolean isAdapterForType(Object type) {
			return Objects.equals(type, PropertyInstanceAdapter.class);
		}

		@Pure
		public IInterpreter.Property getPropertyInstance() {
			return propertyInstance;
		}

		public void setPropertyInstance(IInterpreter.Property propertyInstance) {
			this.propertyInstance = propertyInstance;
		}

	}

	public void adaptProperty(ExecutionSlot it, IInterpreter.Property inst) {
		it.eAdapters().add(ObjectExtensions.operator_doubleArrow(new PropertyInstanceAdapter(), adapter -> {
			adapter.propertyInstance = inst;
		}));
	}

	public void adaptProperty(ExecutionSlot it, Property prop) {
		if (instanceContext != null) {
			adaptProperty(it, createPropertyInstance(it, prop));
		}
	}

	protected IInterpreter.Property _property(Object it) {
		throw new InterpreterException("Cannot cannot provide property for: " + it);
	}

	protected IInterpreter.Property _property(EObject it) {
		EObject container = it.eContainer();
		// Moves up one container per call and returns null at the root, so the nearest enclosing
		// slot decides the result.
		return container != null ? property(container) : null;
	}

	protected IInterpreter.Property _property(ExecutionSlot it) {
		Adapter adapter = EcoreUtil.getExistingAdapter(it, PropertyInstanceAdapter.class);
		// Null when nothing was adapted to this slot; the search stops here instead of continuing
		// to the slot's containers.
		return adapter != null ? ((PropertyInstanceAdapter) adapter).propertyInstance : null;
	}

	protected IInterpreter.Property createPropertyInstance(ExecutionSlot slot, Property prop) {
		return ObjectExtensions.operator_doubleArrow(new PropertyInstance(), it -> {
			// Members are injected before setUp runs with the slot, the property and the possibly
			// absent context.
			injector.injectMembers(it);
			it.setUp(slot, prop, instanceContext);
		});
	}

	@XbaseGenerated
	public IInterpreter.Property property(Object it) {
		// The slot case is tested first, so a slot is resolved by its adapter and never by the
		// container walk; null reaches the IllegalArgumentException, other non-EObjects the
		// InterpreterException.
		if (it instanceof ExecutionSlot) {
			return _property((ExecutionSlot) it);
		}
		if (it instanceof EObject) {
			return _property((EObject) it);
		}
		if (it != null) {
			return _property(it);
		}
		throw new IllegalArgumentException("Unhandled parameter types: " + Arrays.asList(it).toString());
	}

}
