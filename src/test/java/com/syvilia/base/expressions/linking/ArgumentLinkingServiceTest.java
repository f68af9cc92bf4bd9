/*
 * Checks which declaration a call or type reference links to when several candidates share a name.
 * Texts are loaded into one resource set built from a plain ExpressionsStandaloneSetup injector,
 * and their links are resolved. For calls, linked renders the target's qualified name with its
 * parameter types; for types, the tests read qualified names directly.
 */
package com.syvilia.base.expressions.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;
import com.google.inject.Injector;
import com.syvilia.base.expressions.ExpressionsStandaloneSetup;
import com.syvilia.base.expressions.expressions.BlockExpression;
import com.syvilia.base.expressions.expressions.ElementReferenceExpression;
import com.syvilia.base.expressions.expressions.FeatureCall;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.Property;
import com.syvilia.base.types.Type;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.junit.jupiter.api.Test;

public class ArgumentLinkingServiceTest {

	/**
	 * The injector is static and shared, but each test instance gets its own resource set.
	 */
	private static final Injector injector = new ExpressionsStandaloneSetup().createInjectorAndDoEMFRegistration();
	private final XtextResourceSet set = injector.getInstance(XtextResourceSet.class);
	private final IQualifiedNameProvider names = injector.getInstance(IQualifiedNameProvider.class);

	/**
	 * Only parses; callers resolve links themselves with resolveAll.
	 */
	private XtextResource load(String name, String text) throws IOException {
		XtextResource resource = (XtextResource) set.createResource(URI.createURI("file:/virtual/" + name));
		resource.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
				Map.of(XtextResource.OPTION_ENCODING, "UTF-8"));
		return resource;
	}

	/**
	 * Requires error-free text whose root is a BlockExpression. Indexes into the returned list
	 * count the three FOO declarations first.
	 */
	private List<EObject> statements(String text) throws IOException {
		XtextResource resource = load("main.expr", text);
		EcoreUtil.resolveAll(resource);
		assertEquals(List.of(), resource.getErrors());
		return Lists.newArrayList(((BlockExpression) resource.getContents().get(0)).getExpressions());
	}

	private String linked(EObject call) {
		// A member call such as lib.foo exposes its target through getFeature, a plain call
		// through getReference. The cast to Operation expects the target to be an operation.
		EObject target = call instanceof FeatureCall ? ((FeatureCall) call).getFeature()
				: ((ElementReferenceExpression) call).getReference();
		// Renders for example foo(string,integer).
		return names.getFullyQualifiedName(target) + ((Operation) target).getParameters().stream()
				.map(p -> p.getType().getName()).collect(Collectors.joining(",", "(", ")"));
	}

	private static final String FOO = "operation foo(a: integer, b: string): integer { return a }\n"
			+ "operation foo(a: string, b: integer): string { return a }\n"
			+ "operation foo(a: real, b: integer): real { return a }\n";

	@Test
	public void aCallLinksToTheOverloadThatFitsItsArguments() throws IOException {
		List<EObject> statements = statements(FOO + "foo(\"x\", 1)");
		// Index 3 is the call after the three declarations; arguments of types string and integer
		// select the second overload.
		assertEquals("foo(string,integer)", linked(statements.get(3)));
	}

	@Test
	public void overloadsAreChosenByPositionNameAndFit() throws IOException {
		// Indexes 0 to 2 are the FOO declarations, 3 is package lib, and 4 to 9 are the six calls
		// in order.
		List<EObject> statements = statements(FOO
				+ "package lib { operation bar(s: string): string { return s } " + FOO.replace('\n', ' ') + "}\n"
				+ "foo(b = \"x\", a = 1); foo(1, 2); foo(2.5, 1); lib.foo(\"x\", 1); lib.bar(1); foo(true, 1)");
		// Named arguments bind by name, a = 1 and b = "x", which selects (integer,string).
		assertEquals("foo(integer,string)", linked(statements.get(4)));
		// The test expects the integer argument 1 to fit a real parameter, since no overload takes
		// two integers.
		assertEquals("foo(real,integer)", linked(statements.get(5)));
		assertEquals("foo(real,integer)", linked(statements.get(6)));
		assertEquals("lib.foo(string,integer)", linked(statements.get(7)));
		// lib has only one bar, and the call links to it even though 1 is not a string.
		assertEquals("lib.bar(string)", linked(statements.get(8)));
		assertEquals("foo(integer,string)", linked(statements.get(9)));
	}

	@Test
	public void anAmbiguousTypeLinksToTheExpectedOne() throws IOException {
		// a and b both declare E and P, and main imports both, so unqualified E and P could mean
		// either.
		load("a.expr", "package a\nenum E { x, y }\ntype P { var v: integer }");
		load("b.expr", "package b\nenum E { x, z }\ntype P { var w: integer }");
		XtextResource main = load("main.expr", String.join("\n", "package main", "import a",
				"import b", "var c: b.E = E.x", "var d: b.E", "var q: b.P = new P", "var first: E",
				"operation f(p: b.E): integer { d = E.z; return 0 }", "operation g(): integer { f(E.x) }"));
		EcoreUtil.resolveAll(main);
		assertEquals(List.of(), main.getErrors());
		// Collects, in content order, every ElementReferenceExpression that names a type. These
		// are E.x in c's initialiser, E.z in f and E.x in the argument to f, and each resolves to
		// b.E, the expected type there.
		List<String> types = Lists.newArrayList(main.getAllContents()).stream()
				.filter(ElementReferenceExpression.class::isInstance)
				.map(it -> ((ElementReferenceExpression) it).getReference()).filter(Type.class::isInstance)
				.map(it -> names.getFullyQualifiedName(it).toString()).collect(Collectors.toList());
		assertEquals(List.of("b.E", "b.E", "b.E"), types);
		Package pkg = (Package) main.getContents().get(0);
		// Member 2 is q; the new P in its initialiser links to b.P, matching q's declared type.
		assertEquals("b.P", names.getFullyQualifiedName(
				((Property) pkg.getMember().get(2)).getInitialValue().eContents().get(0).eCrossReferences().get(0)).toString());
		// first has no expected type, and E there resolves to a.E.
		assertEquals("a.E", names.getFullyQualifiedName(((Property) pkg.getMember().get(3)).getType()).toString());
	}

	@Test
	public void anUnknownNameIsALinkingError() throws IOException {
		XtextResource resource = load("main.expr", "var x: integer = y + 1\nvar z: nothing\nvar r = requires");
		EcoreUtil.resolveAll(resource);
		// Each message is cut down to the quoted name. Only y and nothing are reported; requires
		// yields no error.
		assertEquals(List.of("y", "nothing"), resource.getErrors().stream()
				.map(e -> e.getMessage().replaceAll(".*'(.*)'.*", "$1")).collect(Collectors.toList()));
	}
}
