/*
 * Attaches an interpreter to an EMF object through an adapter, so any object in the same
 * containment tree can find it by looking up that adapter on the root container.
 */
package com.syvilia.base.expressions.interpreter.base;

import java.util.Objects;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

public class InterpreterAdapter extends AdapterImpl {

	@Accessors
	private IInterpreter interpreter;

	/**
	 * Matching only this exact class lets EcoreUtil.getExistingAdapter pick this adapter out of an
	 * object's adapter list.
	 */
	public boolean isAdapterForType(Object type) {
		return Objects.equals(type, InterpreterAdapter.class);

	}

	public static void adaptInterpreter(EObject eObject, IInterpreter interpreter) {
		InterpreterAdapter interpreterAdapter = new InterpreterAdapter();
		interpreterAdapter.interpreter = interpreter;
		// Lookups start from the root container, so descendants find this interpreter only when
		// eObject is that root.
		eObject.eAdapters().add(interpreterAdapter);
	}

	/**
	 * Retrieves the interpreter of an {@link EObject} by finding the adapter of
	 * the root container.
	 */
	public static IInterpreter interpreter(EObject eObject) {
		Adapter adapter = EcoreUtil.getExistingAdapter(EcoreUtil.getRootContainer(eObject), InterpreterAdapter.class);
		// Yields null when the root carries no such adapter.
		return adapter != null ? ((InterpreterAdapter) adapter).interpreter : null;
	}

	@Pure
	public IInterpreter getInterpreter() {
		return interpreter;
	}

	public void setInterpreter(IInterpreter interpreter) {
		this.interpreter = interpreter;
	}

}
