/*
 * Resolves symbol names against the composite slot that holds one runtime instance's members, and
 * exposes that slot as the instance's memory. setUp must run first: it stores the instance slot
 * and the interpreter context, and every other method reads them. resolve answers only when the
 * owner is its own instance slot, then hands off to resolveSlot, which dispatches on runtime
 * types. A reference slot forwards the lookup to the context for its target. A composite slot
 * searches its own children, then the "default", "internal" and "time events" scopes, then each
 * composite under "imports". Every lookup matches a child's simple or fully qualified name.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.syvilia.base.types.adapter.OriginTracing;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ReferenceSlot;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

/**
 * clone goes through super.clone() and rethrows a checked CloneNotSupportedException unchecked
 * through sneakyThrow.
 */
public abstract class ResolvingRuntimeInstance extends BaseExecution implements IInterpreter.Instance, IInterpreter.Resolver, Cloneable {
  /**
   * Root of all scope lookups, and null until setUp. Before setUp, defaultInterface,
   * internalScopes, timeEventScope and imports fail with NullPointerException when they read its
   * children.
   */
  protected CompositeSlot instanceSlot;
  
  @Inject
  @Extension
  protected InstanceSemantics _instanceSemantics;
  
  @Inject
  @Extension
  protected OriginTracing _originTracing;
  
  /**
   * Also sets the inherited context field, which reference-slot resolution uses.
   */
  public void setUp(final CompositeSlot instance, final IInterpreter.Context context) {
    this.instanceSlot = instance;
    this.context = context;
  }
  
  @Override
  public Object instanceMemory() {
    return this.instanceSlot;
  }
  
  protected void doProvideThis() {
    // The function reads instanceSlot at the moment it is invoked, not when doProvideThis runs.
    final Functions.Function0<Object> _function = () -> {
      return this.instanceSlot;
    };
    this._return(_function);
  }
  
  @Override
  public Object resolve(final Object owner, final Object symbol) {
    Object result = null;
    // This is an identity check: any other owner, even an equal but distinct slot, yields null.
    if ((owner == this.instanceSlot)) {
      result = this.resolveSlot(owner, symbol);
    }
    return result;
  }
  
  /**
   * Fallback for pairs with no specific overload, such as a non-String symbol; it resolves
   * nothing.
   */
  protected Object _resolveSlot(final Object slot, final Object symbol) {
    return null;
  }
  
  protected Object _resolveSlot(final ReferenceSlot slot, final String symbol) {
    final ExecutionSlot reference = slot.getReference();
    // An unset reference is an error, not a null result, so dereferencing it fails with
    // InterpreterException.
    if (reference != null) {
      return this.context.resolve(slot.getReference(), symbol);
    } else {
      throw new InterpreterException(((("Cannot resolve \'" + symbol) + "\' for null reference")));
    }
  }
  
  protected ExecutionSlot _resolveSlot(final CompositeSlot slot, final String symbol) {
    ExecutionSlot s = this.slotByName(slot, symbol);
    // Each fallback step runs only while s is still null, so the first hit in search order wins. A
    // scope is skipped when it is missing or is the very slot being searched, which avoids
    // scanning that slot twice.
    if ((s == null)) {
      ExecutionSlot _defaultInterface = this.defaultInterface();
      if (_defaultInterface != null) {
        CompositeSlot _defaultInterface_1 = this.defaultInterface();
        if (slot != _defaultInterface_1) {
          CompositeSlot _defaultInterface_2 = this.defaultInterface();
          s = this.slotByName(_defaultInterface_2, symbol);
        }
      }
    }
    if ((s == null)) {
      // Every internal scope except the searched one is scanned, and the first non-null hit is
      // kept. For example, with internal scopes A and B, a search in A for x looks only in B.
      final Functions.Function1<CompositeSlot, Boolean> _function = (CompositeSlot it) -> {
        return Boolean.valueOf((slot != it));
      };
      final Functions.Function1<CompositeSlot, ExecutionSlot> _function_1 = (CompositeSlot it) -> {
        return this.slotByName(it, symbol);
      };
      s = IterableExtensions.<ExecutionSlot>head(IterableExtensions.<ExecutionSlot>filterNull(IterableExtensions.<CompositeSlot, ExecutionSlot>map(IterableExtensions.<CompositeSlot>filter(this.internalScopes(), _function), _function_1)));
    }
    if ((s == null)) {
      ExecutionSlot _timeEventScope = this.timeEventScope();
      if (_timeEventScope != null) {
        CompositeSlot _timeEventScope_1 = this.timeEventScope();
        if (slot != _timeEventScope_1) {
          CompositeSlot _timeEventScope_2 = this.timeEventScope();
          s = this.slotByName(_timeEventScope_2, symbol);
        }
      }
    }
    boolean _hasImports = false;
    // Imports are consulted only when nothing has matched yet and an "imports" child exists.
    if ((s == null)) {
      CompositeSlot _imports = this.imports();
      boolean _tripleNotEquals_4 = (_imports != null);
      _hasImports = _tripleNotEquals_4;
    } else {
      _hasImports = false;
    }
    if (_hasImports) {
      final List<ExecutionSlot> importSlots = this.imports().getSlots();
      Iterator<ExecutionSlot> iter = importSlots.iterator();
      boolean _hasNext = iter.hasNext();
      boolean _while = _hasNext;
      while (_while) {
        {
          final ExecutionSlot imported = iter.next();
          // Non-composite import entries are skipped. The break below keeps the first hit, in list
          // order of the imports.
          if ((imported instanceof CompositeSlot)) {
            s = this.slotByName(((CompositeSlot) imported), symbol);
          }
          if ((s != null)) {
            break;
          }
        }
        boolean _hasNext_1 = iter.hasNext();
        _while = _hasNext_1;
      }
      // An imported reference slot is replaced by its target only when both trace back to the same
      // origin object; otherwise the reference itself is returned.
      if ((s instanceof ReferenceSlot)) {
        final ExecutionSlot _reference = ((ReferenceSlot)s).getReference();
        if (_reference != null) {
          final Object origin = this._originTracing.origin(s);
          final Object referenceOrigin = this._originTracing.origin(((ReferenceSlot) s).getReference());
          if (origin == referenceOrigin) {
            s = ((ReferenceSlot) s).getReference();
          }
        }
      }
    }
    return s;
  }
  
