package com.syvilia.base.expressions.interpreter;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syvilia.base.expressions.interpreter.types.TypesInterpreter;

/**
 * The interpreter of the Expressions language: its execution evaluates the language's expressions.
 */
@Singleton
public class ExpressionsInterpreter extends TypesInterpreter {

	@Inject
	public void setExecution(ExpressionsExecution execution) {
		// The execution is set up with this interpreter before it is stored, so the field never
		// holds an execution that is not set up.
		execution.setUp(this);
		this.execution = execution;
	}
}
