/*
 * Builds the interpreter's runtime memory: execution slots for packages, complex-type instances,
 * primitive and enumeration variables, events, arrays, maps and function objects, plus copies of
 * existing slots. Public entry points (newInstance, createInstanceMember, provideInstance,
 * copyInstance) go through instanceof dispatchers to underscore-prefixed overloads, chosen by the
 * runtime classes of their arguments. Composite instances are added to the heap of the shared
 * interpreter context and get an IInterpreter.Instance attached through InstanceSemantics. They
 * are then sent "init" through that context, so their members must exist before that call. A
 * shared counter gives generated slot names their "#n" suffix, and package slots are looked up by
 * name before new ones are made.
 */
package com.syvilia.base.expressions.interpreter.types;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.syvilia.base.expressions.ExpressionBuilder;
import com.syvilia.base.expressions.expressions.LambdaExpression;
import com.syvilia.base.expressions.interpreter.base.EventSemantics;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InstanceSemantics;
import com.syvilia.base.expressions.interpreter.base.InterpreterException;
import com.syvilia.base.expressions.interpreter.base.PropertySemantics;
import com.syvilia.base.expressions.interpreter.base.ResolvingRuntimeInstance;
import com.syvilia.base.expressions.interpreter.base.SRuntimeConcepts;
import com.syvilia.base.expressions.interpreter.base.ValueSemantics;
import com.syvilia.base.expressions.interpreter.context.IExecutionContextInitializer;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Direction;
import com.syvilia.base.types.EnumerationType;
import com.syvilia.base.types.Event;
import com.syvilia.base.types.Expression;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Part;
import com.syvilia.base.types.PrimitiveType;
import com.syvilia.base.types.Property;
import com.syvilia.base.types.Reaction;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeBuilder;
import com.syvilia.base.types.TypeParameter;
import com.syvilia.base.types.TypeSpecifier;
import com.syvilia.base.types.adapter.OriginTracing;
import com.syvilia.base.types.annotations.ClassificationAnnotations;
import com.syvilia.base.types.annotations.NamespaceAnnotations;
import com.syvilia.base.types.inferrer.ITypeSystemInferrer;
import com.syvilia.base.types.typesystem.ITypeSemantics;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.base.types.typesystem.ITypeValueProvider;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionEvent;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ExecutionVariable;
import com.syvilia.sct.model.sruntime.ReferenceExecutionEvent;
import com.syvilia.sct.model.sruntime.ReferenceSlot;
import com.syvilia.sct.model.sruntime.SRuntimeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Functions.Function2;
import org.eclipse.xtext.xbase.lib.IntegerRange;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

/**
 * Bound as a singleton, so every caller that gets this factory from one injector shares the
 * instance counter and the injected collaborators. Generated "#n" suffixes therefore keep rising
 * across all instances that factory builds, not per heap or per type.
 */
@Singleton
@SuppressWarnings("all")
public class RuntimeInstanceFactory implements IInstanceFactory {
  /**
   * Counter for the instances created by this factory to identify them
   * uniquely.
   */
  protected long instanceCount = 0;
  
  /**
   * Every slot kind this class builds (composite, reference, variable, event, reference event)
   * comes from this EMF factory.
   */
  @Extension
  protected SRuntimeFactory runtimeFactory = SRuntimeFactory.eINSTANCE;
  
  /**
   * Post-increment returns the current count and then raises it. With the counter at 0 the first
   * call yields 0 and the next yields 1, so names such as "Point#0" and "Point#1" differ even for
   * the same type.
   */
  protected long newInstanceId() {
    return this.instanceCount++;
  }
  
  /**
   * Used to inject members into each PackageInstance, ComplexTypeInstance, FunctionInstance,
   * ArrayInstance and MapInstance before its setUp is called.
   */
  @Inject
  @Extension
  protected Injector injector;
  
  @Inject
  @Extension
  protected ITypeSystemInferrer _iTypeSystemInferrer;
  
  @Inject
  @Extension
  protected ITypeSemantics _iTypeSemantics;
  
  @Inject
  @Extension
  protected ValueSemantics _valueSemantics;
  
  @Inject
  @Extension
  protected InstanceSemantics _instanceSemantics;
  
  @Inject
  @Extension
  protected PropertySemantics _propertySemantics;
  
  @Inject
  @Extension
  protected EventSemantics _eventSemantics;
  
  @Inject
  @Extension
  protected PackageHelper _packageHelper;
  
  @Inject
  @Extension
  protected TypeBuilder typeBuilder;
  
  @Inject
  @Extension
  protected ClassificationAnnotations _classificationAnnotations;
  
  @Inject
  @Extension
  protected NamespaceAnnotations _namespaceAnnotations;
  
  @Inject
  @Extension
  protected SRuntimeConcepts _sRuntimeConcepts;
  
  @Inject
  @Extension
  protected OriginTracing _originTracing;
  
  @Inject
  @Extension
  protected ExpressionBuilder _expressionBuilder;
  
  /**
   * Shared execution context: it supplies the heap, receives the "init" invocations, and queues
   * the deferred initialization steps built in _doProvide.
   */
  @Inject
  protected IInterpreter.Context instanceContext;
  
  /**
   * Its isArray and isMap checks decide whether an inferred type becomes an array, a map or an
   * ordinary instance.
   */
  @Inject
  @Extension
  protected ITypeSystem ts;
  
  /**
   * Creates the slot for a global declaration the first time _doProvide cannot find one under its
   * package path.
   */
  @Inject
  protected IExecutionContextInitializer contextInitializer;
  
  /**
   * Single public creation entry; createNewInstance(Object) picks the overload from the runtime
   * class of the argument, so a ComplexType, a TypeSpecifier or an inference result all end up on
   * the same inference route.
   */
  @Override
  public Object newInstance(final Object type) {
    return this.createNewInstance(type);
  }
  
  /**
   * Reached for any non-null argument that matches no specific overload; the message carries the
   * argument's class name.
   */
  protected Object _createNewInstance(final Object type) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to create new instance of type ");
    Class<?> _class = null;
    if (type!=null) {
      _class=type.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }
  
  /**
   * Events and properties get their slot directly on the heap.
   */
  protected Object _createNewInstance(final Event eventDecl) {
    // The heap is passed as the parent, so member creation uses the general (Event, EObject)
    // overload. The resulting slot is then appended straight to the heap's child list, with no
    // package or instance around it.
    Object _heap = this.heap();
    ExecutionSlot _createInstanceMember = this.createInstanceMember(eventDecl, ((EObject) _heap));
    final Procedure1<ExecutionSlot> _function = (ExecutionSlot it) -> {
      List<ExecutionSlot> _slots = this.slots(this.instanceContext.getHeap());
      _slots.add(it);
    };
    return ObjectExtensions.<ExecutionSlot>operator_doubleArrow(_createInstanceMember, _function);
  }
  
  /**
   * Unlike package members, which get a dotted fqName from add(), a property created here sits
   * directly under the heap, so its fqName is just its own name.
   */
  protected Object _createNewInstance(final Property varDecl) {
    final Object heap = this.heap();
    ExecutionSlot _createInstanceMember = this.createInstanceMember(varDecl, ((EObject) heap));
    final Procedure1<ExecutionSlot> _function = (ExecutionSlot it) -> {
      it.setFqName(it.getName());
      List<ExecutionSlot> _slots = this.slots(this.heap());
      _slots.add(it);
    };
    return ObjectExtensions.<ExecutionSlot>operator_doubleArrow(_createInstanceMember, _function);
  }
  
