/*
 * Checks how the interpreter turns parsed packages and types into runtime slots on its heap.
 * newInstance builds a CompositeSlot tree, placing a dotted package under heap slots named by its
 * path. invokeOperation, raiseEvent and setValue then act on those slots. Further tests cover
 * maps, arrays, lambdas, copy versus shared semantics of values, and the named slots
 * BuiltInTypeContextInitializer builds for arrays and maps.
 */
package com.syvilia.base.expressions.interpreter.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvilia.base.expressions.interpreter.ExpressionsInterpreter;
import com.syvilia.base.expressions.interpreter.InterpreterTestSupport;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InterpreterException;
import com.syvilia.base.expressions.interpreter.base.ValueSemantics;
import com.syvilia.base.expressions.interpreter.context.BuiltInTypeContextInitializer;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.Property;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ReferenceSlot;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class RuntimeInstanceTest {

	private final InterpreterTestSupport support = new InterpreterTestSupport();
	private final ExpressionsInterpreter interpreter = (ExpressionsInterpreter) support.get(IInterpreter.class);

	/**
	 * Returns null when the composite has no direct slot with that name.
	 */
	private static ExecutionSlot slot(Object composite, String name) {
		return ((CompositeSlot) composite).getSlots().stream().filter(it -> name.equals(it.getName())).findFirst()
				.orElse(null);
	}

	private Object eval(String text) {
		return interpreter.evaluate(support.parse("test" + text.hashCode() + ".expr", text));
	}

	private CompositeSlot instantiate(String text) {
		return (CompositeSlot) interpreter.newInstance(support.parse("test" + text.hashCode() + ".expr", text));
	}

	@Test
	public void aPackageComesAliveWithItsImportsFirst() {
		// lib is parsed into the same resource set first, so import lib in the next text links.
		// Its base is usable in p's initializers: z = (2 + 1) + 40 = 43.
		support.parse("lib.expr", "package lib\nvar base: integer = 40");
		CompositeSlot p = instantiate("package app.p\nimport lib\nvar x: integer = 2\nvar y: integer = x + 1\n"
				+ "var z: integer = y + base\nout event done: integer");
		// package app.p lands as slot p inside a heap slot app.
		CompositeSlot app = (CompositeSlot) slot(interpreter.getHeap(), "app");
		assertSame(p, slot(app, "p"));
		// Slots keep source order, with the event after the variables as declared.
		assertEquals(List.of("x", "y", "z", "done"), p.getSlots().stream().map(ExecutionSlot::getName).collect(Collectors.toList()));
		assertEquals("app.p.x", slot(p, "x").getFqName());
		// y sees x already initialised: 2 + 1 = 3.
		assertEquals(3L, slot(p, "y").getValue());
		assertEquals(43L, slot(p, "z").getValue());
		assertEquals(40L, slot(slot(interpreter.getHeap(), "lib"), "base").getValue());
	}

	@Test
	public void complexTypesOperationsAndMocks() {
		CompositeSlot p = instantiate("package p\ntype Inner { var v: integer = 5 }\n"
				+ "type Point { var x: integer = 1; part inner: Inner; var other: Point; const c: integer = 3\n"
				+ "  operation sum(): integer { return x + inner.v } }\n"
				+ "var pt: Point = new Point\nvar started: boolean = false\nvar count: integer = 0\n"
				+ "operation twice(n: integer): integer { return n * 2 }\noperation mocked(): Point\n"
				+ "operation mockedNumber(): integer\noperation onStart() { started = true }\n"
				+ "operation init() { count = 99 }");
		// pt holds a ReferenceSlot pointing at the created Point composite, whose name starts with
		// Point#.
		CompositeSlot point = (CompositeSlot) ((ReferenceSlot) slot(p, "pt")).getReference();
		assertTrue(point.getName().startsWith("Point#"));
		// The part inner is built in place with its own initial value 5. The plain var other of
		// type Point stays a ReferenceSlot with no target.
		assertEquals(5L, slot(slot(point, "inner"), "v").getValue());
		assertInstanceOf(ReferenceSlot.class, slot(point, "other"));
		assertNull(((ReferenceSlot) slot(point, "other")).getReference());
		// const c gives a slot that is not writable, unlike var x.
		assertFalse(slot(point, "c").isWritable());
		assertTrue(slot(point, "x").isWritable());

		assertEquals(4L, interpreter.invokeOperation(p, "twice", 2L));
		// sum reads the instance's own slots: x + inner.v = 1 + 5 = 6.
		assertEquals(6L, interpreter.invokeOperation(point, "sum"));
		// Bodyless operations still return a value of their return type: a Point with its initial
		// x of 1, or 0 for integer.
		CompositeSlot mock = (CompositeSlot) interpreter.invokeOperation(p, "mocked");
		assertEquals("Point", mock.getType().getName());
		assertEquals(1L, slot(mock, "x").getValue());
		assertEquals(0L, interpreter.invokeOperation(p, "mockedNumber"));

		interpreter.invokeOperation(p, "onStart");
		assertEquals(true, slot(p, "started").getValue());
		// The test expects count to stay 7 after init, so invoking init here does not apply its
		// assignment of 99.
		interpreter.setValue(slot(p, "count"), 7L);
		interpreter.invokeOperation(p, "init");
		assertEquals(7L, slot(p, "count").getValue());
	}

	@Test
	public void eventsAndPropertyNotifications() {
		CompositeSlot p = instantiate("package p\nout event done: integer\nin event go\nlocal event tick: integer\n"
				+ "var count: integer = 0\nvar notified: integer = 0\noperation onCountChanged() { notified += 1 }\n"
				+ "var cycles: integer = 0\noperation runCycle() { cycles += 1 }");
		CompositeSlot other = instantiate("package q\nout event received: integer");
		ExecutionEvent done = (ExecutionEvent) slot(p, "done");
		ExecutionEvent received = (ExecutionEvent) slot(other, "received");
		// Connecting done to received makes raising done raise received with the same value.
		done.getConnections().add(received);

		interpreter.raiseEvent(done, 5L);
		assertTrue(done.isRaised());
		assertEquals(5L, done.getValue());
		assertTrue(received.isRaised());
		assertEquals(5L, received.getValue());

		ExecutionEvent tick = (ExecutionEvent) slot(p, "tick");
		// The local event tick is no longer raised once raiseEvent returns.
		interpreter.raiseEvent(tick, 1L);
		assertFalse(tick.isRaised());
		// Raising the in event go runs runCycle once, so cycles becomes 1.
		interpreter.raiseEvent(slot(p, "go"), null);
		assertEquals(1L, slot(p, "cycles").getValue());

		// Setting count runs onCountChanged once, so notified becomes 1.
		interpreter.setValue(slot(p, "count"), 3L);
		assertEquals(3L, slot(p, "count").getValue());
		assertEquals(1L, slot(p, "notified").getValue());
	}

	@Test
	public void mapsArraysLambdasAndValues() {
		// put returns the previous value: null first, then 1 when a is replaced by 2. After
		// removing b the size is 1, a and the value 2 are present, b is not, and clear leaves size
		// 0.
		assertEquals("null 1 1 true true false 0", eval(String.join("\n",
				"var m: map<string, integer> = new map<string, integer>",
				"var r1 = m.put(\"a\", 1); var r2 = m.put(\"a\", 2); m.put(\"b\", 3); m.remove(\"b\")",
				"var s = \"\" + r1 + \" \" + r2 + \" \" + m.size() + \" \" + m.containsKey(\"a\") + \" \"",
				"  + m.containsValue(2) + \" \" + m.containsKey(\"b\")",
				"m.clear(); s + \" \" + m.size()")));
		// remove gives true for a present key and false when asked again.
		assertEquals(true, eval("var m: map<string, integer> = new map<string, integer>; m.put(\"b\", 3)\n"
				+ "m.remove(\"b\") && !m.remove(\"b\")"));
		assertEquals(true, eval("var m: map<string, integer> = new map<string, integer>; m.put(\"k\", 4)\n"
				+ "var ks = m.keys(); var vs = m.values(); ks[0] == \"k\" && vs[0] == 4"));

		// New array elements start at 0, so 0 + 0 + 5 = 5.
		assertEquals(5L, eval("var a: array<integer>[3] = new array<integer>[3]; a[2] = 5; a[0] + a[1] + a[2]"));
		InterpreterException outOfBounds = assertThrows(InterpreterException.class,
				() -> eval("var a: array<integer>[3] = new array<integer>[3]; a[3]"));
		// For length 3 the message gives the bad index and the valid range 0..2.
		assertTrue(outOfBounds.getMessage().contains("Array index (3) out of bounds (0..2)"));
		// The lambda reads base from its enclosing scope: 4 * 3 = 12.
		assertEquals(12L, eval("var base: integer = 4; var f: function = () => base * 3; f.apply()"));

		// Integers are copied on assignment, so changing b1 leaves a1 at 1.
		assertEquals(1L, eval("var a1: integer = 1; var b1: integer = a1; b1 = 2; a1"));
		// Complex values are shared, so writing q.x changes p.x too.
		assertEquals(5L, eval("type P { var x: integer }\nvar p: P = new P; var q: P = p; q.x = 5; p.x"));
		// A complex variable without an initialiser is null, while new P is not.
		assertEquals(true, eval("type P { var x: integer }\nvar p: P; p == null && new P != null"));

		Package arrays = (Package) support.parse("arrays.expr", "package arrays\nvar a: array<integer>[3]\nvar b: array<integer>[1]");
		// Instances are built straight from the type specifiers array<integer>[3] and
		// array<integer>[1].
		CompositeSlot target = (CompositeSlot) interpreter.newInstance(((Property) arrays.getMember().get(0)).getTypeSpecifier());
		CompositeSlot source = (CompositeSlot) interpreter.newInstance(((Property) arrays.getMember().get(1)).getTypeSpecifier());
		assertEquals(3, target.getSlots().size());
		source.getSlots().get(0).setValue(9L);
		// Copying composite values also copies the shape: target shrinks from 3 slots to 1 and
		// takes the value 9.
		support.get(ValueSemantics.class).setValue(target, source);
		assertEquals(1, target.getSlots().size());
		assertEquals(9L, target.getSlots().get(0).getValue());
	}

	@Test
	public void builtInSlotsForArraysAndMapsAreNamed() {
		Package pkg = (Package) support.parse("globals.expr", "package g\nvar list: array<string>[2]\nvar table: map<string, integer>");
		BuiltInTypeContextInitializer initializer = support.get(BuiltInTypeContextInitializer.class);
		// With null as the second argument, the slot is still named after the property and
		// qualified by its package.
		CompositeSlot list = (CompositeSlot) initializer.createSlotForArray((Property) pkg.getMember().get(0), null);
		assertEquals("list", list.getName());
		assertEquals("g.list", list.getFqName());
		assertEquals(2, list.getSlots().size());
		CompositeSlot table = (CompositeSlot) initializer.createSlotForMap((Property) pkg.getMember().get(1), null);
		assertEquals("table", table.getName());
		assertEquals("g.table", table.getFqName());
		assertEquals("map", table.getType().getName());
	}
}
