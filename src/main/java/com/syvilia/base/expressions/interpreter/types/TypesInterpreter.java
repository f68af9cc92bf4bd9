/*
 * Routes slot writes, operation calls, event raises, symbol lookups and timer callbacks over
 * runtime slots, either to the Instance that owns a slot or to local value handling. Each public
 * entry point hands off to a type-switching dispatcher that picks an ExecutionSlot, CompositeSlot,
 * ExecutionEvent or ReferenceSlot handler, with an Object fallback that throws
 * InterpreterException. setValue, invokeOperation and raiseEvent wrap their work in process under
 * a "request ..." label, and the inner work of setValue and raiseEvent then runs through _execute.
 * set and raise skip that outer process step, and _invoke uses _try. Ownership comes from
 * InstanceSemantics.instance, and plain values go through ValueSemantics.
 */
package com.syvilia.base.expressions.interpreter.types;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InstanceSemantics;
import com.syvilia.base.expressions.interpreter.base.InterpreterException;
import com.syvilia.base.expressions.interpreter.base.SRuntimeInterpreter;
import com.syvilia.base.expressions.interpreter.base.ValueSemantics;
import com.syvilia.base.expressions.interpreter.scheduling.ITimeTaskScheduler;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionArgument;
import com.syvilia.sct.model.sruntime.ExecutionContext;
import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ReferenceSlot;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.EList;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

public abstract class TypesInterpreter extends SRuntimeInterpreter {
  @Inject
  @Extension
  protected Injector injector;

  /**
   * Creates new instances for newInstance.
   */
  @Inject
  @Extension
  protected IInstanceFactory factory;

  /**
   * Decides which Instance, if any, owns a slot; every ownership check in this class goes through
   * instance(), which delegates here.
   */
  @Inject
  @Extension
  protected InstanceSemantics _instanceSemantics;

  @Inject
  @Extension
  protected PackageHelper _packageHelper;

  /**
   * Reads and writes plain slot values when no Instance owns the slot.
   */
  @Inject
  @Extension
  protected ValueSemantics _valueSemantics;

  @Inject
  @Accessors
  protected ITimeTaskScheduler timingService;

  /**
   * Not injected here, so it must be assigned before prepareExecution or _requestExecution runs,
   * or those calls fail with a NullPointerException.
   */
  protected IInterpreter.Execution execution;

  /**
   * The new object is pushed onto the value stack inside process, and the result of process is
   * returned. The label carries only the simple class name of the type object, e.g.
   * "newInstance(SomeType)".
   */
  @Override
  public Object newInstance(final Object type) {
    String _simpleName = type.getClass().getSimpleName();
    String _plus = ("newInstance(" + _simpleName);
    final String name = (_plus + ")");
    Runnable _function = new Runnable() {
      @Override
      public void run() {
        pushValue(TypesInterpreter.this.factory.newInstance(type));
      }
    };
    return this.process(name, _function);
  }

  @Override
  public void reset() {
    this.cleanupMemory();
  }

  /**
   * Hands the program to this interpreter's own execution and not to any slot's instance.
   */
  @Override
  public void prepareExecution(final Object program) {
    this.execution.provideExecution(program);
  }

  /**
   * Unlike set, this adds an outer process step labelled "request set <name>" around the actual
   * write.
   */
  @Override
  public void setValue(final Object slot, final Object value) {
    this.doSet(slot, value);
  }

  /**
   * Fallback for non-ExecutionSlot targets. Through doSet, e is never null here, because the
   * dispatcher rejects null first.
   */
  protected void _doSet(final Object e, final Object value) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to set member of type ");
    Class<?> _class = null;
    if (e!=null) {
      _class=e.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }

  /**
   * Two levels: process runs the outer runnable, and that runnable then runs the write through
   * _execute labelled "set <name>". The write itself is the same as in _do_Set.
   */
  protected void _doSet(final ExecutionSlot slot, final Object value) {
    String _name = slot.getName();
    String _plus = ("request set " + _name);
    final Runnable _function = new Runnable() {
      @Override
      public void run() {
        String _name = slot.getName();
        String _plus = ("set " + _name);
        final Runnable _function = new Runnable() {
          @Override
          public void run() {
            // An owned slot is written by its Instance, and the return skips the ValueSemantics
            // write so the value is not set twice.
            IInterpreter.Instance inst = TypesInterpreter.this.instance(slot);
            if ((inst != null)) {
              inst.set(slot, value);
              return;
            }
            TypesInterpreter.this._valueSemantics.setValue(slot, value);
          }
        };
        TypesInterpreter.this._execute(_plus, _function);
      }
    };
    this.process(_plus, _function);
  }