  /**
   * 
   * @return CompositeSlot
   */
  protected Object _createNewInstance(final com.syvilia.base.types.Package pkg) {
    // The attached instance doubles as an "already built" marker: only the first call for a
    // package creates its members, builds its imported packages and sends "init", and later calls
    // just return the found slot. The instance is attached before imports are followed, so when
    // two packages import each other the second visit finds it and stops recursing.
    final CompositeSlot pkgSlot = this.provideSlot(pkg);
    IInterpreter.Instance _instance = this._instanceSemantics.instance(pkgSlot);
    final boolean isNew = (_instance == null);
    if (isNew) {
      this._instanceSemantics.adaptInstance(pkgSlot, this.createPackageInstance(pkgSlot, pkg));
      // Members are created before imported packages are built and before "init", so init runs
      // with the package's own variables and events already in place.
      this.createInstanceMembers(pkg, pkgSlot);
      final Consumer<com.syvilia.base.types.Package> _function = (com.syvilia.base.types.Package it) -> {
        this.createNewInstance(it);
      };
      this._packageHelper.importedPackages(pkg).forEach(_function);
      // "init" comes last, after each imported package has been built and initialized by its own
      // recursive call.
      this.instanceContext._invoke(pkgSlot, "init");
    }
    return pkgSlot;
  }
  
  /**
   * Folds over the dot-separated parts of the package name, starting at the heap and reusing a
   * child CompositeSlot with the same name before creating one. For "a.b.c" it yields slot "a"
   * (fqName "a") under the heap, "b" (fqName "a.b") under it, then "c" (fqName "a.b.c"), and
   * returns the deepest slot. Only CompositeSlot children are considered when matching names.
   */
  protected CompositeSlot provideSlot(final com.syvilia.base.types.Package pkg) {
    final Object heap = this.heap();
    final Function2<CompositeSlot,String,CompositeSlot> _function = (CompositeSlot s, String c) -> {
      CompositeSlot packageSlot = IterableExtensions.<CompositeSlot>findFirst(Iterables.<CompositeSlot>filter(s.getSlots(), CompositeSlot.class), 
        ((Function1<CompositeSlot,Boolean>) (CompositeSlot it) -> {
          String _name = it.getName();
          return Objects.equals(_name, c);
        }));
      if ((packageSlot == null)) {
        CompositeSlot _createCompositeSlot = this.runtimeFactory.createCompositeSlot();
        final Procedure1<CompositeSlot> _function_1 = (CompositeSlot it) -> {
          it.setName(c);
          // Identity check against the heap: first-level slots keep the plain part as fqName,
          // deeper ones are prefixed with the parent's fqName.
          if ((s != this.heap())) {
            it.setFqName(s.getFqName() + "." + c);
          } else {
            it.setFqName(c);
          }
        };
        packageSlot = ObjectExtensions.<CompositeSlot>operator_doubleArrow(_createCompositeSlot, _function_1);
        s.getSlots().add(packageSlot);
      }
      return packageSlot;
    };
    return IterableExtensions.<String, CompositeSlot>fold(((Iterable<String>)Conversions.doWrapArray(pkg.getName().split("\\."))), ((CompositeSlot) heap), _function);
  }
  
  /**
   * The instance's fields are injected first and setUp runs afterwards with the package slot, the
   * package, the shared context and this factory.
   */
  protected IInterpreter.Instance createPackageInstance(final CompositeSlot instanceMemory, final com.syvilia.base.types.Package pkg) {
    PackageInstance _packageInstance = new PackageInstance();
    final Procedure1<PackageInstance> _function = (PackageInstance it) -> {
      this.injector.injectMembers(it);
      it.setUp(instanceMemory, pkg, this.instanceContext, this);
    };
    return ObjectExtensions.<PackageInstance>operator_doubleArrow(_packageInstance, _function);
  }
  
  /**
   * Only properties and events of the package get slots, and a null result is skipped. The package
   * declaration itself, not its slot, is passed as parent, while add() both attaches the new slot
   * and gives it a dotted fqName such as "a.b.speed".
   */
  protected void createInstanceMembers(final com.syvilia.base.types.Package it, final CompositeSlot slot) {
    final Function1<Declaration, Boolean> _function = (Declaration member) -> {
      return ((member instanceof Property) || (member instanceof Event));
    };
    final Consumer<Declaration> _function_1 = (Declaration m) -> {
      ExecutionSlot _createInstanceMember = this.createInstanceMember(m, it);
      if (_createInstanceMember!=null) {
        this.add(slot, _createInstanceMember);
      }
    };
    IterableExtensions.<Declaration>filter(it.getMember(), _function).forEach(_function_1);
  }
  
  /**
   * The complex type is wrapped in a type specifier so it takes the same inference route as
   * declared types; that route handles arrays, maps and bindings in one place.
   */
  protected Object _createNewInstance(final ComplexType complexType) {
    return this.createNewInstance(this.typeBuilder._typeSpecifier(complexType));
  }
  
  /**
   * Only the body expression of the lambda is kept; it becomes a function object on the heap.
   */
  protected Object _createNewInstance(final LambdaExpression lambda) {
    return this.createNewFunctionObject(lambda.getExpression());
  }
  
  protected Object _createNewInstance(final TypeSpecifier typeSpecifier) {
    // Inference turns the specifier into a resolved type plus bindings and array size, which the
    // InferenceResult overload then branches on.
    ITypeSystemInferrer.InferenceResult _infer = this._iTypeSystemInferrer.infer(typeSpecifier);
    return this.createNewInstance(_infer);
  }
  
  protected Object _createNewInstance(final ITypeSystemInferrer.InferenceResult result) {
    // Arrays are tested before maps; any other type goes to the two-argument dispatcher with both
    // the resolved type and the full result.
    if (this.ts.isArray(result.getType())) {
      return this.createNewArray(result);
    } else if (this.ts.isMap(result.getType())) {
      return this.createNewMap(result);
    } else {
      return this.createNewInstance(result.getType(), result);
    }
  }
  
