/*
 * Runs an interpreted component instance over a composite slot: it initializes declared members,
 * dispatches operation calls, raises events and resolves symbols. A subclass supplies the
 * declaration package and the declarations, and `setUp` must run before `init`, because it stores
 * the slot, context and instance factory and clears the initialized flag. Requests enter through
 * `provideExecution`, which maps a program object to `init`, `onStart`, an operation call or a
 * `this` lookup. Each operation is carried out through the context as labelled steps. Calls go to
 * the operation's implementation expression, or to a mock that returns a fresh instance or a
 * default value. Symbols resolve along a fixed chain: local slot, package slot, imported package
 * slots, then globals.
 */
package com.syvilia.base.expressions.interpreter.types;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.syvilia.base.expressions.expressions.ArgumentExpression;
import com.syvilia.base.expressions.expressions.ElementReferenceExpression;
import com.syvilia.base.expressions.expressions.FeatureCall;
import com.syvilia.base.expressions.expressions.ThisExpression;
import com.syvilia.base.expressions.interpreter.base.BaseExecution;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InterpreterException;
import com.syvilia.base.expressions.interpreter.base.PropertySemantics;
import com.syvilia.base.expressions.interpreter.base.ResolvingRuntimeInstance;
import com.syvilia.base.expressions.interpreter.base.ValueSemantics;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Direction;
import com.syvilia.base.types.EnumerationType;
import com.syvilia.base.types.Expression;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Parameter;
import com.syvilia.base.types.Part;
import com.syvilia.base.types.Property;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.base.types.typesystem.ITypeValueProvider;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ReferenceSlot;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

@SuppressWarnings("all")
public abstract class RuntimeInstance extends ResolvingRuntimeInstance {
  /**
   * Used both as the program string that `provideExecution` maps to `init()` and as the suffix of
   * the init step label.
   */
  public static final String INIT = "init";
  
  /**
   * Name of the optional start operation, matched against the declared operations by `onStart()`
   * and accepted as a program string by `provideExecution`.
   */
  public static final String ON_START = "onStart";
  
  /**
   * Guards `init()` so member initializers run at most once per `setUp`. `setUp` resets the flag
   * to false.
   */
  protected boolean isInitialized = false;
  
  /**
   * Creates new part instances and mocked complex return values. It is only set in `setUp`, so it
   * is null until then.
   */
  protected IInstanceFactory factory;
  
  @Inject
  @Extension
  protected PropertySemantics _propertySemantics;
  
  @Inject
  @Extension
  protected ValueSemantics _valueSemantics;
  
  @Inject
  @Extension
  protected ITypeSystem _iTypeSystem;
  
  @Inject
  @Extension
  protected ITypeValueProvider _iTypeValueProvider;
  
  /**
   * May return null. The package-based resolution and `imported()` then skip the package and
   * return null or an empty list.
   */
  public abstract com.syvilia.base.types.Package declarationPackage();
  
  /**
   * Single source for member initialization, operation lookup and the check in `provideExecution`
   * that an `Operation` belongs to this instance.
   */
  public abstract Iterable<Declaration> declarations();
  
  public void setUp(final CompositeSlot instance, final IInterpreter.Context context, final IInstanceFactory factory) {
    super.setUp(instance, context);
    this.factory = factory;
    this.isInitialized = false;
  }
  
  /**
   * The member initializers run as the body of an operation step labelled `<fqName>.init` with an
   * empty argument list. The flag is set by a separate step queued after all member initializers,
   * so a second `init()` call made before that step runs still passes the guard.
   */
  public void init() {
    if ((!this.isInitialized)) {
      StringConcatenation _builder = new StringConcatenation();
      String _fqName = this.instanceSlot.getFqName();
      _builder.append(_fqName);
      _builder.append(".");
      _builder.append(RuntimeInstance.INIT);
      final Runnable _function = () -> {
        final Consumer<Declaration> _function_1 = (Declaration it) -> {
          this.initMember(it);
        };
        this.declarations().forEach(_function_1);
        final Runnable _function_2 = () -> {
          this.isInitialized = true;
        };
        this._execute(_function_2);
      };
      this._executeOperation(this.instanceSlot, _builder.toString(), 
        Collections.<ArgumentExpression>unmodifiableList(CollectionLiterals.<ArgumentExpression>newArrayList()), _function);
    }
  }
  
