/*
 * Builds the standalone injector and loads a fixed program text into an Xtext resource. It then
 * evaluates the resource's root object as one job on an interpreter session, prints the value and
 * shuts the session down.
 */
package com.syvilia.base.expressions.interpreter;

import com.google.inject.Injector;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InterpreterSession;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;

/**
 * The README's example: parses a small text, runs it in an interpreter session and prints the
 * value it computed.
 */
public class Example {

	/**
	 * Four lines: a recursive operation, a variable, a loop adding fib(1) through fib(10), which
	 * total 143, and a string expression that joins the results with fib(10) = 55.
	 */
	static final String TEXT = String.join("\n",
			"operation fib(n: integer): integer { if (n < 2) { return n }; return fib(n - 1) + fib(n - 2) }",
			"var total: integer = 0",
			"for (var i: integer = 1; i <= 10; i++) { total += fib(i) }",
			"\"fib(10) = \" + fib(10) + \", fib(1) + ... + fib(10) = \" + total");

	public static void main(String[] args) throws Exception {
		Injector injector = new InterpreterStandaloneSetup().createInjectorAndDoEMFRegistration();
		Resource resource = injector.getInstance(XtextResourceSet.class).createResource(URI.createURI("example.expr"));
		// The explicit encoding matches the UTF-8 bytes produced above.
		resource.load(new ByteArrayInputStream(TEXT.getBytes(StandardCharsets.UTF_8)),
				Map.of(XtextResource.OPTION_ENCODING, "UTF-8"));
		IInterpreter interpreter = injector.getInstance(IInterpreter.class);
		InterpreterSession session = injector.getInstance(InterpreterSession.class);
		// main waits on the latch until the job counts it down, so the session is terminated only
		// after the result has been printed.
		CountDownLatch done = new CountDownLatch(1);
		session.start();
		session.execute(() -> {
			System.out.println(interpreter.evaluate(resource.getContents().get(0)));
			done.countDown();
			return null;
		});
		done.await();
		session.terminate();
	}
}