  protected Object _createNewInstance(final Object type, final TypeSpecifier ts) {
    // Chosen when a non-null type comes with a TypeSpecifier and no more specific pairing applies;
    // it always throws.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to create new instance of type ");
    Class<?> _class = null;
    if (type!=null) {
      _class=type.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }
  
  protected Object _createNewInstance(final TypeParameter type, final TypeSpecifier ts) {
    // A type parameter still unbound at creation time cannot be instantiated, so the message names
    // the parameter; a null parameter prints as "null".
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Can\'t create instance for unbound type parameter ");
    String _name = null;
    if (type!=null) {
      _name=type.getName();
    }
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }
  
  protected Object _createNewInstance(final ComplexType type, final ITypeSystemInferrer.InferenceResult ts) {
    // The new composite is named from the type name and the counter, for example "Point#4" when
    // the counter is 4, which leaves the counter at 5. It stays hidden, is placed on the heap,
    // gets its ComplexTypeInstance attached, receives member slots, and is only then sent "init".
    CompositeSlot _createCompositeSlot = this.runtimeFactory.createCompositeSlot();
    final Procedure1<CompositeSlot> _function = (CompositeSlot it) -> {
      StringConcatenation _builder = new StringConcatenation();
      String _name = type.getName();
      _builder.append(_name);
      _builder.append("#");
      long _newInstanceId = this.newInstanceId();
      _builder.append(Long.valueOf(_newInstanceId));
      it.setName(_builder.toString());
      it.setFqName(it.getName());
      it.setType(type);
      it.setVisible(false);
    };
    final CompositeSlot rtInstance = ObjectExtensions.<CompositeSlot>operator_doubleArrow(_createCompositeSlot, _function);
    List<ExecutionSlot> _slots = this.slots(this.heap());
    _slots.add(rtInstance);
    this._instanceSemantics.adaptInstance(rtInstance, this.createComplexTypeInstance(rtInstance, type));
    this.createInstanceMembers(type, rtInstance);
    this.instanceContext._invoke(rtInstance, "init");
    return rtInstance;
  }
  
  protected Object _createNewInstance(final PrimitiveType type, final ITypeSystemInferrer.InferenceResult ts) {
    // Primitive values become a single named variable with the type's default value; it is
    // returned to the caller without being added to the heap.
    return this.createExecutionVariable(type);
  }
  
  protected Object _createNewInstance(final EnumerationType type, final ITypeSystemInferrer.InferenceResult ts) {
    // Enumeration values are built the same way as primitives: one variable holding the default
    // literal, not placed on the heap.
    return this.createExecutionVariable(type);
  }
  
  /**
   * Each call uses one counter value, even when a caller renames the variable afterwards. For a
   * type named "integer" with the counter at 7 the result is "integer#7" with fqName "integer#7",
   * visible, with its value taken from defaultValue (null when the provider has no default).
   */
  protected ExecutionVariable createExecutionVariable(final Type type) {
    ExecutionVariable _createExecutionVariable = this.runtimeFactory.createExecutionVariable();
    final Procedure1<ExecutionVariable> _function = (ExecutionVariable it) -> {
      StringConcatenation _builder = new StringConcatenation();
      String _name = type.getName();
      _builder.append(_name);
      _builder.append("#");
      long _newInstanceId = this.newInstanceId();
      _builder.append(Long.valueOf(_newInstanceId));
      it.setName(_builder.toString());
      it.setFqName(it.getName());
      it.setType(type);
      Object _defaultValue = this.defaultValue(type);
      it.setValue(_defaultValue);
      it.setVisible(true);
    };
    return ObjectExtensions.<ExecutionVariable>operator_doubleArrow(_createExecutionVariable, _function);
  }
  
  /**
   * The ComplexTypeInstance is built here and configured in setUpInstance.
   */
  protected IInterpreter.Instance createComplexTypeInstance(final CompositeSlot instanceMemory, final ComplexType type) {
    ComplexTypeInstance _complexTypeInstance = new ComplexTypeInstance();
    final Procedure1<ComplexTypeInstance> _function = (ComplexTypeInstance it) -> {
      this.setUpInstance(it, instanceMemory, type);
    };
    return ObjectExtensions.<ComplexTypeInstance>operator_doubleArrow(_complexTypeInstance, _function);
  }
  
  /**
   * Overriding this method changes how every complex-type instance is injected and set up without
   * touching the code that creates or attaches it.
   */
  protected void setUpInstance(final ComplexTypeInstance it, final CompositeSlot instanceMemory, final ComplexType type) {
    this.injector.injectMembers(it);
    it.setUp(instanceMemory, type, this.instanceContext, this);
  }
  
  /**
   * Every Property and Event in getAllFeatures gets a slot whose fqName is its simple name (not
   * prefixed with the instance name). A member marked synthetic is hidden. Its meta-feature slots
   * are appended directly after it, so each member is followed by its own meta members in the
   * child list.
   */
  protected void createInstanceMembers(final ComplexType it, final CompositeSlot slot) {
    final Function1<Declaration, Boolean> _function = (Declaration member) -> {
      return ((member instanceof Property) || (member instanceof Event));
    };
    final Consumer<Declaration> _function_1 = (Declaration m) -> {
      ExecutionSlot _createInstanceMember = this.createInstanceMember(m, it);
      final Procedure1<ExecutionSlot> _function_2 = (ExecutionSlot it_1) -> {
        // Overwrites the "Type#n" fqName that createExecutionVariable set, so member lookups by
        // fqName see the member's own name.
        it_1.setFqName(it_1.getName());
        boolean _isSynthetic = this._classificationAnnotations.isSynthetic(m);
        boolean _not = (!_isSynthetic);
        it_1.setVisible(_not);
      };
      final ExecutionSlot mSlot = ObjectExtensions.<ExecutionSlot>operator_doubleArrow(_createInstanceMember, _function_2);
      if (mSlot!=null) {
        List<ExecutionSlot> _slots = slot.getSlots();
        _slots.add(mSlot);
        List<ExecutionSlot> _slots_1 = slot.getSlots();
        List<ExecutionSlot> _createMetaFeatureInstanceMember = this.createMetaFeatureInstanceMember(m, it);
        Iterables.<ExecutionSlot>addAll(_slots_1, _createMetaFeatureInstanceMember);
      }
    };
    IterableExtensions.<Declaration>filter(it.getAllFeatures(), _function).forEach(_function_1);
  }
  
  /**
   * Public access to the member-creation dispatcher, so other classes can build a single member
   * slot for a declaration under a given parent.
   */
  public ExecutionSlot createInstanceMember(final Declaration it, final EObject parent) {
    return doCreateInstanceMember(it, parent);
  }
  
  /**
   * Collects slots for the declaration's meta features that are properties or events and are not
   * marked no-instance. They are created with the same parent as the declaration itself. Each gets
   * its simple name as fqName and is hidden when synthetic. The returned list may be empty and is
   * modifiable.
   */
  protected List<ExecutionSlot> _createMetaFeatureInstanceMember(final Declaration it, final EObject parent) {
    final ArrayList<ExecutionSlot> metaFeatureSlots = new ArrayList<ExecutionSlot>();
    final Function1<Declaration, Boolean> _function = (Declaration member) -> {
      return ((member instanceof Property) || (member instanceof Event));
    };
    final Function1<Declaration, Boolean> _function_1 = (Declaration member) -> {
      boolean _isNoInstance = this._classificationAnnotations.isNoInstance(member);
      return Boolean.valueOf((!_isNoInstance));
    };
    final Consumer<Declaration> _function_2 = (Declaration m) -> {
      ExecutionSlot _doCreateInstanceMember = this.doCreateInstanceMember(m, parent);
      final Procedure1<ExecutionSlot> _function_3 = (ExecutionSlot it_1) -> {
        it_1.setFqName(it_1.getName());
        boolean _isSynthetic = this._classificationAnnotations.isSynthetic(m);
        boolean _not = (!_isSynthetic);
        it_1.setVisible(_not);
      };
      final ExecutionSlot mSlot = ObjectExtensions.<ExecutionSlot>operator_doubleArrow(_doCreateInstanceMember, _function_3);
      if (mSlot!=null) {
        metaFeatureSlots.add(mSlot);
      }
    };
    IterableExtensions.<Declaration>filter(IterableExtensions.<Declaration>filter(it.getMetaFeatures(), _function), _function_1).forEach(_function_2);
    return metaFeatureSlots;
  }
  
  /**
   * Non-declaration elements have no meta features; callers only read the returned empty list.
   */
  protected List<ExecutionSlot> _createMetaFeatureInstanceMember(final EObject it, final EObject parent) {
    return Collections.<ExecutionSlot>unmodifiableList(CollectionLiterals.<ExecutionSlot>newArrayList());
  }
  
  protected ExecutionSlot _doCreateInstanceMember(final Declaration it, final EObject parent) {
    // Fallback for a declaration and parent pair that no specific overload handles; the message
    // names both classes.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to create new instance of type ");
    Class<? extends Declaration> _class = null;
    if (it!=null) {
      _class=it.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" in ");
    Class<? extends EObject> _class_1 = null;
    if (parent!=null) {
      _class_1=parent.getClass();
    }
    String _name_1 = _class_1.getName();
    _builder.append(_name_1);
    _builder.append("! ");
    throw new InterpreterException(_builder.toString());
  }
  
  protected ExecutionSlot _doCreateInstanceMember(final Property prop, final EObject parent) {
    // The property's type comes from inference rather than its declared specifier, so aliases and
    // generic bindings are resolved before the slot kind is chosen.
    ITypeSystemInferrer.InferenceResult _infer = this._iTypeSystemInferrer.infer(prop);
    Type _type = _infer.getType();
    return this.createInstanceMemberByType(prop, _type, parent);
  }
  
  /**
   * Property inside of a complex Complex Type
   */
  protected ExecutionSlot _doCreateInstanceMember(final Property prop, final ComplexType parent) {
    // The dispatcher picks this overload before the general property case whenever the parent is a
    // ComplexType; it resolves the type in the same way.
    ITypeSystemInferrer.InferenceResult _infer = this._iTypeSystemInferrer.infer(prop);
    Type _type = _infer.getType();
    return this.createInstanceMemberByType(prop, _type, parent);
  }
  
  protected ExecutionSlot _doCreateInstanceMember(final Event event, final EObject parent) {
    // An event may have no type. In that case inference is skipped and null is passed on, so the
    // dispatcher routes it to the valueless (Event, Void) overload.
    Type _type = event.getType();
    ITypeSystemInferrer.InferenceResult inferred = null;
    if (_type!=null) {
      inferred=this._iTypeSystemInferrer.infer(_type);
    }
    Type _type_1 = null;
    if (inferred!=null) {
      _type_1=inferred.getType();
    }
    return this.createInstanceMemberByType(event, _type_1, parent);
  }
  
  protected ExecutionSlot _doCreateInstanceMember(final Reaction reaction, final EObject parent) {
    // Reactions hold no runtime state; a null result is skipped by every member-creation loop in
    // this class.
    return null;
  }
  
  protected ExecutionSlot _doCreateInstanceMember(final Operation op, final EObject parent) {
    // Operations get no slot; they are reached through the instance rather than stored as members.
    return null;
  }
  
  protected ExecutionSlot _doCreateInstanceMember(final EnumerationType prop, final com.syvilia.base.types.Package parent) {
    // Applies only when the parent is a Package; an enumeration declared there is a type, not a
    // value, so it gets no slot.
    return null;
  }
  
  /**
   * Nested complex types get no slot of their own.
   */
  protected ExecutionSlot _doCreateInstanceMember(final ComplexType prop, final EObject parent) {
    return null;
  }
  
  /**
   * Fallback when no creation by type matches the declaration and type.
   */
  protected ExecutionSlot _createInstanceMemberByType(final Declaration decl, final Type type, final EObject parent) {
    // The message names the type, declaration and parent classes so the unmatched combination can
    // be seen.
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to create new instance of type ");
    Class<? extends Type> _class = null;
    if (type!=null) {
      _class=type.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" for ");
    Class<? extends Declaration> _class_1 = null;
    if (decl!=null) {
      _class_1=decl.getClass();
    }
    String _name_1 = _class_1.getName();
    _builder.append(_name_1);
    _builder.append(" in ");
    Class<? extends EObject> _class_2 = null;
    if (parent!=null) {
      _class_2=parent.getClass();
    }
    String _name_2 = _class_2.getName();
    _builder.append(_name_2);
    _builder.append("! ");
    throw new InterpreterException(_builder.toString());
  }
  
  protected ExecutionSlot _createInstanceMemberByType(final Property prop, final Type type, final EObject parent) {
    // Starts from a "Type#n" variable holding the type's default, then renames it to the property.
    // A const property "MAX" of an integer type ends up named "MAX" and not writable.
    // adaptProperty then ties the slot to its declaration.
    ExecutionVariable _createExecutionVariable = this.createExecutionVariable(type);
    final Procedure1<ExecutionVariable> _function = (ExecutionVariable v) -> {
      v.setName(prop.getName());
      boolean _isConst = prop.isConst();
      boolean _not = (!_isConst);
      v.setWritable(_not);
      this._propertySemantics.adaptProperty(v, prop);
    };
    return ObjectExtensions.<ExecutionVariable>operator_doubleArrow(_createExecutionVariable, _function);
  }
  
  protected ExecutionSlot _createInstanceMemberByType(final Property prop, final EnumerationType type, final EObject parent) {
    // Same steps as the general property case; the dispatcher tests the enumeration pairing first,
    // so an enum-typed property lands here.
    ExecutionVariable _createExecutionVariable = this.createExecutionVariable(type);
    final Procedure1<ExecutionVariable> _function = (ExecutionVariable v) -> {
      v.setName(prop.getName());
      boolean _isConst = prop.isConst();
      boolean _not = (!_isConst);
      v.setWritable(_not);
      this._propertySemantics.adaptProperty(v, prop);
    };
    return ObjectExtensions.<ExecutionVariable>operator_doubleArrow(_createExecutionVariable, _function);
  }
  
  protected ExecutionSlot _createInstanceMemberByType(final Property prop, final ComplexType type, final EObject parent) {
    // A plain property of complex type holds only a reference, which starts as null. No instance
    // is created for it, unlike a Part.
    ReferenceSlot _createReferenceSlot = this.runtimeFactory.createReferenceSlot();
    final Procedure1<ReferenceSlot> _function = (ReferenceSlot s) -> {
      s.setName(prop.getName());
      s.setType(type);
      boolean _isConst = prop.isConst();
      boolean _not = (!_isConst);
      s.setWritable(_not);
      s.setReference(null);
      this._propertySemantics.adaptProperty(s, prop);
    };
    return ObjectExtensions.<ReferenceSlot>operator_doubleArrow(_createReferenceSlot, _function);
  }
  
  /**
   * A part gets a full instance of its complex type, named after the part.
   */
  protected ExecutionSlot _createInstanceMemberByType(final Part prop, final ComplexType type, final EObject parent) {
    // The part's inferred type goes through createNewInstance, so a complete instance is built,
    // added to the heap and sent "init" before it is renamed to the part name here. The cast
    // relies on that route returning a slot, which holds for complex, array and map results.
    ITypeSystemInferrer.InferenceResult _infer = this._iTypeSystemInferrer.infer(prop);
    Object _newInstance = this.createNewInstance(_infer);
    final Procedure1<ExecutionSlot> _function = (ExecutionSlot s) -> {
      s.setName(prop.getName());
      s.setType(type);
      boolean _isConst = prop.isConst();
      boolean _not = (!_isConst);
      s.setWritable(_not);
      this._propertySemantics.adaptProperty(s, prop);
    };
    return ObjectExtensions.<ExecutionSlot>operator_doubleArrow(((ExecutionSlot) _newInstance), _function);
  }
  
  protected ExecutionSlot _createInstanceMemberByType(final Event event, final Type type, final EObject parent) {
    // The slot type is the declared event type, while the default value uses the inferred type
    // passed in. Direction is carried over by looking up the runtime Direction with the same
    // integer value.
    ExecutionEvent _createExecutionEvent = this.runtimeFactory.createExecutionEvent();
    final Procedure1<ExecutionEvent> _function = (ExecutionEvent it) -> {
      it.setName(event.getName());
      it.setType(event.getType());
      Object _defaultValue = this.defaultValue(type);
      it.setValue(_defaultValue);
      it.setDirection(Direction.get(event.getDirection().getValue()));
      this._eventSemantics.adaptEvent(it, event);
    };
    return ObjectExtensions.<ExecutionEvent>operator_doubleArrow(_createExecutionEvent, _function);
  }
  
  protected ExecutionSlot _createInstanceMemberByType(final Event event, final Void type, final EObject parent) {
    // Used for events without a type; no value is assigned, only name, type, direction and the
    // event adapter.
    ExecutionEvent _createExecutionEvent = this.runtimeFactory.createExecutionEvent();
    final Procedure1<ExecutionEvent> _function = (ExecutionEvent it) -> {
      it.setName(event.getName());
      it.setType(event.getType());
      it.setDirection(Direction.get(event.getDirection().getValue()));
      this._eventSemantics.adaptEvent(it, event);
    };
    return ObjectExtensions.<ExecutionEvent>operator_doubleArrow(_createExecutionEvent, _function);
  }
  
  protected ExecutionSlot _createInstanceMemberByType(final Event event, final ComplexType type, final EObject parent) {
    // An event carrying a complex payload stores it as a reference, which starts as null.
    ReferenceExecutionEvent _createReferenceExecutionEvent = this.runtimeFactory.createReferenceExecutionEvent();
    final Procedure1<ReferenceExecutionEvent> _function = (ReferenceExecutionEvent it) -> {
      it.setName(event.getName());
      it.setType(type);
      it.setDirection(Direction.get(event.getDirection().getValue()));
      it.setReference(null);
      this._eventSemantics.adaptEvent(it, event);
    };
    return ObjectExtensions.<ReferenceExecutionEvent>operator_doubleArrow(_createReferenceExecutionEvent, _function);
  }
  
  /**
   * Builds a hidden function object on the heap with its body wrapped in a FunctionInstance and
   * then sends it "init". The specifier is set first because the name on the next lines reads the
   * type from it; with the counter at 2 and a function type named "function" the slot becomes
   * "function#2".
   */
  protected CompositeSlot createNewFunctionObject(final Expression body) {
    CompositeSlot _createCompositeSlot = this.runtimeFactory.createCompositeSlot();
    final Procedure1<CompositeSlot> _function = (CompositeSlot it) -> {
      it.setTypeSpecifier(this.typeBuilder._typeSpecifier(this.typeBuilder._function()));
      StringConcatenation _builder = new StringConcatenation();
      String _name = it.getType().getName();
      _builder.append(_name);
      _builder.append("#");
      long _newInstanceId = this.newInstanceId();
      _builder.append(Long.valueOf(_newInstanceId));
      it.setName(_builder.toString());
      it.setFqName(it.getName());
      it.setVisible(false);
    };
    final CompositeSlot slot = ObjectExtensions.<CompositeSlot>operator_doubleArrow(_createCompositeSlot, _function);
    List<ExecutionSlot> _slots = this.slots(this.heap());
    _slots.add(slot);
    FunctionInstance _functionInstance = new FunctionInstance();
    final Procedure1<FunctionInstance> _function_1 = (FunctionInstance it) -> {
      this.injector.injectMembers(it);
      it.setUp(slot, body, this.instanceContext, this);
    };
    final FunctionInstance instance = ObjectExtensions.<FunctionInstance>operator_doubleArrow(_functionInstance, _function_1);
    this._instanceSemantics.adaptInstance(slot, instance);
    this.instanceContext._invoke(slot, "init");
    return slot;
  }
  
  /**
   * Element slots are added only when an array size is known and greater than zero. For size 3 the
   * composite gets children "[0]", "[1]" and "[2]"; an absent or zero size leaves it empty. The
   * array is then hidden, placed on the heap, given an ArrayInstance and sent "init".
   */
  protected CompositeSlot createNewArray(final ITypeSystemInferrer.InferenceResult inferenceResult) {
    CompositeSlot _createCompositeSlot = this.runtimeFactory.createCompositeSlot();
    final Procedure1<CompositeSlot> _function = (CompositeSlot it) -> {
      it.setTypeSpecifier(inferenceResult.asTypeSpecifier());
      StringConcatenation _builder = new StringConcatenation();
      String _name = it.getType().getName();
      _builder.append(_name);
      _builder.append("#");
      long _newInstanceId = this.newInstanceId();
      _builder.append(Long.valueOf(_newInstanceId));
      it.setName(_builder.toString());
      it.setFqName(it.getName());
      it.setVisible(false);
      if ((inferenceResult.getArraySize().isPresent() && (inferenceResult.getArraySize().get().intValue() > 0))) {
        List<ExecutionSlot> _iterable = it.getSlots();
        Iterable<ExecutionSlot> _createArraySlots = this.createArraySlots(inferenceResult);
        Iterables.<ExecutionSlot>addAll(_iterable, _createArraySlots);
      }
    };
    final CompositeSlot instance = ObjectExtensions.<CompositeSlot>operator_doubleArrow(_createCompositeSlot, _function);
    List<ExecutionSlot> _slots = this.slots(this.heap());
    _slots.add(instance);
    this._instanceSemantics.adaptInstance(instance, this.createArrayInstance(instance));
    this.instanceContext._invoke(instance, "init");
    return instance;
  }
  
  /**
   * Same pattern as the other instance builders: inject the fields, then set up with the memory
   * slot, the shared context and this factory.
   */
  protected IInterpreter.Instance createArrayInstance(final CompositeSlot instanceMemory) {
    ArrayInstance _arrayInstance = new ArrayInstance();
    final Procedure1<ArrayInstance> _function = (ArrayInstance it) -> {
      this.injector.injectMembers(it);
      it.setUp(instanceMemory, this.instanceContext, this);
    };
    return ObjectExtensions.<ArrayInstance>operator_doubleArrow(_arrayInstance, _function);
  }
  
  /**
   * Create a new slot for representing an array element.
   */
  public ExecutionSlot createSlotForCollectionElement(final ITypeSystemInferrer.InferenceResult elementTypeSpecifier) {
    // The cases are tested in order: an enumeration becomes a writable variable with its default;
    // a complex type that is an array or a value type gets a full new instance; any other complex
    // type gets a writable null reference; everything else gets a writable variable. The slot is
    // left unnamed here, and createArraySlots names and types it.
    final Type elementType = elementTypeSpecifier.getType();
    ExecutionSlot _switchResult = null;
    boolean _matched = false;
    if (elementType instanceof EnumerationType) {
      _matched=true;
      ExecutionVariable _createExecutionVariable = this.runtimeFactory.createExecutionVariable();
      final Procedure1<ExecutionVariable> _function = (ExecutionVariable it) -> {
        Object _defaultValue = this.defaultValue(elementType);
        Object _asValue = null;
        if (_defaultValue!=null) {
          _asValue=this._valueSemantics.asValue(_defaultValue);
        }
        it.setValue(_asValue);
        it.setWritable(true);
      };
      _switchResult = ObjectExtensions.<ExecutionVariable>operator_doubleArrow(_createExecutionVariable, _function);
    }
    if (!_matched) {
      if (elementType instanceof ComplexType) {
        if ((this.ts.isArray(elementTypeSpecifier.getType()) || this._iTypeSemantics.isValueType(elementType))) {
          _matched=true;
          // The inference result itself is passed to newInstance, so a nested array becomes a
          // nested array composite that is also registered on the heap and initialized.
          return ((ExecutionSlot) this.newInstance(elementTypeSpecifier));
        }
      }
    }
    if (!_matched) {
      if (elementType instanceof ComplexType) {
        _matched=true;
        ReferenceSlot _createReferenceSlot = this.runtimeFactory.createReferenceSlot();
        final Procedure1<ReferenceSlot> _function = (ReferenceSlot s) -> {
          s.setType(((ComplexType) elementType));
          s.setWritable(true);
          s.setReference(null);
        };
        _switchResult = ObjectExtensions.<ReferenceSlot>operator_doubleArrow(_createReferenceSlot, _function);
      }
    }
    if (!_matched) {
      ExecutionVariable _createExecutionVariable_1 = this.runtimeFactory.createExecutionVariable();
      final Procedure1<ExecutionVariable> _function_1 = (ExecutionVariable it) -> {
        Object _defaultValue = this.defaultValue(elementType);
        Object _asValue = null;
        if (_defaultValue!=null) {
          _asValue=this._valueSemantics.asValue(_defaultValue);
        }
        it.setValue(_asValue);
        it.setWritable(true);
      };
      _switchResult = ObjectExtensions.<ExecutionVariable>operator_doubleArrow(_createExecutionVariable_1, _function_1);
    }
    return _switchResult;
  }
  
  /**
   * Creates one element slot per index of the array size.
   */
  public Iterable<ExecutionSlot> createArraySlots(final ITypeSystemInferrer.InferenceResult specifier) {
    // The array size must be present, or get() on the empty optional throws. The range runs from 0
    // to size-1 inclusive, and createNewArray calls this only for a positive size. The element
    // type is the first binding of the array type. The mapped iterable is lazy, so every iteration
    // creates fresh slots; createNewArray consumes it once through addAll.
    Integer _get = specifier.getArraySize().get();
    int _minus = ((_get).intValue() - 1);
    IntegerRange _upTo = new IntegerRange(0, _minus);
    final Function1<Integer, ExecutionSlot> _function = (Integer current) -> {
      ExecutionSlot _createSlotForCollectionElement = this.createSlotForCollectionElement(IterableExtensions.<ITypeSystemInferrer.InferenceResult>head(specifier.getBindings()));
      final Procedure1<ExecutionSlot> _function_1 = (ExecutionSlot it) -> {
        StringConcatenation _builder = new StringConcatenation();
        _builder.append("[");
        _builder.append(current);
        _builder.append("]");
        it.setName(_builder.toString());
        it.setType(IterableExtensions.<ITypeSystemInferrer.InferenceResult>head(specifier.getBindings()).getType());
      };
      return ObjectExtensions.<ExecutionSlot>operator_doubleArrow(_createSlotForCollectionElement, _function_1);
    };
    return IterableExtensions.<Integer, ExecutionSlot>map(_upTo, _function);
  }
  
  /**
   * Built like an array without element slots: entries are left to the MapInstance. No visibility
   * is set here, unlike arrays and function objects.
   */
  protected CompositeSlot createNewMap(final ITypeSystemInferrer.InferenceResult inferenceResult) {
    CompositeSlot _createCompositeSlot = this.runtimeFactory.createCompositeSlot();
    final Procedure1<CompositeSlot> _function = (CompositeSlot it) -> {
      it.setTypeSpecifier(inferenceResult.asTypeSpecifier());
      StringConcatenation _builder = new StringConcatenation();
      String _name = it.getType().getName();
      _builder.append(_name);
      _builder.append("#");
      long _newInstanceId = this.newInstanceId();
      _builder.append(Long.valueOf(_newInstanceId));
      it.setName(_builder.toString());
      it.setFqName(it.getName());
    };
    final CompositeSlot instance = ObjectExtensions.<CompositeSlot>operator_doubleArrow(_createCompositeSlot, _function);
    List<ExecutionSlot> _slots = this.slots(this.heap());
    _slots.add(instance);
    this._instanceSemantics.adaptInstance(instance, this.createMapInstance(instance));
    this.instanceContext._invoke(instance, "init");
    return instance;
  }
  
  /**
   * The map's runtime instance gets injected fields and then a setUp with its memory slot, the
   * context and this factory.
   */
  protected IInterpreter.Instance createMapInstance(final CompositeSlot instanceMemory) {
    MapInstance _mapInstance = new MapInstance();
    final Procedure1<MapInstance> _function = (MapInstance it) -> {
      this.injector.injectMembers(it);
      it.setUp(instanceMemory, this.instanceContext, this);
    };
    return ObjectExtensions.<MapInstance>operator_doubleArrow(_mapInstance, _function);
  }
  
  @Inject
  protected ITypeValueProvider typeValueProvider;
  
  /**
   * The provider's default is converted into the interpreter's value form; a null default stays
   * null without calling asValue.
   */
  protected Object defaultValue(final Type t) {
    Object _defaultValue = this.typeValueProvider.defaultValue(t);
    Object _asValue = null;
    if (_defaultValue!=null) {
      _asValue=this._valueSemantics.asValue(_defaultValue);
    }
    return _asValue;
  }
  
  /**
   * The child's name must already be set, since its fqName is built from the parent's fqName and
   * that name. A parent "com.x" and a child "speed" give "com.x.speed".
   */
  protected void add(final CompositeSlot it, final ExecutionSlot child) {
    it.getSlots().add(child);
    StringConcatenation _builder = new StringConcatenation();
    String _fqName = it.getFqName();
    _builder.append(_fqName);
    _builder.append(".");
    String _name = child.getName();
    _builder.append(_name);
    child.setFqName(_builder.toString());
  }
  
  /**
   * Fallback for a parent that is not a CompositeSlot: the empty list cannot be changed, so only a
   * CompositeSlot heap accepts new slots.
   */
  protected List<ExecutionSlot> _slots(final Object it) {
    return Collections.<ExecutionSlot>unmodifiableList(CollectionLiterals.<ExecutionSlot>newArrayList());
  }
  
  /**
   * Returns the live child list, so additions through it change the slot itself.
   */
  protected List<ExecutionSlot> _slots(final CompositeSlot it) {
    return it.getSlots();
  }
  
  /**
   * Public copy entry. Reference slots are tested first, then composites, then any other execution
   * slot; anything else throws InterpreterException.
   */
  public Object copyInstance(final Object instance) {
    return doCopy(instance);
  }
  
  /**
   * Reached for non-slot objects; the message names the class that cannot be copied.
   */
  protected ExecutionSlot _doCopy(final Object instance) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("Don\'t know how to copy instance of type ");
    Class<?> _class = null;
    if (instance!=null) {
      _class=instance.getClass();
    }
    String _name = _class.getName();
    _builder.append(_name);
    _builder.append(" ! ");
    throw new InterpreterException(_builder.toString());
  }
  
