package com.syvilia.base.expressions.interpreter.context;

import com.syvilia.base.types.Declaration;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

/**
 * Creates the slot that a declaration gets in the execution context.
 */
public interface IExecutionContextInitializer {

	/**
	 * Implementations may return null when no slot can be created.
	 */
	ExecutionSlot newInstance(Declaration declaration);
}
