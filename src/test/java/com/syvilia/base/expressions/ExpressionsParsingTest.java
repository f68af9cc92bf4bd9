/*
 * Parses source text through a standalone injector and checks the resulting model. One large
 * sample should use every grammar construct; other inputs check operator precedence, named
 * arguments, the package-file form and syntax errors.
 */
package com.syvilia.base.expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.google.inject.Injector;
import com.syvilia.base.expressions.expressions.AdditiveOperator;
import com.syvilia.base.expressions.expressions.AssignmentExpression;
import com.syvilia.base.expressions.expressions.AssignmentOperator;
import com.syvilia.base.expressions.expressions.BlockExpression;
import com.syvilia.base.expressions.expressions.DeclarationExpression;
import com.syvilia.base.expressions.expressions.ElementReferenceExpression;
import com.syvilia.base.expressions.expressions.HexLiteral;
import com.syvilia.base.expressions.expressions.NumericalAddSubtractExpression;
import com.syvilia.base.expressions.expressions.NumericalMultiplyDivideExpression;
import com.syvilia.base.expressions.expressions.PrimitiveValueExpression;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Direction;
import com.syvilia.base.types.Event;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.Property;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.junit.jupiter.api.Test;

public class ExpressionsParsingTest {

	/**
	 * Created once for the class. createInjectorAndDoEMFRegistration also registers the language's
	 * EMF packages and its resource factory, which parse relies on for the cast to XtextResource.
	 */
	private static final Injector injector = new ExpressionsStandaloneSetup().createInjectorAndDoEMFRegistration();