  protected ExecutionSlot _doCopy(final CompositeSlot slot) {
    CompositeSlot _copy = EcoreUtil.copy(slot);
    final Procedure1<CompositeSlot> _function = (CompositeSlot it) -> {
      String _name = slot.getName();
      String _plus = (_name + "@copy");
      it.setName(_plus);
      IInterpreter.Instance _instance = this._instanceSemantics.instance(slot);
      if ((_instance != null)) {
        IInterpreter.Instance _instance_1 = this._instanceSemantics.instance(slot);
        this.cloneInstance(_instance_1, it);
      }
    };
    return ObjectExtensions.<CompositeSlot>operator_doubleArrow(_copy, _function);
  }
  
  /**
   * The copy is pointed explicitly at the original's target, so both slots refer to the same
   * object rather than to a duplicate of it.
   */
  protected ExecutionSlot _doCopy(final ReferenceSlot slot) {
    ReferenceSlot _copy = EcoreUtil.copy(slot);
    final Procedure1<ReferenceSlot> _function = (ReferenceSlot it) -> {
      it.setReference(slot.getReference());
    };
    return ObjectExtensions.<ReferenceSlot>operator_doubleArrow(_copy, _function);
  }
  
  /**
   * Plain slots such as variables and events need only the EMF copy of their attributes.
   */
  protected ExecutionSlot _doCopy(final ExecutionSlot slot) {
    return EcoreUtil.<ExecutionSlot>copy(slot);
  }
  
