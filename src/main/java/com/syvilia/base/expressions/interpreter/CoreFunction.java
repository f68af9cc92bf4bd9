/*
 * Each public method implements one operator of the language, named by its FunctionMethod
 * annotation. Several methods share a symbol and differ only in parameter types, so which one
 * applies depends on the operand types. Integer forms take Long and produce long with Java's
 * wrap-around on overflow, while the Number forms compute in double.
 */
package com.syvilia.base.expressions.interpreter;

import java.util.Objects;

/**
 * The operators on integers (longs), reals (doubles), booleans and strings. An integer meets a real
 * as a real; + with a string operand concatenates.
 */
public class CoreFunction extends Function {

	@FunctionMethod("+")
	public long plus(Long left, Long right) {
		return left + right;
	}

	/**
	 * Covers any pair of numbers; for example, 2L and 0.5 give 2.5.
	 */
	@FunctionMethod("+")
	public double plus(Number left, Number right) {
		return left.doubleValue() + right.doubleValue();
	}

	/**
	 * Java string concatenation renders the other operand with String.valueOf, so "n = " + 3L
	 * gives "n = 3" and null gives "null".
	 */
	@FunctionMethod("+")
	public String plus(String left, Object right) {
		return left + right;
	}

	@FunctionMethod("+")
	public String plus(Object left, String right) {
		return left + right;
	}

	@FunctionMethod("+")
	public String plus(String left, String right) {
		return left + right;
	}

	@FunctionMethod("-")
	public long minus(Long left, Long right) {
		return left - right;
	}

	@FunctionMethod("-")
	public double minus(Number left, Number right) {
		return left.doubleValue() - right.doubleValue();
	}

	@FunctionMethod("*")
	public long multiply(Long left, Long right) {
		return left * right;
	}

	@FunctionMethod("*")
	public double multiply(Number left, Number right) {
		return left.doubleValue() * right.doubleValue();
	}

	@FunctionMethod("/")
	public long divide(Long left, Long right) {
		// Truncates toward zero, so 7 / 2 = 3 and -7 / 2 = -3; a zero divisor throws
		// ArithmeticException.
		return left / right;
	}

	@FunctionMethod("/")
	public double divide(Number left, Number right) {
		// Floating division does not throw: 1 / 0.0 is Infinity.
		return left.doubleValue() / right.doubleValue();
	}

	@FunctionMethod("%")
	public long modulo(Long left, Long right) {
		// The sign follows the left operand: -7 % 3 = -1.
		return left % right;
	}

	@FunctionMethod("%")
	public double modulo(Number left, Number right) {
		return left.doubleValue() % right.doubleValue();
	}

	@FunctionMethod("+")
	public Number positive(Number value) {
		return value;
	}

	/**
	 * Separate Long and Double forms keep the operand's kind, so -(3L) stays a long.
	 */
	@FunctionMethod("-")
	public long negative(Long value) {
		return -value;
	}

	@FunctionMethod("-")
	public double negative(Double value) {
		return -value;
	}

	@FunctionMethod("~")
	public long complement(Long value) {
		return ~value;
	}

	@FunctionMethod("!")
	public boolean not(Boolean value) {
		return !value;
	}

	@FunctionMethod("&")
	public long bitwiseAnd(Long left, Long right) {
		return left & right;
	}

	@FunctionMethod("|")
	public long bitwiseOr(Long left, Long right) {
		return left | right;
	}

	@FunctionMethod("^")
	public long bitwiseXor(Long left, Long right) {
		return left ^ right;
	}

	@FunctionMethod("<<")
	public long leftShift(Long left, Long right) {
		// Java uses only the low six bits of the shift count, so 1 << 65 gives 2.
		return left << right;
	}

	@FunctionMethod(">>")
	public long rightShift(Long left, Long right) {
		// An arithmetic shift that copies the sign bit: -8 >> 1 gives -4.
		return left >> right;
	}

	@FunctionMethod("&&")
	public boolean and(Boolean left, Boolean right) {
		// Both operands arrive already evaluated, so no short-circuit happens here.
		return left && right;
	}

	@FunctionMethod("||")
	public boolean or(Boolean left, Boolean right) {
		return left || right;
	}

	@FunctionMethod("<")
	public boolean smaller(Number left, Number right) {
		return compare(left, right) < 0;
	}

	@FunctionMethod("<=")
	public boolean smallerEqual(Number left, Number right) {
		return compare(left, right) <= 0;
	}

	@FunctionMethod(">")
	public boolean greater(Number left, Number right) {
		return compare(left, right) > 0;
	}

	@FunctionMethod(">=")
	public boolean greaterEqual(Number left, Number right) {
		return compare(left, right) >= 0;
	}

	@FunctionMethod("<")
	public boolean smaller(String left, String right) {
		// Compares by UTF-16 code units, so "Z" < "a" holds.
		return left.compareTo(right) < 0;
	}

	@FunctionMethod("<=")
	public boolean smallerEqual(String left, String right) {
		return left.compareTo(right) <= 0;
	}

	@FunctionMethod(">")
	public boolean greater(String left, String right) {
		return left.compareTo(right) > 0;
	}

	@FunctionMethod(">=")
	public boolean greaterEqual(String left, String right) {
		return left.compareTo(right) >= 0;
	}

	@FunctionMethod("==")
	public boolean equals(Object left, Object right) {
		// Null-safe; values of different classes are unequal, so 1L and 1.0 differ under this
		// form.
		return Objects.equals(left, right);
	}

	@FunctionMethod("!=")
	public boolean notEquals(Object left, Object right) {
		return !Objects.equals(left, right);
	}

	@FunctionMethod("==")
	public boolean equals(Number left, Number right) {
		// Compares numerically, so 1L == 1.0 is true here.
		return compare(left, right) == 0;
	}

	@FunctionMethod("!=")
	public boolean notEquals(Number left, Number right) {
		return compare(left, right) != 0;
	}

	/**
	 * Two Longs compare exactly; any other pair goes through double, where Double.compare treats
	 * NaN as equal to itself and -0.0 as smaller than 0.0.
	 */
	protected int compare(Number left, Number right) {
		if (left instanceof Long && right instanceof Long) {
			return Long.compare(left.longValue(), right.longValue());
		}
		return Double.compare(left.doubleValue(), right.doubleValue());
	}
}
