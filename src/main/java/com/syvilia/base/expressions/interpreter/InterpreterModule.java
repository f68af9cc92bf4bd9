package com.syvilia.base.expressions.interpreter;

import com.google.inject.Binder;
import com.google.inject.Singleton;
import com.syvilia.base.expressions.ExpressionsRuntimeModule;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InterpreterSession;
import com.syvilia.base.expressions.interpreter.context.ExecutionContextInitializer;
import com.syvilia.base.expressions.interpreter.context.IExecutionContextInitializer;
import com.syvilia.base.expressions.interpreter.scheduling.ITimeTaskScheduler;
import com.syvilia.base.expressions.interpreter.types.RuntimeInstanceFactory;

/**
 * Binds the interpreter on top of the language: one interpreter that is the interpreter, the
 * context of its steps and their control, its instance factory, and the session that schedules its
 * work.
 */
public class InterpreterModule extends ExpressionsRuntimeModule {

	/**
	 * One class serves as interpreter, context and control. Because it is a singleton, all three
	 * roles are the same instance.
	 */
	public Class<? extends IInterpreter> bindIInterpreter() {
		return ExpressionsInterpreter.class;
	}

	public Class<? extends IInterpreter.Context> bindIInterpreterContext() {
		return ExpressionsInterpreter.class;
	}

	public Class<? extends IInterpreter.Control> bindIInterpreterControl() {
		return ExpressionsInterpreter.class;
	}

	public Class<? extends IInstanceFactory> bindIInstanceFactory() {
		return RuntimeInstanceFactory.class;
	}

	public Class<? extends IExecutionContextInitializer> bindIExecutionContextInitializer() {
		return ExecutionContextInitializer.class;
	}

	/**
	 * The session is the scheduler of timed tasks. It is the same session that the existing
	 * comment on configureInterpreter refers to.
	 */
	public Class<? extends ITimeTaskScheduler> bindITimeTaskScheduler() {
		return InterpreterSession.class;
	}

	public void configureInstanceFactory(Binder binder) {
		// There is one factory for the whole injector, so every runtime instance comes from the
		// same factory.
		binder.bind(RuntimeInstanceFactory.class).in(Singleton.class);
	}

	/**
	 * The interpreter is made first, so that the session it gets as its scheduler is the session
	 * itself.
	 */
	public void configureInterpreter(Binder binder) {
		binder.bind(ExpressionsInterpreter.class).asEagerSingleton();
	}
}