  /**
   * Catch all: nothing to clone.
   */
  protected Object _cloneInstance(final Object it, final ExecutionSlot slot) {
    // The return value of every cloneInstance overload is ignored by its caller.
    return null;
  }
  
  protected Object _cloneInstance(final ResolvingRuntimeInstance it, final CompositeSlot slot) {
    // The clone is set up with the copied slot and the original's execution context, then attached
    // to the copy, so the copy's behaviour works on its own memory rather than the original's.
    Object _clone = it.clone();
    final ResolvingRuntimeInstance cloneInstance = ((ResolvingRuntimeInstance) _clone);
    cloneInstance.setUp(slot, it.getExecutionContext());
    this._instanceSemantics.adaptInstance(slot, cloneInstance);
    return null;
  }
  
  /**
   * @return the slot for the global heap
   */
  protected Object heap() {
    // Read afresh on each call rather than cached, so callers always get the heap of the current
    // context.
    return this.instanceContext.getHeap();
  }
  
  /**
   * Returns the global slot for a declaration, creating it on first request; any other non-null
   * argument yields null.
   */
  public Object provideInstance(final Object instance) {
    return doProvide(instance);
  }
  
  protected ExecutionSlot _doProvide(final Declaration declaration) {
    // The declaration's package path is walked from the globals slot, creating missing package
    // slots along the way. An existing child with the declaration's name is then reused; the match
    // is by name only and over every slot kind. A repeated call for the same declaration therefore
    // returns the same slot and does not queue its initialization again.
    final CompositeSlot pkgSlot = this.buildPackagePath(this._sRuntimeConcepts.globalsSlot(this.instanceContext), this.packagePath(declaration));
    Function1<ExecutionSlot, Boolean> _function = (ExecutionSlot s) -> {
      String _name = s.getName();
      String _name_1 = declaration.getName();
      return Boolean.valueOf(Objects.equals(_name, _name_1));
    };
    ExecutionSlot globalObjectSlot = IterableExtensions.<ExecutionSlot>findFirst(pkgSlot.getSlots(), _function);
    if ((globalObjectSlot == null)) {
      // A new slot gets its origin recorded before it is added under the package slot, so the
      // origin is already set when it becomes reachable.
      globalObjectSlot = this.contextInitializer.newInstance(declaration);
      this._originTracing.setOrigin(globalObjectSlot, declaration);
      pkgSlot.getSlots().add(globalObjectSlot);
      if ((declaration instanceof Property)) {
        Expression _initialValue = ((Property)declaration).getInitialValue();
        if ((_initialValue != null)) {
          // The context, target slot and package instance are captured in finals for the deferred
          // steps below, which run only when the context executes the queued step labelled, for
          // example, "initialize <a.b.speed>".
          final IInterpreter.Context ic = this.instanceContext;
          final ExecutionSlot slotToInitialize = globalObjectSlot;
          final IInterpreter.Instance pkgInstance = ic.instance(pkgSlot);
          String _fqName = globalObjectSlot.getFqName();
          String _plus = ("initialize <" + _fqName);
          final String label = (_plus + ">");
          final Runnable _function_1 = () -> {
            // The initial value is copied so the model's own expression is not handed to the
            // expression builder. The assignment is built around the copy and is not kept.
            final Expression initialValue = EcoreUtil2.<Expression>copy(((Property)declaration).getInitialValue());
            this._expressionBuilder._assign(this._expressionBuilder._ref(((Property)declaration)), initialValue);
            // Evaluation is scheduled only when the package slot carries a PackageInstance. The
            // expression is queued with that instance, then a step pops its result and resolves it
            // with get, and a ":=" step pops that value and stores it in the slot.
            if ((pkgInstance instanceof PackageInstance)) {
              ic._requestExecution(initialValue, pkgInstance);
              final Functions.Function0 _function_2 = () -> {
                return ic.get(ic.popValue());
              };
              ic._return("value", _function_2);
              final Runnable _function_3 = () -> {
                final Object value = ic.popValue();
                ic.set(slotToInitialize, value);
              };
              ic._execute(":=", _function_3);
            }
          };
          ic._execute(label, _function_1);
        }
      }
    }
    return globalObjectSlot;
  }
  