  /**
   * Direct write that goes only through _execute, without the "request" step that setValue adds.
   */
  @Override
  public void set(final Object slot, final Object value) {
    this.do_Set(slot, value);
  }

  protected void _do_Set(final Object e, final Object value) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to set member of type ");
    Class<?> _class = null;
    if (e!=null) {
      _class=e.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }

  /**
   * For a slot named "x", the label is "set x". The value goes to the owning Instance if there is
   * one, otherwise to ValueSemantics.
   */
  protected void _do_Set(final ExecutionSlot slot, final Object value) {
    String _name = slot.getName();
    String _plus = ("set " + _name);
    final Runnable _function = new Runnable() {
      @Override
      public void run() {
        IInterpreter.Instance inst = TypesInterpreter.this.instance(slot);
        if ((inst != null)) {
          inst.set(slot, value);
          return;
        }
        TypesInterpreter.this._valueSemantics.setValue(slot, value);
      }
    };
    this._execute(_plus, _function);
  }

  /**
   * get and getValue behave the same: both read through ValueSemantics.asValue, with no process or
   * _execute step.
   */
  @Override
  public Object get(final Object slot) {
    return this._valueSemantics.asValue(slot);
  }

  @Override
  public Object getValue(final Object slot) {
    return this._valueSemantics.asValue(slot);
  }

  /**
   * Dispatches on the receiver type, and only a CompositeSlot receiver is handled. A null receiver
   * gets IllegalArgumentException from do_invoke.
   */
  @Override
  public void _invoke(final Object receiver, final String operation, final Object... args) {
    this.do_invoke(receiver, operation, args);
  }

  protected void _do_invoke(final Object receiver, final String operation, final Object... args) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to invoke operation for receiver of type ");
    Class<?> _class = null;
    if (receiver!=null) {
      _class=receiver.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }

  /**
   * Label is "call <receiver>.<operation>", e.g. "call timer.start". Arguments are pushed in array
   * order, and then the receiver's Instance is asked to run the operation, so that Instance must
   * exist.
   */
  protected void _do_invoke(final CompositeSlot receiver, final String operation, final Object... args) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("call ");
    String _name = receiver.getName();
    _builder.append(_name);
    _builder.append(".");
    _builder.append(operation);
    final Runnable _function = new Runnable() {
      @Override
      public void run() {
        final Consumer<Object> _function = new Consumer<Object>() {
          @Override
          public void accept(final Object it) {
            TypesInterpreter.this.pushValue(it);
          }
        };
        ((List<Object>)Conversions.doWrapArray(args)).forEach(_function);
        IInterpreter.Instance _instance = TypesInterpreter.this.instance(receiver);
        _instance.provideExecution(operation);
      }
    };
    // Any Throwable raised during the call is rethrown wrapped in InterpreterException.
    final Procedures.Procedure1<Throwable> _function_1 = new Procedures.Procedure1<Throwable>() {
      @Override
      public void apply(final Throwable it) {
        throw new InterpreterException(it);
      }
    };
    this._try(_builder.toString(), _function, _function_1);
  }

  @Override
  public Object invokeOperation(final Object receiver, final String operation, final Object... args) {
    return this.doInvoke(receiver, operation, args);
  }

  protected Object _doInvoke(final Object receiver, final String operation, final Object... args) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to invoke operation for receiver of type ");
    Class<?> _class = null;
    if (receiver!=null) {
      _class=receiver.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }

  /**
   * Same push-then-provideExecution steps as _do_invoke, but inside process labelled "request
   * invoke <operation>". Whatever process returns becomes the result of invokeOperation.
   */
  protected Object _doInvoke(final CompositeSlot receiver, final String operation, final Object... args) {
    final Runnable _function = new Runnable() {
      @Override
      public void run() {
        final Consumer<Object> _function = new Consumer<Object>() {
          @Override
          public void accept(final Object it) {
            TypesInterpreter.this.pushValue(it);
          }
        };
        ((List<Object>)Conversions.doWrapArray(args)).forEach(_function);
        IInterpreter.Instance _instance = TypesInterpreter.this.instance(receiver);
        _instance.provideExecution(operation);
      }
    };
    return this.process((("request invoke " + operation)), _function);
  }

  @Override
  public void raiseEvent(final Object e, final Object value) {
    this.doRaise(e, value);
  }

  protected void _doRaise(final Object e, final Object value) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to raise event of type ");
    Class<?> _class = null;
    if (e!=null) {
      _class=e.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }

  /**
   * Goes through process and then _execute before it reaches executeRaise. The chain continues
   * raise → raiseSlot → _raiseSlot.
   */
  protected void _doRaise(final ExecutionEvent e, final Object value) {
    String _name = e.getName();
    String _plus = ("request raise " + _name);
    final Runnable _function = new Runnable() {
      @Override
      public void run() {
        String _name = e.getName();
        String _plus = ("raise " + _name);
        final Runnable _function = new Runnable() {
          @Override
          public void run() {
            TypesInterpreter.this.executeRaise(e, value);
          }
        };
        TypesInterpreter.this._execute(_plus, _function);
      }
    };
    this.process(_plus, _function);
  }

  /**
   * Hook between the queued raise and the raise logic itself. Subclasses can override it to change
   * what a raise does.
   */
  protected void executeRaise(final ExecutionEvent e, final Object value) {
    this.raise(e, value);
  }

  /**
   * Requests from this interpreter's own execution are passed down to the Instance behind SELF.
   * Requests from any other execution are handed back to this interpreter's execution.
   */
  @Override
  public void _requestExecution(final Object program, final IInterpreter.Execution requester) {
    if (requester == this.execution) {
      CompositeSlot _sELF = this.SELF();
      IInterpreter.Instance inst = null;
      if (_sELF!=null) {
        inst=this.instance(_sELF);
      }
      // If there is no SELF slot, or it has no Instance, the request is dropped without error.
      if ((inst != null)) {
        inst.provideExecution(program);
      }
    } else {
      this.execution.provideExecution(program);
    }
  }

  /**
   * The action is wrapped so that, when the job fires, it runs through process labelled
   * "timeout(<jobId>)" rather than directly on the scheduler's call.
   */
  @Override
  public void _schedule(final String jobId, final long duration, final boolean periodic, final Runnable action) {
    final Runnable _function = new Runnable() {
      @Override
      public void run() {
        StringConcatenation _builder = new StringConcatenation();
        _builder.append("timeout(");
        _builder.append(jobId);
        _builder.append(")");
        TypesInterpreter.this.process(_builder.toString(), action);
      }
    };
    // jobId is the key that _unschedule later uses to cancel the job. duration and periodic are
    // passed on unchanged.
    ITimeTaskScheduler.TimeTask _timeTask = new ITimeTaskScheduler.TimeTask(jobId, _function);
    this.timingService.scheduleTimeTask(_timeTask, periodic, duration);
  }

  @Override
  public void _unschedule(final String jobId) {
    this.timingService.unscheduleTimeTask(jobId);
  }

  @Override
  public void raise(final Object o, final Object value) {
    this.raiseSlot(o, value);
  }

  /**
   * Reached for any non-event object. The raiseSlot dispatcher rejects null before this point, so
   * o is non-null here.
   */
  protected void _raiseSlot(final Object o, final Object value) {
    String _name = o.getClass().getName();
    String _plus = ("Cannot raise on slot of type " + _name);
    throw new InterpreterException(_plus);
  }

  /**
   * An owned event is raised by its Instance. Otherwise the event is marked raised here and its
   * value stored through set, which runs the "set <name>" write.
   */
  protected void _raiseSlot(final ExecutionEvent it, final Object value) {
    IInterpreter.Instance _instance = this.instance(it);
    if ((_instance != null)) {
      this.instance(it).raise(it, value);
    } else {
      it.setRaised(true);
      this.set(it, value);
    }
  }

  @Override
  public long currentTime() {
    return this.timingService.getCurrentTime();
  }

  /**
   * With no owner, the local scope is searched first and then the heap, so a local slot hides a
   * heap slot of the same name. With an owner, the lookup happens only on that owner.
   */
  @Override
  public Object resolve(final Object owner, final Object symbol) {
    if ((owner == null)) {
      ExecutionContext _localScope = this.localScope();
      Object localSlot = null;
      if (_localScope!=null) {
        localSlot=this.resolveSlot(_localScope, symbol);
      }
      if ((localSlot != null)) {
        return localSlot;
      }
      return this.resolveSlot(this.heap, symbol);
    } else {
      return this.resolveSlot(owner, symbol);
    }
  }

  /**
   * Fallback for slot/symbol pairs that no other handler matches, for example a CompositeSlot with
   * an Integer index, since only Long indexes are matched.
   */
  protected Object _resolveSlot(final Object slot, final Object symbol) {
    throw new InterpreterException("Cannot resolve symbol \'" + symbol + "\' on slot \'" + slot + "\'!");
  }

  /**
   * Resolves against the argument's value. A null value makes resolveSlot throw
   * IllegalArgumentException.
   */
  protected Object _resolveSlot(final ExecutionArgument slot, final String symbol) {
    Object _value = slot.getValue();
    return this.resolveSlot(_value, symbol);
  }

  /**
   * Lookup order is: a direct child slot with that name, then the owning Instance if it is a
   * Resolver, then whatever the SELF child slot points to. Null is returned when none of them
   * matches.
   */
  protected Object _resolveSlot(final CompositeSlot slot, final String symbol) {
    final Functions.Function1<ExecutionSlot, Boolean> _function = new Functions.Function1<ExecutionSlot, Boolean>() {
      @Override
      public Boolean apply(final ExecutionSlot it) {
        String _name = it.getName();
        return Boolean.valueOf(Objects.equals(_name, symbol));
      }
    };
    Object _findFirst = IterableExtensions.<ExecutionSlot>findFirst(slot.getSlots(), _function);
    Object result = ((ExecutionSlot) _findFirst);
    if ((result != null)) {
      return result;
    }
    // Only Instances that also implement IInterpreter.Resolver take part in name lookup.
    IInterpreter.Instance inst = this.instance(slot);
    boolean _and = false;
    if (!(inst != null)) {
      _and = false;
    } else {
      _and = (inst instanceof IInterpreter.Resolver);
    }
    if (_and) {
      Object _resolve = inst.resolve(slot, symbol);
      result = _resolve;
    }
    if ((result != null)) {
      return result;
    }
    // Falls back to the object stored in the SELF_NAME child slot, so members of that object
    // become visible through this slot.
    final Functions.Function1<ExecutionSlot, Boolean> _function_1 = new Functions.Function1<ExecutionSlot, Boolean>() {
      @Override
      public Boolean apply(final ExecutionSlot it) {
        String _name = it.getName();
        return Boolean.valueOf(Objects.equals(_name, InstanceSemantics.SELF_NAME));
      }
    };
    ExecutionSlot selfSlot = IterableExtensions.<ExecutionSlot>findFirst(slot.getSlots(), _function_1);
    if ((selfSlot != null)) {
      final Object SELF = selfSlot.getValue();
      // This check stops a SELF slot that points back at this slot from recursing forever. If
      // SELF's value is null, resolve(null, symbol) searches the local scope and then the heap
      // instead.
      if ((SELF != slot)) {
        Object _resolve_1 = this.resolve(SELF, symbol);
        result = _resolve_1;
      }
    }
    return result;
  }

  /**
   * Follows the reference and resolves on the target slot. A reference with no target throws
   * InterpreterException.
   */
  protected Object _resolveSlot(final ReferenceSlot slot, final String symbol) {
    ExecutionSlot _reference = slot.getReference();
    if ((_reference != null)) {
      return this.resolveSlot(slot.getReference(), symbol);
    }
    throw new InterpreterException("Cannot resolve \'" + symbol + "\' for null reference");
  }

  /**
   * Index lookup into a CompositeSlot's child list, used for array access. The index is checked
   * only against the size.
   */
  protected Object _resolveSlot(final CompositeSlot slot, final Long index) {
    int _size = slot.getSlots().size();
    if ((_size > (index).longValue())) {
      EList<ExecutionSlot> _slots = slot.getSlots();
      return _slots.get((index).intValue());
    }
    // Worked example: with 3 children and index 5, the message reads "Array index (5) out of
    // bounds (0..2). ".
    int _size_1 = slot.getSlots().size();
    int _minus = (_size_1 - 1);
    String _plus = ("Array index (" + index);
    String _plus_1 = (_plus + ") out of bounds (0.." + Integer.valueOf(_minus));
    String _plus_2 = (_plus_1 + "). ");
    throw new InterpreterException(_plus_2);
  }

  /**
   * All ownership checks in this class, including the ones in the dispatch handlers, go through
   * this method.
   */
  @Override
  public IInterpreter.Instance instance(final Object it) {
    return this._instanceSemantics.instance(it);
  }

  /**
   * Type switch for setValue: ExecutionSlot gets the slot handler, any other non-null object gets
   * the error fallback, and null gets IllegalArgumentException.
   */
  @XbaseGenerated
  public void doSet(final Object slot, final Object value) {
    if (slot instanceof ExecutionSlot
         ) {
      _doSet(
        (ExecutionSlot)slot, value);
      return;
    } else if (slot != null) {
      _doSet(
        slot, value);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(slot, value).toString());
    }
  }

  @XbaseGenerated
  public void do_Set(final Object slot, final Object value) {
    if (slot instanceof ExecutionSlot
         ) {
      _do_Set(
        (ExecutionSlot)slot, value);
      return;
    } else if (slot != null) {
      _do_Set(
        slot, value);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(slot, value).toString());
    }
  }

  @XbaseGenerated
  public void do_invoke(final Object receiver, final String operation, final Object[] args) {
    if (receiver instanceof CompositeSlot
         ) {
      _do_invoke(
        (CompositeSlot)receiver, operation, args);
      return;
    } else if (receiver != null) {
      _do_invoke(
        receiver, operation, args);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(receiver, operation, args).toString());
    }
  }

  /**
   * Same switch as do_invoke, but it returns the handler's result, which invokeOperation passes
   * on.
   */
  @XbaseGenerated
  protected Object doInvoke(final Object receiver, final String operation, final Object[] args) {
    if (receiver instanceof CompositeSlot
         ) {
      return _doInvoke(
        (CompositeSlot)receiver, operation, args);
    } else if (receiver != null) {
      return _doInvoke(
        receiver, operation, args);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(receiver, operation, args).toString());
    }
  }

  @XbaseGenerated
  public void doRaise(final Object e, final Object value) {
    if (e instanceof ExecutionEvent
         ) {
      _doRaise(
        (ExecutionEvent)e, value);
      return;
    } else if (e != null) {
      _doRaise(
        e, value);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(e, value).toString());
    }
  }

  /**
   * Switch for raise. Only ExecutionEvent is handled; any other non-null object reaches the error
   * fallback.
   */
  @XbaseGenerated
  public void raiseSlot(final Object it, final Object value) {
    if (it instanceof ExecutionEvent
         ) {
      _raiseSlot(
        (ExecutionEvent)it, value);
      return;
    } else if (it != null) {
      _raiseSlot(
        it, value);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it, value).toString());
    }
  }

  /**
   * Cases are tried top to bottom, and the first one whose slot and symbol types both match is
   * used. A null slot or null symbol never reaches the Object fallback: it throws
   * IllegalArgumentException instead.
   */
  @XbaseGenerated
  public Object resolveSlot(final Object slot, final Object symbol) {
    if (slot instanceof ReferenceSlot
         && symbol instanceof String
         ) {
      return _resolveSlot(
        (ReferenceSlot)slot, (String)symbol);
    } else if (slot instanceof CompositeSlot
         && symbol instanceof Long
         ) {
      return _resolveSlot(
        (CompositeSlot)slot, (Long)symbol);
    } else if (slot instanceof CompositeSlot
         && symbol instanceof String
         ) {
      return _resolveSlot(
        (CompositeSlot)slot, (String)symbol);
    } else if (slot instanceof ExecutionArgument
         && symbol instanceof String
         ) {
      return _resolveSlot(
        (ExecutionArgument)slot, (String)symbol);
    } else if (slot != null
         && symbol != null) {
      return _resolveSlot(
        slot, symbol);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(slot, symbol).toString());
    }
  }

  @Pure
  public ITimeTaskScheduler getTimingService() {
    return this.timingService;
  }

  public void setTimingService(final ITimeTaskScheduler timingService) {
    this.timingService = timingService;
  }
}