  /**
   * Fallback for declarations that are neither `Part` nor `Property`: nothing is initialized.
   */
  protected void _initMember(final Declaration it) {
  }
  
  /**
   * Properties without an initial value keep whatever value their slot already has. The slot is
   * resolved by the property's name on this instance's slot.
   */
  protected void _initMember(final Property p) {
    final Expression initialValue = p.getInitialValue();
    if (initialValue != null) {
      final ExecutionSlot slot = (ExecutionSlot) this.resolve(this.instanceSlot, p.getName());
      // The initial value expression is evaluated first, so the step queued below can pop its
      // result from the context and store it in the slot.
      this._delegate(p.getInitialValue());
      this._value();
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("initialize ");
      String _fqName = slot.getFqName();
      _builder.append(_fqName);
      final Runnable _function = () -> {
        Object _popValue = this.context.popValue();
        this._valueSemantics.setValue(slot, _popValue);
      };
      this.context._execute(_builder.toString(), _function);
    }
  }
  
  /**
   * A part backed by a `ReferenceSlot` gets a new instance from the factory. A part backed by a
   * `CompositeSlot` is treated like a property with an initial value. Any other slot kind is left
   * as is.
   */
  protected void _initMember(final Part p) {
    final ExecutionSlot slot = (ExecutionSlot) this.resolve(this.instanceSlot, p.getName());
    if ((slot instanceof ReferenceSlot)) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("new part ");
      String _fqName = ((ReferenceSlot)slot).getFqName();
      _builder.append(_fqName);
      final Runnable _function = () -> {
        // The factory result is cast to `ExecutionSlot` when stored as the reference, so it must
        // be one. It is given the reference slot's fqName, so `a.b` stays `a.b` on the new
        // instance.
        final Object newInstance = this.factory.newInstance(p.getType());
        final Procedures.Procedure1<Object> _function_1 = (Object it) -> {
          if ((it instanceof ExecutionSlot)) {
            ((ExecutionSlot)it).setFqName(((ReferenceSlot)slot).getFqName());
          }
        };
        final Object part = ObjectExtensions.<Object>operator_doubleArrow(newInstance, _function_1);
        ((ReferenceSlot)slot).setReference(((ExecutionSlot) part));
      };
      this.context._execute(_builder.toString(), _function);
    } else {
      if ((slot instanceof CompositeSlot)) {
        this._initMember(((Property) p));
      }
    }
  }
  
  /**
   * Every `Part` counts as a part. A plain `Property` counts only when it is const and of a
   * `ComplexType`.
   */
  protected boolean _isPart(final Part it) {
    return true;
  }
  
  protected boolean _isPart(final Property it) {
    if ((it.isConst() && (it.getType() instanceof ComplexType))) {
      return true;
    }
    return false;
  }
  
  /**
   * A missing `onStart` operation is not an error; nothing is executed.
   */
  protected void onStart() {
    final Operation operation = this.lookupOperation(RuntimeInstance.ON_START);
    if ((operation != null)) {
      this.doInvoke(operation);
    }
  }
  
  protected void _invoke(final Object slot, final Object operation) {
    this.doInvoke(operation);
  }
  
  /**
   * Calls through a reference are forwarded to the instance that owns the referenced slot, which
   * then dispatches on that slot itself.
   */
  protected void _invoke(final ReferenceSlot slot, final Object operation) {
    this.instance(slot.getReference()).invoke(slot.getReference(), operation);
  }
  
  /**
   * Catch-all for operation objects of any other type. A null operation is routed to the `Void`
   * overload instead.
   */
  protected void _doInvoke(final Object operation) {
    throw new InterpreterException(("Cannot invoke operation: " + operation));
  }
  
  protected void _doInvoke(final Void void_) {
    throw new InterpreterException("Cannot invoke null operation");
  }
  
  /**
   * `implementationOperation` can substitute another operation. When that yields nothing, or an
   * operation without an implementation expression, the call is mocked rather than failing.
   */
  protected void _doInvoke(final Operation it) {
    final Optional<Operation> implOp = this.implementationOperation(it);
    if (((implOp.isEmpty() || (implOp.get().getImplementation() == null)) || implOp.isEmpty())) {
      this.executeMock(it);
    } else {
      this.executeImplementation(implOp.get());
    }
  }
  
  /**
   * Default mapping: the operation is its own implementation, wrapped empty only when it is null.
   */
  protected Optional<Operation> implementationOperation(final Operation it) {
    return Optional.<Operation>ofNullable(it);
  }
  
  /**
   * The step label is `<instance name>.<operation name>`, and the parameter names are passed along
   * with the implementation body. An operation with no implementation expression produces no step
   * at all.
   */
  protected void executeImplementation(final Operation it) {
    Expression _implementation = null;
    if (it!=null) {
      _implementation=it.getImplementation();
    }
    final Expression exp = _implementation;
    if (exp != null) {
      StringConcatenation _builder = new StringConcatenation();
      String _name = ((ExecutionSlot) this.instanceSlot).getName();
      _builder.append(_name);
      _builder.append(".");
      String _name_1 = it.getName();
      _builder.append(_name_1);
      final Functions.Function1<Parameter, String> _function = (Parameter it_1) -> {
        return it_1.getName();
      };
      final Runnable _function_1 = () -> {
        this._delegate(it.getImplementation());
      };
      this._executeOperation(_builder.toString(), this.instanceSlot, it.getName(), 
        ListExtensions.<Parameter, String>map(it.getParameters(), _function), _function_1);
    }
  }
  
  /**
   * Mocks an operation by running an operation step that skips any body. A void operation returns
   * nothing. Any other operation returns a value through `_return`.
   */
  protected void executeMock(final Operation it) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("mock ");
    String _name = ((ExecutionSlot) this.instanceSlot).getName();
    _builder.append(_name);
    _builder.append(".");
    String _name_1 = it.getName();
    _builder.append(_name_1);
    final Functions.Function1<Parameter, String> _function = (Parameter it_1) -> {
      return it_1.getName();
    };
    final Runnable _function_1 = () -> {
      final Type returnType = it.getTypeSpecifier().getType();
      if (!this._iTypeSystem.isVoid(returnType)) {
        // Non-enum complex types get a fresh instance, everything else the type's default value
        final Functions.Function0<Object> _function_2 = () -> {
          Object result = null;
          if ((returnType instanceof ComplexType)) {
            if ((!(returnType instanceof EnumerationType))) {
              result = this.factory.newInstance(it.getTypeSpecifier());
            } else {
              result = this._iTypeValueProvider.defaultValue(it.getType());
            }
          } else {
            result = this._iTypeValueProvider.defaultValue(it.getType());
          }
          return result;
        };
        this._return(_function_2);
      }
    };
    this._executeOperation(_builder.toString(), this.instanceSlot, it.getName(), 
      ListExtensions.<Parameter, String>map(it.getParameters(), _function), _function_1);
  }
  
  /**
   * The called feature comes from `getFeature()` for a `FeatureCall` and from `getReference()` for
   * an `ElementReferenceExpression`. An operation named `init` always maps to this instance's
   * `init()`.
   */
  protected void _doInvoke(final ArgumentExpression expr) {
    EObject feature = this.featureOrReference(expr);
    boolean handled = false;
    if ((feature instanceof Operation)) {
      if (Objects.equals("init", ((Operation)feature).getName())) {
        handled = true;
        this.init();
      }
    }
    if ((!handled)) {
      if ((feature instanceof Operation)) {
        handled = true;
        // Binding is by name against this instance's own declarations. A call to an operation
        // `foo` declared elsewhere therefore runs this instance's `foo` when one exists.
        final Operation method = this.resolveOperation(((Declaration)feature));
        if ((method != null)) {
          this.doInvoke(method);
        } else {
          // With no local match, the pair routes to the `(ArgumentExpression, Operation)`
          // overload, which invokes the called feature itself.
          this.doInvoke(expr, feature);
        }
      }
    }
    if ((!handled)) {
      // Reached only when the feature is not an `Operation`, for example a reference to a
      // property.
      throw new InterpreterException(("Cannot invoke :" + feature));
    }
  }
  
  /**
   * Fallback for caller and operation type pairs with no specific overload.
   */
  protected void _doInvoke(final Object caller, final Object operation) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how ");
    _builder.append(caller);
    _builder.append(" calls ");
    _builder.append(operation);
    throw new UnsupportedOperationException(_builder.toString());
  }
  
  protected void _doInvoke(final ArgumentExpression caller, final Operation operation) {
    this.doInvoke(operation);
  }
  
  /**
   * Only `ExecutionEvent` slots are handled; any other slot is ignored. Local and incoming events
   * are only recorded as queue steps and are not marked as raised.
   */
  @Override
  public void raise(final Object slot, final Object value) {
    if ((slot instanceof ExecutionEvent)) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("raise ");
      String _name = ((ExecutionEvent)slot).getName();
      _builder.append(_name);
      final Runnable _function = () -> {
        final Direction direction = ((ExecutionEvent)slot).getDirection();
        if (Objects.equals(direction, Direction.LOCAL)) {
          StringConcatenation _builder_1 = new StringConcatenation();
          _builder_1.append("internalEventQueue.add(");
          String _name_1 = ((ExecutionEvent)slot).getName();
          _builder_1.append(_name_1);
          _builder_1.append(")");
          final Runnable _function_1 = () -> {
          };
          this.context._execute(_builder_1.toString(), _function_1);
        } else {
          final Direction direction_1 = ((ExecutionEvent)slot).getDirection();
          if (Objects.equals(direction_1, Direction.IN)) {
            StringConcatenation _builder_2 = new StringConcatenation();
            _builder_2.append("inEventQueue.add(");
            String _name_2 = ((ExecutionEvent)slot).getName();
            _builder_2.append(_name_2);
            _builder_2.append(")");
            final Runnable _function_2 = () -> {
            };
            this.context._execute(_builder_2.toString(), _function_2);
            // An incoming event also triggers a `runCycle` execution right after it is queued.
            this._exec("runCycle");
          } else {
            // Events of any other direction store the value and are flagged as raised. Only `OUT`
            // events are then forwarded.
            this._valueSemantics.setValue(slot, value);
            ((ExecutionEvent)slot).setRaised(true);
            final Direction direction_2 = ((ExecutionEvent)slot).getDirection();
            if (Objects.equals(direction_2, Direction.OUT)) {
              // Forward outgoing events to all connected events
              final Consumer<ExecutionEvent> _function_3 = (ExecutionEvent c) -> {
                StringConcatenation _builder_3 = new StringConcatenation();
                _builder_3.append("raise(");
                String _name_3 = c.getName();
                _builder_3.append(_name_3);
                final Runnable _function_4 = () -> {
                  this.instance(c).raise(c, value);
                };
                // Each connected event is raised on its own owning instance through `_launch`,
                // with the same value.
                this.context._launch(_builder_3.toString(), _function_4);
              };
              ((ExecutionEvent)slot).getConnections().forEach(_function_3);
            }
          }
        }
      };
      this.context._execute(_builder.toString(), _function);
    }
  }
  
  /**
   * Properties known to `PropertySemantics` are written through their accessor. Any other slot
   * gets its value set directly.
   */
  @Override
  public void set(final Object slot, final Object value) {
    final IInterpreter.Property property = this._propertySemantics.property(slot);
    if (property != null) {
      this._propertySemantics.property(slot).set(value);
    } else {
      this._valueSemantics.setValue(slot, value);
    }
  }
  
  /**
   * The checks run in a fixed order and the first match wins. A declared operation runs first,
   * then the strings `init` and `onStart`, then any string naming a declared operation, then
   * `Invokation`, then `ThisExpression`. An `Operation` not declared by this instance matches none
   * of these and ends in the exception.
   */
  @Override
  public void provideExecution(final Object program) {
    boolean handled = false;
    if (program instanceof Operation) {
      if (IterableExtensions.contains(Iterables.<Operation>filter(this.declarations(), Operation.class), ((Operation)program))) {
        handled = true;
        this.doInvoke(((Operation)program));
      }
    }
    if ((!handled)) {
      // Because this check comes before the general string lookup, the program `"init"` always
      // runs `init()` even when an operation named `init` is declared.
      if (Objects.equals(program, RuntimeInstance.INIT)) {
        handled = true;
        this.init();
      }
    }
    if ((!handled)) {
      if (Objects.equals(program, RuntimeInstance.ON_START)) {
        handled = true;
        this.onStart();
      }
    }
    if ((!handled)) {
      if ((program instanceof String)) {
        if (this.hasMethod(((String)program))) {
          handled = true;
          this.doInvoke(this.lookupOperation(((String)program)));
        }
      }
    }
    if ((!handled)) {
      if ((program instanceof BaseExecution.Invokation)) {
        handled = true;
        this.doInvoke(((BaseExecution.Invokation)program).getCaller(), ((BaseExecution.Invokation)program).getOperation());
      }
    }
    if ((!handled)) {
      if ((program instanceof ThisExpression)) {
        handled = true;
        this.doProvideThis();
      }
    }
    if ((!handled)) {
      throw new IllegalArgumentException((("Cannot execute \'" + program) + "\'"));
    }
  }
  
  /**
   * The context's heap must be a `CompositeSlot`, since package slots are found by walking down
   * from it.
   */
  protected CompositeSlot getHeap() {
    Object _heap = this.context.getHeap();
    return ((CompositeSlot) _heap);
  }
  
  /**
   * Resolves a symbol locally, then in the declaration package, the imports and finally the globals.
   */
  @Override
  protected ExecutionSlot _resolveSlot(final CompositeSlot slot, final String symbol) {
    ExecutionSlot s = this.resolveSlotLocally(slot, symbol);
    if ((s == null)) {
      s = this.resolveSlotInPackage(slot, symbol);
    }
    if ((s == null)) {
      s = this.resolveSlotInImports(slot, symbol);
    }
    if ((s == null)) {
      s = this.resolveSlotInGlobals(slot, symbol);
    }
    if ((s == null)) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("Can not resolve <");
      _builder.append(symbol);
      _builder.append("> for <");
      String _name = slot.getName();
      _builder.append(_name);
      _builder.append(">");
      InterpreterException _interpreterException = new InterpreterException(_builder.toString());
      // The failure is reported through the context's `_throw` rather than thrown directly from
      // here.
      this.context._throw(_interpreterException);
    }
    return s;
  }
  
  /**
   * Looks only at the slot's own children by name, with no walk up to enclosing slots.
   */
  public ExecutionSlot resolveSlotLocally(final CompositeSlot slot, final String symbol) {
    return this.slotByName(slot, symbol);
  }
  
  public ExecutionSlot resolveSlotInPackage(final CompositeSlot slot, final String symbol) {
    com.syvilia.base.types.Package _declarationPackage = this.declarationPackage();
    if (_declarationPackage != null) {
      final CompositeSlot pkgSlot = this.resolvePackageSlotById(this.declarationPackage().getName());
      // The package slot is skipped when it is the slot being resolved, so that slot is not
      // searched a second time through the context.
      if (((pkgSlot != null) && (pkgSlot != slot))) {
        return ((ExecutionSlot) this.context.resolve(pkgSlot, symbol));
      }
    }
    return null;
  }
  
  /**
   * Imports are searched in the order they are declared, and the first package slot with a direct
   * child of that name wins. Imports that resolve to null fail the `instanceof` check and are
   * skipped.
   */
  public ExecutionSlot resolveSlotInImports(final CompositeSlot slot, final String symbol) {
    final List<CompositeSlot> imported = this.imported();
    for (final Object import_ : imported) {
      if ((import_ instanceof CompositeSlot)) {
        final ExecutionSlot s = this.slotByName(((CompositeSlot)import_), symbol);
        if ((s != null)) {
          return s;
        }
      }
    }
    return null;
  }
  
  /**
   * Returns no global slot in this class. It is the last link of the resolution chain, and a
   * subclass can override it.
   */
  public ExecutionSlot resolveSlotInGlobals(final CompositeSlot slot, final String symbol) {
    return null;
  }
  
  /**
   * Maps each import name of the declaration package to its package slot. The returned list is
   * empty when there is no package.
   */
  protected List<CompositeSlot> imported() {
    List<CompositeSlot> result = null;
    com.syvilia.base.types.Package _declarationPackage = this.declarationPackage();
    if (_declarationPackage != null) {
      final Functions.Function1<String, CompositeSlot> _function = (String name) -> {
        return this.resolvePackageSlotById(name);
      };
      result = ListExtensions.<String, CompositeSlot>map(this.declarationPackage().getImports(), _function);
    } else {
      result = CollectionLiterals.<CompositeSlot>emptyList();
    }
    return result;
  }
  
  /**
   * Walks down from the heap along the dot-separated segments of the id.
   */
  protected CompositeSlot resolvePackageSlotById(final String id) {
    final Functions.Function2<CompositeSlot, String, CompositeSlot> _function = (CompositeSlot s, String c) -> {
      final Functions.Function1<CompositeSlot, Boolean> _function_1 = (CompositeSlot it) -> {
        String _name = it.getName();
        return Boolean.valueOf(Objects.equals(_name, c));
      };
      return IterableExtensions.<CompositeSlot>findFirst(Iterables.<CompositeSlot>filter(s.getSlots(), CompositeSlot.class), _function_1);
    };
    return IterableExtensions.<String, CompositeSlot>fold(((Iterable<String>)Conversions.doWrapArray(id.split("\\."))), this.getHeap(), _function);
  }
  
  /**
   * True when at least one declared operation has the given name.
   */
  protected boolean hasMethod(final String name) {
    Operation _lookupOperation = this.lookupOperation(name);
    if (_lookupOperation != null) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns the first declared operation with the given name, or null. When several share a name,
   * only the first in declaration order is ever found.
   */
  public Operation lookupOperation(final String name) {
    final Functions.Function1<Operation, Boolean> _function = (Operation it) -> {
      String _name = it.getName();
      return Boolean.valueOf(Objects.equals(_name, name));
    };
    return IterableExtensions.<Operation>head(IterableExtensions.<Operation>filter(Iterables.<Operation>filter(this.declarations(), Operation.class), _function));
  }
  
  /**
   * Collects the package's members that are operations, in member order.
   */
  protected List<Operation> allOperations(final com.syvilia.base.types.Package it) {
    return IterableExtensions.<Operation>toList(Iterables.<Operation>filter(it.getMember(), Operation.class));
  }
  
  protected EObject _featureOrReference(final FeatureCall it) {
    return it.getFeature();
  }
  
  protected EObject _featureOrReference(final ElementReferenceExpression it) {
    return it.getReference();
  }
  
  /**
   * Matches by name only, so any declaration, even one from another instance, selects this
   * instance's first operation with that name.
   */
  protected Operation resolveOperation(final Declaration decl) {
    final Functions.Function1<Operation, Boolean> _function = (Operation it) -> {
      String _name = it.getName();
      String _name_1 = decl.getName();
      return Boolean.valueOf(Objects.equals(_name, _name_1));
    };
    return IterableExtensions.<Operation>findFirst(Iterables.<Operation>filter(this.declarations(), Operation.class), _function);
  }
  
  /**
   * Dispatches on runtime type, with `Part` tested before `Property` so parts take the
   * part-specific path. A null declaration throws `IllegalArgumentException`.
   */
  @XbaseGenerated
  protected void initMember(final Declaration p) {
    if (p instanceof Part) {
      _initMember((Part)p);
      return;
    } else if (p instanceof Property) {
      _initMember((Property)p);
      return;
    } else if (p != null) {
      _initMember(p);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(p).toString());
    }
  }
  
  /**
   * Dispatches to the `Part` or `Property` case. A null argument throws
   * `IllegalArgumentException`.
   */
  @XbaseGenerated
  protected boolean isPart(final Property it) {
    if (it instanceof Part) {
      return _isPart((Part)it);
    } else if (it != null) {
      return _isPart(it);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it).toString());
    }
  }
  
  /**
   * Reference slots are forwarded to the referenced instance, and any other non-null slot invokes
   * the operation on this instance. A null slot throws.
   */
  @Override
  @XbaseGenerated
  public void invoke(final Object slot, final Object operation) {
    if (slot instanceof ReferenceSlot) {
      _invoke((ReferenceSlot)slot, operation);
      return;
    } else if (slot != null) {
      _invoke(slot, operation);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(slot, operation).toString());
    }
  }
  
  /**
   * Unlike the other dispatchers, a null operation does not throw `IllegalArgumentException`: it
   * goes to the `Void` overload, which throws an `InterpreterException`.
   */
  @XbaseGenerated
  public void doInvoke(final Object it) {
    if (it instanceof Operation) {
      _doInvoke((Operation)it);
      return;
    } else if (it instanceof ArgumentExpression) {
      _doInvoke((ArgumentExpression)it);
      return;
    } else if (it == null) {
      _doInvoke((Void)null);
      return;
    } else {
      _doInvoke(it);
      return;
    }
  }
  
  /**
   * An `ArgumentExpression` caller with an `Operation` invokes that operation. Any other non-null
   * pair ends in `UnsupportedOperationException`, and a null in either position throws
   * `IllegalArgumentException`.
   */
  @XbaseGenerated
  public void doInvoke(final Object caller, final Object operation) {
    if (caller instanceof ArgumentExpression
         && operation instanceof Operation) {
      _doInvoke((ArgumentExpression)caller, (Operation)operation);
      return;
    } else if (caller != null
         && operation != null) {
      _doInvoke(caller, operation);
      return;
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(caller, operation).toString());
    }
  }
  
  /**
   * `ReferenceSlot` is tested before `CompositeSlot`, so reference slots never take the package
   * and import chain of `_resolveSlot(CompositeSlot, String)`.
   */
  @Override
  @XbaseGenerated
  public Object resolveSlot(final Object slot, final Object symbol) {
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
  
  /**
   * Only element references and feature calls have a called feature. Any other argument
   * expression, or null, throws `IllegalArgumentException`.
   */
  @XbaseGenerated
  protected EObject featureOrReference(final ArgumentExpression it) {
    if (it instanceof ElementReferenceExpression) {
      return _featureOrReference((ElementReferenceExpression)it);
    } else if (it instanceof FeatureCall) {
      return _featureOrReference((FeatureCall)it);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it).toString());
    }
  }
}
