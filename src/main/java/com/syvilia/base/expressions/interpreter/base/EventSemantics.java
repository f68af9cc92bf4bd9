/*
 * Records the Event declaration behind an execution slot by attaching it as an EMF adapter.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.base.types.Event;
import com.syvilia.sct.model.sruntime.ExecutionEvent;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

/**
 * Keeps the declaration of an event on its slot.
 */
public class EventSemantics {

	public static class EventAdapter extends AdapterImpl {

		protected final Event event;

		public EventAdapter(Event event) {
			this.event = event;
		}

		@Override
		public boolean isAdapterForType(Object type) {
			// Answering only to its own class lets EcoreUtil.getExistingAdapter find this adapter
			// by EventAdapter.class.
			return type == EventAdapter.class;
		}
	}

	public void adaptEvent(ExecutionEvent slot, Event event) {
		slot.eAdapters().add(new EventAdapter(event));
	}
}
