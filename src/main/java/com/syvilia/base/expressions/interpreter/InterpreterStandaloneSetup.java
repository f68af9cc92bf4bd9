package com.syvilia.base.expressions.interpreter;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.syvilia.base.expressions.ExpressionsStandaloneSetup;

/**
 * Sets the language up with the interpreter: texts are parsed and run by the services of one
 * injector.
 */
public class InterpreterStandaloneSetup extends ExpressionsStandaloneSetup {

	@Override
	public Injector createInjector() {
		// The module extends the language's runtime module, so this one injector holds both the
		// language and the interpreter services.
		return Guice.createInjector(new InterpreterModule());
	}
}
