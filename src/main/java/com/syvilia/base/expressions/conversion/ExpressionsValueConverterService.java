/*
 * Adds a converter for the grammar's HEX terminal on top of the default terminal converters,
 * turning token text into an Integer and back.
 */
package com.syvilia.base.expressions.conversion;

import org.eclipse.xtext.common.services.DefaultTerminalConverters;
import org.eclipse.xtext.conversion.IValueConverter;
import org.eclipse.xtext.conversion.ValueConverter;
import org.eclipse.xtext.conversion.impl.AbstractLexerBasedConverter;
import org.eclipse.xtext.nodemodel.INode;

/**
 * Converts the language's own terminals; a hex literal such as 0x1F is an integer.
 */
public class ExpressionsValueConverterService extends DefaultTerminalConverters {

	@ValueConverter(rule = "HEX")
	public IValueConverter<Integer> HEX() {
		return new AbstractLexerBasedConverter<Integer>() {
			@Override
			public Integer toValue(String string, INode node) {
				// Drops the two-character prefix and reads the rest as unsigned base 16, so
				// 0xFFFFFFFF becomes -1 rather than failing.
				return Integer.parseUnsignedInt(string.substring(2), 16);
			}

			@Override
			protected String toEscapedString(Integer value) {
				return "0x" + Integer.toHexString(value);
			}
		};
	}
}
