package com.syvilia.base.expressions.util;

/**
 * Helpers on expressions for the language's services; the linking service holds one.
 */
public class ExpressionExtensions {
}
