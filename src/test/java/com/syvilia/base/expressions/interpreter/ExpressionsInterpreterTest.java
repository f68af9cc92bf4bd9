/*
 * Checks the expression interpreter end to end. Each source string is parsed into a model by
 * InterpreterTestSupport and handed to the injected IInterpreter, and the returned value is
 * compared with the expected one. The first test covers operator choice by argument type,
 * conversions and errors. The second covers assignments and control flow.
 */
package com.syvilia.base.expressions.interpreter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InterpreterException;

import org.junit.jupiter.api.Test;

public class ExpressionsInterpreterTest {

	private final InterpreterTestSupport support = new InterpreterTestSupport();
	private final IInterpreter interpreter = support.get(IInterpreter.class);

	/**
	 * The resource name comes from the text's hash code, so different texts go into separate
	 * virtual files of the one resource set that the support object keeps.
	 */
	private Object eval(String text) {
		return interpreter.evaluate(support.parse("test" + text.hashCode() + ".expr", text));
	}

	@Test
	public void evaluatesAnExpression() {
		assertEquals(7L, eval("1 + 2 * 3"));
	}

	@Test
	public void operatorsFollowTheirArgumentTypes() {
		// With two integer operands the result is an integer quotient (7 / 2 = 3). With one real
		// operand it is 3.5.
		assertEquals(3L, eval("7 / 2"));
		assertEquals(3.5, eval("7 / 2.0"));
		assertEquals(1L, eval("7 % 3"));
		// Traced with & binding tighter than ^, and ^ tighter than |: ~5 = -6, 1 & 3 = 1, 2 ^ 1 =
		// 3, and -6 | 3 = -5.
		assertEquals(-5L, eval("~5 | 2 ^ 1 & 3"));
		assertEquals(4L, eval("1 << 3 >> 1"));
		assertEquals(-2L, eval("-(3) + +1"));
		assertEquals(true, eval("1 < 2 && 2 <= 2 && 3 > 2.5 && 3 >= 3 && 1 == 1.0 && 1 != 2 && \"a\" < \"b\""));
		assertEquals(false, eval("!(0x1F == 31)"));
		// The right operand is never evaluated because of short-circuiting; otherwise the division
		// by zero would throw, as the check further down shows.
		assertEquals(false, eval("false && 1 / 0 == 0"));
		assertEquals(true, eval("true || 1 / 0 == 0"));
		assertEquals("a1true", eval("\"a\" + 1 + true"));
		assertEquals(2.0, eval("2 as real"));
		assertEquals(2L, eval("2.7 as integer"));

		// The declared real type turns the integer initializer into 1.0, so q / 4 gives 0.25
		// rather than 0.
		assertEquals(0.25, eval("var q: real = 1; q / 4"));
		assertEquals(1.5, eval("var q: real; q = 3; q / 2"));
		assertEquals(1.5, eval("operation half(x: real): real { return x / 2 }; half(3)"));
		assertEquals(1.5, eval("operation f(): real { return 3 }; f() / 2"));
		assertEquals(1.5, eval("package p { var r: real = 3 }; p.r / 2"));
		assertEquals(1.5, eval("type T { var r: real = 3 }; var t: T = new T; t.r / 2"));
		// An integer variable keeps integer division: 7 / 2 = 3.
		assertEquals(3L, eval("var i: integer = 7; i / 2"));

		InterpreterException noOperator = assertThrows(InterpreterException.class, () -> eval("true + 1"));
		assertTrue(noOperator.getMessage().contains("No operator +"));
		InterpreterException byZero = assertThrows(InterpreterException.class, () -> eval("1 / 0"));
		// The ArithmeticException from the division reaches the caller as the cause of an
		// InterpreterException.
		assertTrue(byZero.getCause() instanceof ArithmeticException);
		assertEquals(1L, eval("1"));
	}

	@Test
	public void assignmentsAndControlFlow() {
		// Trace: 10-1=9, *2=18, /3=6, %4=2, <<2=8, >>1=4, &7=4, |8=12, ^1=13, +0=13.
		assertEquals(13L, eval("var q: integer = 10; q -= 1; q *= 2; q /= 3; q %= 4; q <<= 2; q >>= 1; q &= 7; "
				+ "q |= 8; q ^= 1; q += 0; q"));
		// y++ yields the old value 1 and leaves y at 2, so 2 - 1 + 2 - 1 = 2.
		assertEquals(2L, eval("var y: integer = 1; var old: integer = y++; y - old + y - 1"));
		assertEquals("no", eval("false ? \"yes\" : \"no\""));
		// An if without else whose condition is false evaluates to null.
		assertEquals(null, eval("if (false) 1"));
		assertEquals(2L, eval("if (1 > 2) 1 else 2"));
		assertEquals(10L, eval("var i: integer = 0; var s: integer = 0; while (i < 5) { s += i; i++ }; s"));
		assertEquals(6L, eval("var t: integer = 0; for (var k: integer = 0; k < 4; k++) { t += k }; t"));
		// The body runs once before the condition is tested, so n is 1 even though n > 5 is false.
		assertEquals(1L, eval("var n: integer = 0; do { n++ } while (n > 5); n"));
		assertEquals("two", eval("switch (1 + 1) { case 1: \"one\" case 2: \"two\" default: \"other\" }"));
		assertEquals("other", eval("switch (3) { case 1: \"one\" default: \"other\" }"));
		assertEquals(3L, eval("{ 1; 2; 3 }"));
		// The early return inside the if ends the operation: f(1) = 1 and f(3) = 30, so the sum is
		// 31.
		assertEquals(31L, eval("operation f(a: integer): integer { if (a > 2) { return a * 10 }; return a }\nf(1) + f(3)"));
		// A top-level return ends the block, so 5 is never evaluated.
		assertEquals(4L, eval("return 4; 5"));
		// The catch yields 5 as the value of the try, and finally still sets c to 10, giving 15.
		assertEquals(15L, eval("var c: integer = 0; var r: integer = try { 1 / 0 } catch { 5 } finally { c = 10 }; r + c"));
		// finally runs after the try body: 1 + 10 = 11.
		assertEquals(11L, eval("var d: integer = 0; try { d = 1 } finally { d = d + 10 }; d"));
	}
}
