package com.syvilia.base.expressions.interpreter.types;

import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.sct.model.sruntime.CompositeSlot;

import org.eclipse.xtext.EcoreUtil2;

/**
 * Instance of a complex type: its declarations are the type's features, inherited ones included,
 * and its declaration package is the one that holds the type.
 */
public class ComplexTypeInstance extends RuntimeInstance {

	/**
	 * Null until setUp is called. Both overrides below need it.
	 */
	protected ComplexType type;

	public void setUp(CompositeSlot instance, ComplexType type, IInterpreter.Context context, IInstanceFactory factory) {
		super.setUp(instance, context, factory);
		this.type = type;
	}

	@Override
	public com.syvilia.base.types.Package declarationPackage() {
		// Finds the nearest enclosing Package at any depth, not only the direct container. It
		// gives null when there is none.
		return EcoreUtil2.getContainerOfType(type, com.syvilia.base.types.Package.class);
	}

	@Override
	public Iterable<Declaration> declarations() {
		return type.getAllFeatures();
	}
}