  /**
   * Non-declarations have no global slot.
   */
  protected ExecutionSlot _doProvide(final Object it) {
    return null;
  }
  
  /**
   * Folds over the packages in order, reusing a child CompositeSlot with the same name before
   * creating a visible one. For path [a, b] under the globals slot it returns globals/a/b. A new
   * package slot gets its origin recorded and a PackageInstance attached, but no fqName, members
   * or "init" are set up here.
   */
  protected CompositeSlot buildPackagePath(final CompositeSlot it, final List<com.syvilia.base.types.Package> path) {
    final Function2<CompositeSlot,com.syvilia.base.types.Package,CompositeSlot> _function = (CompositeSlot slot, com.syvilia.base.types.Package pkg) -> {
      final Function1<CompositeSlot, Boolean> _function_1 = (CompositeSlot it_1) -> {
        String _name = it_1.getName();
        String _name_1 = pkg.getName();
        return Boolean.valueOf(Objects.equals(_name, _name_1));
      };
      CompositeSlot pkgSlot = IterableExtensions.<CompositeSlot>head(IterableExtensions.<CompositeSlot>filter(Iterables.<CompositeSlot>filter(slot.getSlots(), CompositeSlot.class), _function_1));
      if ((pkgSlot == null)) {
        CompositeSlot _createCompositeSlot = this.runtimeFactory.createCompositeSlot();
        final Procedure1<CompositeSlot> _function_2 = (CompositeSlot it_1) -> {
          it_1.setName(pkg.getName());
          it_1.setVisible(true);
          List<ExecutionSlot> _slots = slot.getSlots();
          _slots.add(it_1);
        };
        pkgSlot = ObjectExtensions.<CompositeSlot>operator_doubleArrow(_createCompositeSlot, _function_2);
        this._originTracing.setOrigin(pkgSlot, pkg);
        this._instanceSemantics.adaptInstance(pkgSlot, this.createPackageInstance(pkgSlot, pkg));
      }
      return pkgSlot;
    };
    return IterableExtensions.<com.syvilia.base.types.Package, CompositeSlot>fold(path, it, _function);
  }
  