	static XtextResource parse(String text) throws IOException {
		XtextResourceSet set = injector.getInstance(XtextResourceSet.class);
		// The .expr extension selects the language's resource factory; the resource is never
		// saved, so only the extension matters.
		XtextResource resource = (XtextResource) set.createResource(URI.createURI("test.expr"));
		// An explicit UTF-8 encoding keeps parsing independent of the platform default charset.
		resource.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
				Map.of(XtextResource.OPTION_ENCODING, "UTF-8"));
		return resource;
	}

	/**
	 * Every construct checked below must appear here. The top level is a sequence of expressions,
	 * so the package, the declarations and the later statements all land in one BlockExpression.
	 * Names such as foo, c and Error are never declared; only the syntax errors are asserted
	 * empty.
	 */
	private static final String ALL = String.join("\n",
			"package lib {",
			"  import other",
			"  var counter: integer = 0",
			"  const limit: integer = 10",
			"  in event start: integer",
			"  out event done",
			"  local event tick",
			"  enum Color { red, green }",
			"  type Point<T> extends Base {",
			"    var x: integer",
			"    part origin: Point",
			"    operation move(dx: integer): Point { x += dx; return this }",
			"    out event moved",
			"  }",
			"  operation twice(v: integer): integer { return v * 2 }",
			"  operation mocked(): Point",
			"}",
			"var a: array<integer>[3] = new array<integer>[3]",
			"var s: string = \"a\" + 'b'",
			"var h = 0x1F",
			"var d = 2.5e1",
			"var b = true && !false || null == null",
			"a = 1; a *= 2; a /= 2; a %= 3; a += 1; a -= 1; a <<= 1; a >>= 1; a &= 1; a ^= 1; a |= 1",
			"x = c ? 1 : 2",
			"y = (1 | 2) ^ 3 & 4",
			"z = 1 < 2 && 1 <= 2 && 1 > 2 && 1 >= 2 && 1 != 2",
			"w = 1 << 2 >> 1",
			"v = -1 + +2 - ~3 * 4 / 5 % 6",
			"a++; a--",
			"t = a as real",
			"u = this.x.@meta",
			"f = foo(1, b = 2)",
			"lib.twice(2)",
			"a[0] = a[1]",
			"{ 1; 2 }",
			"if (b) 1 else 2",
			"while (false) {}",
			"for (var i: integer = 0; i < 3; i++) {}",
			"do { a++ } while (a < 10)",
			"switch (a) { case 1: 10; case 2: 20 default: 30 }",
			"try { 1 } catch (Error) { 2 } finally { 3 }",
			"raise lib.start : 3",
			"raise done",
			"valueof(lib.start)",
			"new Point { x = 1 }",
			"l = () => a + 1",
			"return 1");

	@Test
	public void everyConstructParsesIntoItsClass() throws IOException {
		XtextResource resource = parse(ALL);
		// Comparing against an empty list puts any syntax errors into the failure message.
		assertEquals(List.of(), Lists.newArrayList(resource.getParseResult().getSyntaxErrors()));

		BlockExpression block = (BlockExpression) resource.getContents().get(0);
		// The package sits wrapped in a DeclarationExpression at index 0 of the block.
		Package pkg = (Package) ((DeclarationExpression) block.getExpressions().get(0)).getDeclaration();
		assertEquals(List.of("other"), pkg.getImports());
		// Members keep source order, enum, type and operations included; the import is not a
		// member.
		assertEquals(List.of("counter", "limit", "start", "done", "tick", "Color", "Point", "twice", "mocked"),
				pkg.getMember().stream().map(m -> m.getName()).collect(Collectors.toList()));
		// Index 1 is limit, declared const; index 2 is start, an in event.
		assertTrue(((Property) pkg.getMember().get(1)).isConst());
		assertEquals(Direction.IN, ((Event) pkg.getMember().get(2)).getDirection());
		// Point has four features: x, origin, move and moved. Neither the extends clause nor the
		// type parameter counts.
		ComplexType point = (ComplexType) pkg.getMember().get(6);
		assertEquals(4, point.getFeatures().size());
		// mocked has no body, so its implementation is null.
		assertNull(((Operation) pkg.getMember().get(8)).getImplementation());

		List<String> kinds = classNames(block);
		// Checks by EClass name that each kind appears at least once anywhere in the tree. The
		// strings must match the metamodel's class names exactly.
		for (String kind : List.of("ConditionalExpression", "LogicalOrExpression", "LogicalAndExpression",
				"LogicalNotExpression", "BitwiseOrExpression", "BitwiseXorExpression", "BitwiseAndExpression",
				"LogicalRelationExpression", "ShiftExpression", "NumericalUnaryExpression", "PostFixUnaryExpression",
				"TypeCastExpression", "ThisExpression", "MetaCall", "FeatureCall", "ParenthesizedExpression",
				"IfExpression", "WhileExpression", "ForExpression", "LoopExpression", "SwitchExpression",
				"ReturnExpression", "TryExpression", "EventRaisingExpression", "EventValueReferenceExpression",
				"InitializationExpression", "LambdaExpression", "BoolLiteral", "StringLiteral", "DoubleLiteral",
				"NullLiteral", "Argument")) {
			// The kind serves as the message, so a failure names the missing class.
			assertTrue(kinds.contains(kind), kind);
		}
		// Collects the distinct operators of all assignments. The line of compound assignments,
		// together with plain =, should cover every AssignmentOperator literal.
		List<AssignmentOperator> operators = Lists.newArrayList(block.eAllContents()).stream()
				.filter(AssignmentExpression.class::isInstance).map(o -> ((AssignmentExpression) o).getOperator())
				.distinct().collect(Collectors.toList());
		assertTrue(operators.containsAll(AssignmentOperator.VALUES));

		// Index 3 is var h = 0x1F, after the package, a and s.
		Property h = (Property) ((DeclarationExpression) block.getExpressions().get(3)).getDeclaration();
		// 0x1F is 1 * 16 + 15 = 31, so the literal holds the decoded number, not its text.
		assertEquals(31, ((HexLiteral) ((PrimitiveValueExpression) h.getInitialValue()).getValue()).getValue());
	}

	@Test
	public void precedenceNamedArgumentsAndPackageFiles() throws IOException {
		// Three expressions separated by semicolons.
		BlockExpression block = (BlockExpression) parse("1 + 2 * 3; foo(1, b = 2); a[0]").getContents().get(0);
		NumericalAddSubtractExpression sum = (NumericalAddSubtractExpression) block.getExpressions().get(0);
		assertEquals(AdditiveOperator.PLUS, sum.getOperator());
		// Multiplication binds tighter, so 1 + 2 * 3 is 1 + (2 * 3), with the product as the sum's
		// right operand.
		assertInstanceOf(NumericalMultiplyDivideExpression.class, sum.getRightOperand());
		ElementReferenceExpression call = (ElementReferenceExpression) block.getExpressions().get(1);
		assertTrue(call.isOperationCall());
		assertEquals(2, call.getArguments().size());
		// The positional argument has no parameter, and the named b = 2 has one; only nullness is
		// checked.
		assertNull(call.getArguments().get(0).getParameter());
		assertNotNull(call.getArguments().get(1).getParameter());
		// a[0] is an element reference flagged as array access, not a class of its own.
		assertTrue(((ElementReferenceExpression) block.getExpressions().get(2)).isArrayAccess());

		// A text that opens with a package header parses to a Package at the root instead of a
		// BlockExpression, and dotted names stay single strings.
		Package pkg = (Package) parse("package a.b\nimport c.d\nvar x: integer = 1").getContents().get(0);
		assertEquals("a.b", pkg.getName());
		assertEquals(List.of("c.d"), pkg.getImports());
		// Only the property x; the import is kept apart.
		assertEquals(1, pkg.getMember().size());
	}

	@Test
	public void aSyntaxErrorIsReported() throws IOException {
		// Both an incomplete declaration and an unclosed parenthesis.
		XtextResource resource = parse("var = ;\nx = (1 + ");
		assertTrue(resource.getParseResult().hasSyntaxErrors());
		// Syntax errors also show up among the resource's errors.
		assertFalse(resource.getErrors().isEmpty());
	}

	/**
	 * Class names of all descendants, duplicates kept, root excluded.
	 */
	private static List<String> classNames(EObject root) {
		return Lists.newArrayList(root.eAllContents()).stream().map(o -> o.eClass().getName())
				.collect(Collectors.toList());
	}
}
