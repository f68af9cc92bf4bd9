/*
 * Records a declaration as the origin of a model element by attaching an OriginAdapter, and reads
 * it back through EMF's adapter lookup by class. setOrigin keeps at most one such adapter per
 * element.
 */
package com.syvilia.base.types.adapter;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Remembers the declaration that a runtime element was created from.
 */
public class OriginTracing {

	public static class OriginAdapter extends AdapterImpl {

		protected final EObject origin;

		public OriginAdapter(EObject origin) {
			this.origin = origin;
		}

		@Override
		public boolean isAdapterForType(Object type) {
			return type == OriginAdapter.class;
		}
	}

	public void setOrigin(EObject slot, EObject origin) {
		// Drops any earlier origin adapter first, so a second call replaces the origin instead of
		// stacking adapters.
		slot.eAdapters().removeIf(it -> it instanceof OriginAdapter);
		slot.eAdapters().add(new OriginAdapter(origin));
	}

	/**
	 * The origin of the element, or null.
	 */
	public Object origin(Object slot) {
		Adapter adapter = slot instanceof EObject ? EcoreUtil.getExistingAdapter((EObject) slot, OriginAdapter.class) : null;
		return adapter != null ? ((OriginAdapter) adapter).origin : null;
	}
}