  protected List<com.syvilia.base.types.Package> _packagePath(final Declaration it) {
    // A declaration's path is the path of its container, so a feature inside a type inside package
    // "a" resolves to [a].
    EObject _eContainer = it.eContainer();
    return this.packagePath(_eContainer);
  }
  
  protected List<com.syvilia.base.types.Package> _packagePath(final com.syvilia.base.types.Package it) {
    // A package marked as having no namespace yields an empty path, which also drops every
    // enclosing package. Otherwise the ancestors come first and the package last, so package b
    // inside package a gives [a, b].
    if (this._namespaceAnnotations.isNoNamespace(it)) {
      return Collections.<com.syvilia.base.types.Package>unmodifiableList(CollectionLiterals.<com.syvilia.base.types.Package>newArrayList());
    } else {
      final ArrayList<com.syvilia.base.types.Package> pathList = new ArrayList<com.syvilia.base.types.Package>();
      final Procedure1<ArrayList<com.syvilia.base.types.Package>> _function = (ArrayList<com.syvilia.base.types.Package> l) -> {
        EObject _eContainer = it.eContainer();
        Iterable<com.syvilia.base.types.Package> _packagePath = this.packagePath(_eContainer);
        Iterables.<com.syvilia.base.types.Package>addAll(l, _packagePath);
        l.add(it);
      };
      return ObjectExtensions.<ArrayList<com.syvilia.base.types.Package>>operator_doubleArrow(pathList, _function);
    }
  }
  
  /**
   * Containers that are neither packages nor declarations end the upward walk with an empty path.
   */
  protected List<com.syvilia.base.types.Package> _packagePath(final Object it) {
    return Collections.<com.syvilia.base.types.Package>unmodifiableList(CollectionLiterals.<com.syvilia.base.types.Package>newArrayList());
  }
  
  /**
   * A null container, reached at the top of the model tree, ends the walk with an empty path.
   */
  protected List<com.syvilia.base.types.Package> _packagePath(final Void it) {
    return Collections.<com.syvilia.base.types.Package>unmodifiableList(CollectionLiterals.<com.syvilia.base.types.Package>newArrayList());
  }
  