  /**
   * This is an unchecked cast: a non-composite child matching "default" throws ClassCastException,
   * and no such child yields null. timeEventScope and imports behave the same way.
   */
  public CompositeSlot defaultInterface() {
    final ExecutionSlot defaultSlot = this.slotByName(this.instanceSlot, "default");
    return ((CompositeSlot) defaultSlot);
  }
  
  /**
   * Unlike the single-scope getters, this collects every child matching "internal" and silently
   * drops the non-composite ones.
   */
  public Iterable<CompositeSlot> internalScopes() {
    final Iterable<ExecutionSlot> allslots = this.slotsByName(this.instanceSlot, "internal");
    final Iterable<CompositeSlot> filtered = Iterables.<CompositeSlot>filter(allslots, CompositeSlot.class);
    return filtered;
  }
  
  public CompositeSlot timeEventScope() {
    final ExecutionSlot timeEvents = this.slotByName(this.instanceSlot, "time events");
    return ((CompositeSlot) timeEvents);
  }
  
  public CompositeSlot imports() {
    final ExecutionSlot importSlot = this.slotByName(this.instanceSlot, "imports");
    return ((CompositeSlot) importSlot);
  }
  
  /**
   * Returns a lazy filtered view, so it reflects the children as they are at each iteration.
   */
  protected Iterable<ExecutionSlot> slotsByName(final CompositeSlot slot, final String symbol) {
    final Functions.Function1<ExecutionSlot, Boolean> _function = (ExecutionSlot it) -> {
      return Boolean.valueOf((Objects.equals(it.getName(), symbol) || Objects.equals(it.getFqName(), symbol)));
    };
    return IterableExtensions.<ExecutionSlot>filter(slot.getSlots(), _function);
  }
  
  /**
   * Returns the first child in list order whose name or fqName equals symbol, or null.
   * Objects.equals makes a null symbol match a child whose name is null.
   */
  protected ExecutionSlot slotByName(final CompositeSlot slot, final String symbol) {
    final Functions.Function1<ExecutionSlot, Boolean> _function = (ExecutionSlot it) -> {
      return Boolean.valueOf((Objects.equals(it.getName(), symbol) || Objects.equals(it.getFqName(), symbol)));
    };
    return IterableExtensions.<ExecutionSlot>findFirst(slot.getSlots(), _function);
  }
  
  /**
   * Matches on the slot key instead of the name, and returns null when nothing matches.
   */
  protected ExecutionSlot slotByKey(final CompositeSlot slot, final String symbol) {
    final Functions.Function1<ExecutionSlot, Boolean> _function = (ExecutionSlot it) -> {
      final Object key = it.getKey();
      return Boolean.valueOf(Objects.equals(key, symbol));
    };
    return IterableExtensions.<ExecutionSlot>findFirst(slot.getSlots(), _function);
  }
  
  @Override
  public IInterpreter.Instance instance(final Object candidate) {
    // Its own slot is answered by this object; every other candidate is delegated to
    // InstanceSemantics.
    if ((candidate == this.instanceSlot)) {
      return this;
    }
    return this._instanceSemantics.instance(candidate);
  }
  
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  @XbaseGenerated
  public Object resolveSlot(final Object slot, final Object symbol) {
    // A String symbol on a ReferenceSlot or CompositeSlot gets its own overload. Any other
    // non-null pair returns null through the fallback, and a null argument throws
    // IllegalArgumentException.
    if (slot instanceof ReferenceSlot
         && symbol instanceof String) {
      return _resolveSlot((ReferenceSlot)slot, (String)symbol);
    } else if (slot instanceof CompositeSlot
         && symbol instanceof String) {
      return _resolveSlot((CompositeSlot)slot, (String)symbol);
    } else if (slot != null
         && symbol != null) {
      return _resolveSlot(slot, symbol);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(slot, symbol).toString());
    }
  }
}
