/*
 * Turns runtime slots into values for evaluation (asValue) and writes evaluated values back into
 * slots (setValue). Both public methods dispatch on runtime types to protected overloads.
 * Variables and arguments yield their stored value, and events yield their raised flag. A
 * value-typed composite or a reference slot is copied through the instance factory; any other
 * composite is wrapped in a new reference slot. Writing converts numbers for real-typed variables,
 * rebuilds arrays and maps from copies, and merges other composites member by member. Every
 * copying path throws InterpreterException when no factory was injected.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.google.inject.Inject;
import com.syvilia.base.types.Enumerator;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.typesystem.ITypeSemantics;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.sct.model.sruntime.CompositeExecutionEvent;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionArgument;
import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ExecutionVariable;
import com.syvilia.sct.model.sruntime.ReferenceExecutionEvent;
import com.syvilia.sct.model.sruntime.ReferenceSlot;
import com.syvilia.sct.model.sruntime.SRuntimeFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

public class ValueSemantics {
  /**
   * Optional injection: the field stays null without a binding, and assertFactoryAvailable turns
   * that into an InterpreterException at the first copy.
   */
  @Inject(optional = true)
  @Extension
  private IInstanceFactory factory;
  
  @Inject
  @Extension
  private ITypeSystem _iTypeSystem;
  
  @Inject
  @Extension
  private ITypeSemantics _iTypeSemantics;
  
  /**
   * Objects that are not slots pass through unchanged.
   */
  protected Object _asValue(final Object slot) {
    return slot;
  }
  
  protected Object _asValue(final Enumerator slot) {
    return slot;
  }
  
  protected Object _asValue(final ExecutionVariable slot) {
    return slot.getValue();
  }
  
  protected Object _asValue(final ExecutionArgument slot) {
    return slot.getValue();
  }
  
  /**
   * A plain event reads as its raised flag, not its payload.
   */
  protected Object _asValue(final ExecutionEvent slot) {
    return slot.isRaised();
  }
  
  protected Object _asValue(final CompositeExecutionEvent slot) {
    // An event named with an @value or @copy suffix is returned as the slot itself, so its members
    // stay reachable; any other composite event reads as its raised flag.
    if ((slot.getName().endsWith("@value") || slot.getName().endsWith("@copy"))) {
      return slot;
    } else {
      return Boolean.valueOf(slot.isRaised());
    }
  }
  
  protected Object _asValue(final ReferenceExecutionEvent slot) {
    // Only @value counts here: a reference event named with @copy reads as its raised flag.
    if (slot.getName().endsWith("@value")) {
      return slot;
    } else {
      return Boolean.valueOf(slot.isRaised());
    }
  }
  
  protected Object _asValue(final CompositeSlot slot) {
    final Type type = slot.getType();
    // A value-typed composite is returned as a factory copy. Any other composite, including one
    // with no type, is returned as a new reference slot whose target is the original.
    if (type != null && this._iTypeSemantics.isValueType(type)) {
      this.assertFactoryAvailable();
      return this.factory.copyInstance(slot);
    } else {
      ReferenceSlot _createReferenceSlot = SRuntimeFactory.eINSTANCE.createReferenceSlot();
      final Procedures.Procedure1<ReferenceSlot> _function = (ReferenceSlot it) -> {
        it.setReference(slot);
      };
      return ObjectExtensions.<ReferenceSlot>operator_doubleArrow(_createReferenceSlot, _function);
    }
  }
  
  /**
   * Returns the factory's copy of the reference slot itself, not of its target.
   */
  protected Object _asValue(final ReferenceSlot slot) {
    this.assertFactoryAvailable();
    return this.factory.copyInstance(slot);
  }
  
  /**
   * Reached by every non-null target and value pair that no specific overload handles.
   */
  protected void _setValue(final Object target, final Object value) {
    throw new InterpreterException((((("Cannot assign value of type " + value.getClass().getSimpleName()) + " to slot of type ") + target.getClass().getName())));
  }
  
  protected void _setValue(final ExecutionVariable target, final Object value) {
    // Goes through asDeclared, so the declared type can change the stored value's representation.
    target.setValue(this.asDeclared(target.getType(), value));
  }

  /**
   * An integer value taken where a real is declared becomes a real.
   */
  public Object asDeclared(final Type type, final Object value) {
    // Compares the declared type with the type system's REAL. For example, Integer 3 written to a
    // real variable is stored as Double 3.0; for any other declared type the number is kept as
    // given.
    if (value instanceof Number && this._iTypeSystem.isSame(type, this._iTypeSystem.getType(ITypeSystem.REAL))) {
      return ((Number) value).doubleValue();
    }
    return value;
  }
  
  protected void _setValue(final ExecutionArgument target, final Object value) {
    // Arguments store the value exactly as given, with no real conversion.
    target.setValue(value);
  }
  
  protected void _setValue(final ExecutionVariable target, final ExecutionSlot value) {
    // A slot-to-variable copy transfers the source's stored value directly and bypasses
    // asDeclared.
    target.setValue(value.getValue());
  }
  
  protected void _setValue(final ExecutionEvent target, final Void value) {
    // Only setValue's explicit null branch reaches this; it clears the event's payload.
    target.setValue(null);
  }
  
  protected void _setValue(final ExecutionEvent target, final Object value) {
    target.setValue(value);
  }
  
  protected void _setValue(final ExecutionEvent target, final ExecutionSlot value) {
    target.setValue(value.getValue());
  }
  
  protected void _setValue(final ExecutionEvent target, final ExecutionEvent value) {
    target.setValue(value.getValue());
  }
  
  protected void _setValue(final CompositeExecutionEvent target, final CompositeSlot value) {
    this.takeValuesFrom(target, value);
  }
  
  protected void _setValue(final CompositeSlot target, final CompositeSlot value) {
    this.takeValuesFrom(target, value);
  }
  
  protected void takeValuesFrom(final CompositeSlot target, final CompositeSlot value) {
    // An array is rebuilt: its old elements are removed, then each source element is copied and
    // renamed by its zero-based position. For example, the third source element becomes "[2]" with
    // fqName "[2]". Clearing first lets the target shrink to the source's length.
    if (this._iTypeSystem.isArray(target.getType())) {
      this.assertFactoryAvailable();
      target.getSlots().clear();
      final Procedures.Procedure2<ExecutionSlot, Integer> _function = (ExecutionSlot s, Integer i) -> {
        List<ExecutionSlot> _slots = target.getSlots();
        Object _copyInstance = this.factory.copyInstance(s);
        final Procedures.Procedure1<ExecutionSlot> _function_1 = (ExecutionSlot it) -> {
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("[");
          _builder.append(i);
          _builder.append("]");
          it.setName(_builder.toString());
          it.setFqName(it.getName());
        };
        ExecutionSlot _doubleArrow = ObjectExtensions.<ExecutionSlot>operator_doubleArrow(((ExecutionSlot) _copyInstance), _function_1);
        _slots.add(_doubleArrow);
      };
      IterableExtensions.<ExecutionSlot>forEach(value.getSlots(), _function);
    } else {
      // A map is rebuilt the same way, but each copy keeps its source entry's name and fqName as
      // the key.
      if (this._iTypeSystem.isMap(target.getType())) {
        this.assertFactoryAvailable();
        target.getSlots().clear();
        final Procedures.Procedure2<ExecutionSlot, Integer> _function_1 = (ExecutionSlot s, Integer i) -> {
          List<ExecutionSlot> _slots = target.getSlots();
          Object _copyInstance = this.factory.copyInstance(s);
          final Procedures.Procedure1<ExecutionSlot> _function_2 = (ExecutionSlot it) -> {
            it.setName(s.getName());
            it.setFqName(s.getFqName());
          };
          ExecutionSlot _doubleArrow = ObjectExtensions.<ExecutionSlot>operator_doubleArrow(((ExecutionSlot) _copyInstance), _function_2);
          _slots.add(_doubleArrow);
        };
        IterableExtensions.<ExecutionSlot>forEach(value.getSlots(), _function_1);
      } else {
        // Any other composite keeps its own members. Each target member takes the value of the
        // first source member whose name equals the target member's name or fqName. Unmatched
        // target members stay unchanged, extra source members are ignored, and each transfer
        // recurses through setValue.
        final Consumer<ExecutionSlot> _function_2 = (ExecutionSlot s) -> {
          final Functions.Function1<ExecutionSlot, Boolean> _function_3 = (ExecutionSlot it) -> {
            return Boolean.valueOf((Objects.equals(s.getName(), it.getName()) || Objects.equals(s.getFqName(), it.getName())));
          };
          final ExecutionSlot result = IterableExtensions.<ExecutionSlot>findFirst(value.getSlots(), _function_3);
          if ((result != null)) {
            this.setValue(s, result);
          }
        };
        target.getSlots().forEach(_function_2);
      }
    }
  }
  
  protected void _setValue(final ReferenceSlot target, final ReferenceSlot value) {
    // Only the pointer is copied, so afterwards both reference slots point to the same slot.
    target.setReference(value.getReference());
  }
  
  protected void _setValue(final ReferenceSlot target, final CompositeSlot value) {
    // A composite value becomes the new target directly, without being copied.
    target.setReference(value);
  }
  
  protected void _setValue(final ReferenceSlot target, final IInterpreter.Null value) {
    target.setReference(null);
  }
  
  protected void _setValue(final ReferenceExecutionEvent target, final ReferenceSlot value) {
    // Reference events follow the same three rules as reference slots: copy the pointer, point at
    // the composite, or clear on Null.
    target.setReference(value.getReference());
  }
  
  protected void _setValue(final ReferenceExecutionEvent target, final CompositeSlot value) {
    target.setReference(value);
  }
  
  protected void _setValue(final ReferenceExecutionEvent target, final IInterpreter.Null value) {
    target.setReference(null);
  }
  
  protected void assertFactoryAvailable() {
    if ((this.factory == null)) {
      throw new InterpreterException("Cannot copy complex values - factory is missing");
    }
  }
  
  @XbaseGenerated
  public Object asValue(final Object slot) {
    // Checks run in this order and the first matching type wins; a null slot throws
    // IllegalArgumentException.
    if (slot instanceof Enumerator) {
      return _asValue((Enumerator)slot);
    } else if (slot instanceof ReferenceExecutionEvent) {
      return _asValue((ReferenceExecutionEvent)slot);
    } else if (slot instanceof CompositeExecutionEvent) {
      return _asValue((CompositeExecutionEvent)slot);
    } else if (slot instanceof ReferenceSlot) {
      return _asValue((ReferenceSlot)slot);
    } else if (slot instanceof CompositeSlot) {
      return _asValue((CompositeSlot)slot);
    } else if (slot instanceof ExecutionArgument) {
      return _asValue((ExecutionArgument)slot);
    } else if (slot instanceof ExecutionEvent) {
      return _asValue((ExecutionEvent)slot);
    } else if (slot instanceof ExecutionVariable) {
      return _asValue((ExecutionVariable)slot);
    } else if (slot != null) {
      return _asValue(slot);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(slot).toString());
    }
  }
  
  @XbaseGenerated
  public void setValue(final Object target, final Object value) {
    // The first matching pair wins. A null value is accepted only for an ExecutionEvent target;
    // any other null target or value throws IllegalArgumentException.
    if (target instanceof ReferenceExecutionEvent
         && value instanceof ReferenceSlot) {
      _setValue((ReferenceExecutionEvent)target, (ReferenceSlot)value);
      return;
    } else if (target instanceof ReferenceExecutionEvent
         && value instanceof CompositeSlot) {
      _setValue((ReferenceExecutionEvent)target, (CompositeSlot)value);
      return;
    } else if (target instanceof ReferenceExecutionEvent
         && value instanceof IInterpreter.Null) {
      _setValue((ReferenceExecutionEvent)target, (IInterpreter.Null)value);
      return;
    } else if (target instanceof ReferenceSlot
         && value instanceof ReferenceSlot) {
      _setValue((ReferenceSlot)target, (ReferenceSlot)value);
      return;
    } else if (target instanceof CompositeExecutionEvent
         && value instanceof CompositeSlot) {
      _setValue((CompositeExecutionEvent)target, (CompositeSlot)value);
      return;
    } else if (target instanceof ReferenceSlot
         && value instanceof CompositeSlot) {
      _setValue((ReferenceSlot)target, (CompositeSlot)value);
      return;
    } else if (target instanceof ReferenceSlot
         && value instanceof IInterpreter.Null) {
      _setValue((ReferenceSlot)target, (IInterpreter.Null)value);
      return;
    } else if (target instanceof CompositeSlot
         && value instanceof CompositeSlot) {
      _setValue((CompositeSlot)target, (CompositeSlot)value);
      return;
    } else if (target instanceof ExecutionEvent
         && value instanceof ExecutionEvent) {
      _setValue((ExecutionEvent)target, (ExecutionEvent)value);
      return;
    } else if (target instanceof ExecutionEvent
         && value instanceof ExecutionSlot) {
      _setValue((ExecutionEvent)target, (ExecutionSlot)value);
      return;
    } else if (target instanceof ExecutionVariable
         && value instanceof ExecutionSlot) {
      _setValue((ExecutionVariable)target, (ExecutionSlot)value);
      return;
    } else if (target instanceof ExecutionEvent
         && value == null) {
      // Casting null to Void selects the overload that clears the event payload.
      _setValue((ExecutionEvent)target, (Void)null);
      return;
    } else if (target instanceof ExecutionArgument
         && value != null) {
      _setValue((ExecutionArgument)target, value);
      return;
    } else if (target instanceof ExecutionEvent
         && value != null) {
      _setValue((ExecutionEvent)target, value);
      return;
    } else if (target instanceof ExecutionVariable
         && value != null) {
      _setValue((ExecutionVariable)target, value);
      return;
    } else if (target != null
         && value != null) {
      _setValue(target, value);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(target, value).toString());
    }
  }
}