  /**
   * ComplexType is tested before the other declaration kinds, and InferenceResult before the
   * catch-all. A null argument raises IllegalArgumentException instead of the InterpreterException
   * the fallback throws.
   */
  @XbaseGenerated
  protected Object createNewInstance(final Object it) {
    if (it instanceof ComplexType) {
      return _createNewInstance((ComplexType)it);
    } else if (it instanceof Event) {
      return _createNewInstance((Event)it);
    } else if (it instanceof Property) {
      return _createNewInstance((Property)it);
    } else if (it instanceof com.syvilia.base.types.Package) {
      return _createNewInstance((com.syvilia.base.types.Package)it);
    } else if (it instanceof LambdaExpression) {
      return _createNewInstance((LambdaExpression)it);
    } else if (it instanceof TypeSpecifier) {
      return _createNewInstance((TypeSpecifier)it);
    } else if (it instanceof ITypeSystemInferrer.InferenceResult) {
      return _createNewInstance((ITypeSystemInferrer.InferenceResult)it);
    } else if (it != null) {
      return _createNewInstance(it);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it).toString());
    }
  }
  
  /**
   * Each specific pairing needs a matching second argument. A type that pairs with an
   * InferenceResult but is not an enumeration, complex or primitive type, or that is null, ends in
   * IllegalArgumentException rather than the InterpreterException fallback.
   */
  @XbaseGenerated
  protected Object createNewInstance(final Object type, final Object ts) {
    if (type instanceof EnumerationType
         && ts instanceof ITypeSystemInferrer.InferenceResult) {
      return _createNewInstance((EnumerationType)type, (ITypeSystemInferrer.InferenceResult)ts);
    } else if (type instanceof TypeParameter
         && ts instanceof TypeSpecifier) {
      return _createNewInstance((TypeParameter)type, (TypeSpecifier)ts);
    } else if (type instanceof ComplexType
         && ts instanceof ITypeSystemInferrer.InferenceResult) {
      return _createNewInstance((ComplexType)type, (ITypeSystemInferrer.InferenceResult)ts);
    } else if (type instanceof PrimitiveType
         && ts instanceof ITypeSystemInferrer.InferenceResult) {
      return _createNewInstance((PrimitiveType)type, (ITypeSystemInferrer.InferenceResult)ts);
    } else if (type != null
         && ts instanceof TypeSpecifier) {
      return _createNewInstance(type, (TypeSpecifier)ts);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(type, ts).toString());
    }
  }
  
  /**
   * Declarations get their meta-feature slots; any other element gets an empty list, and null
   * raises IllegalArgumentException.
   */
  @XbaseGenerated
  public List<ExecutionSlot> createMetaFeatureInstanceMember(final EObject it, final EObject parent) {
    if (it instanceof Declaration) {
      return _createMetaFeatureInstanceMember((Declaration)it, parent);
    } else if (it != null) {
      return _createMetaFeatureInstanceMember(it, parent);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it, parent).toString());
    }
  }
  
  /**
   * The order decides the overlap: an enumeration under a package and a property under a complex
   * type are matched before the general cases. Complex types come before events, operations,
   * properties and reactions. A null declaration or null parent raises IllegalArgumentException.
   */
  @XbaseGenerated
  public ExecutionSlot doCreateInstanceMember(final Declaration prop, final EObject parent) {
    if (prop instanceof EnumerationType
         && parent instanceof com.syvilia.base.types.Package) {
      return _doCreateInstanceMember((EnumerationType)prop, (com.syvilia.base.types.Package)parent);
    } else if (prop instanceof Property
         && parent instanceof ComplexType) {
      return _doCreateInstanceMember((Property)prop, (ComplexType)parent);
    } else if (prop instanceof ComplexType
         && parent != null) {
      return _doCreateInstanceMember((ComplexType)prop, parent);
    } else if (prop instanceof Event
         && parent != null) {
      return _doCreateInstanceMember((Event)prop, parent);
    } else if (prop instanceof Operation
         && parent != null) {
      return _doCreateInstanceMember((Operation)prop, parent);
    } else if (prop instanceof Property
         && parent != null) {
      return _doCreateInstanceMember((Property)prop, parent);
    } else if (prop instanceof Reaction
         && parent != null) {
      return _doCreateInstanceMember((Reaction)prop, parent);
    } else if (prop != null
         && parent != null) {
      return _doCreateInstanceMember(prop, parent);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(prop, parent).toString());
    }
  }
  
  /**
   * Part is tested before Property, and enumeration and complex types before the general type. An
   * event with a null type goes to the Void overload, while any other declaration with a null type
   * raises IllegalArgumentException.
   */
  @XbaseGenerated
  protected ExecutionSlot createInstanceMemberByType(final Declaration prop, final Type type, final EObject parent) {
    if (prop instanceof Part
         && type instanceof ComplexType) {
      return _createInstanceMemberByType((Part)prop, (ComplexType)type, parent);
    } else if (prop instanceof Property
         && type instanceof EnumerationType) {
      return _createInstanceMemberByType((Property)prop, (EnumerationType)type, parent);
    } else if (prop instanceof Event
         && type instanceof ComplexType) {
      return _createInstanceMemberByType((Event)prop, (ComplexType)type, parent);
    } else if (prop instanceof Property
         && type instanceof ComplexType) {
      return _createInstanceMemberByType((Property)prop, (ComplexType)type, parent);
    } else if (prop instanceof Event
         && type != null) {
      return _createInstanceMemberByType((Event)prop, type, parent);
    } else if (prop instanceof Property
         && type != null) {
      return _createInstanceMemberByType((Property)prop, type, parent);
    } else if (prop instanceof Event
         && type == null) {
      return _createInstanceMemberByType((Event)prop, (Void)null, parent);
    } else if (prop != null
         && type != null) {
      return _createInstanceMemberByType(prop, type, parent);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(prop, type, parent).toString());
    }
  }
  
  /**
   * Only a CompositeSlot yields its live child list; other objects get an empty list, and null
   * raises IllegalArgumentException.
   */
  @XbaseGenerated
  protected List<ExecutionSlot> slots(final Object it) {
    if (it instanceof CompositeSlot) {
      return _slots((CompositeSlot)it);
    } else if (it != null) {
      return _slots(it);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it).toString());
    }
  }
  
  /**
   * The order matters: ReferenceSlot and CompositeSlot are tested before the general
   * ExecutionSlot, so each keeps its own copy behaviour.
   */
  @XbaseGenerated
  protected ExecutionSlot doCopy(final Object slot) {
    if (slot instanceof ReferenceSlot) {
      return _doCopy((ReferenceSlot)slot);
    } else if (slot instanceof CompositeSlot) {
      return _doCopy((CompositeSlot)slot);
    } else if (slot instanceof ExecutionSlot) {
      return _doCopy((ExecutionSlot)slot);
    } else if (slot != null) {
      return _doCopy(slot);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(slot).toString());
    }
  }
  
  /**
   * Only a ResolvingRuntimeInstance paired with a CompositeSlot is cloned; any other non-null pair
   * is a no-op, and a null argument raises IllegalArgumentException.
   */
  @XbaseGenerated
  protected Object cloneInstance(final Object it, final ExecutionSlot slot) {
    if (it instanceof ResolvingRuntimeInstance
         && slot instanceof CompositeSlot) {
      return _cloneInstance((ResolvingRuntimeInstance)it, (CompositeSlot)slot);
    } else if (it != null
         && slot != null) {
      return _cloneInstance(it, slot);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it, slot).toString());
    }
  }
  
  /**
   * Declarations are looked up or created under the globals slot; other objects give null, and
   * null raises IllegalArgumentException.
   */
  @XbaseGenerated
  protected ExecutionSlot doProvide(final Object it) {
    if (it instanceof Declaration) {
      return _doProvide((Declaration)it);
    } else if (it != null) {
      return _doProvide(it);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it).toString());
    }
  }
  
  /**
   * Null is handled explicitly, so walking up past the root container returns an empty path
   * instead of throwing.
   */
  @XbaseGenerated
  protected List<com.syvilia.base.types.Package> packagePath(final Object it) {
    if (it instanceof com.syvilia.base.types.Package) {
      return _packagePath((com.syvilia.base.types.Package)it);
    } else if (it instanceof Declaration) {
      return _packagePath((Declaration)it);
    } else if (it == null) {
      return _packagePath((Void)null);
    } else {
      return _packagePath(it);
    }
  }
}
