package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.sct.model.sruntime.CompositeSlot;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Runtime instances are kept as adapters on their instance slots. A member slot that is not a
 * composite belongs to the instance of the slot that contains it.
 */
public class InstanceSemantics {

	/**
	 * The name of the local slot that holds the instance an operation runs on.
	 */
	public static final String SELF_NAME = "SELF";

	public static class InstanceAdapter extends AdapterImpl {

		protected final IInterpreter.Instance instance;

		public InstanceAdapter(IInterpreter.Instance instance) {
			this.instance = instance;
		}

		@Override
		public boolean isAdapterForType(Object type) {
			return type == InstanceAdapter.class;
		}
	}

	/**
	 * Walks up the containment chain to the nearest adapted slot. An unadapted composite slot, a
	 * non-EObject, or running past the root (eContainer null) gives null.
	 */
	public IInterpreter.Instance instance(Object slot) {
		if (!(slot instanceof EObject)) {
			return null;
		}
		EObject object = (EObject) slot;
		Adapter adapter = EcoreUtil.getExistingAdapter(object, InstanceAdapter.class);
		if (adapter != null) {
			return ((InstanceAdapter) adapter).instance;
		}
		return object instanceof CompositeSlot ? null : instance(object.eContainer());
	}

	public void adaptInstance(CompositeSlot slot, IInterpreter.Instance instance) {
		// Dropping older adapters keeps one per slot, so lookups see only the latest instance.
		slot.eAdapters().removeIf(it -> it instanceof InstanceAdapter);
		slot.eAdapters().add(new InstanceAdapter(instance));
	}
}
