/*
 * Represents a function value at run time: setUp stores the body expression, looks up the
 * "function" type and its enclosing package, and appends a reference slot named "owner" to the
 * instance's slots. Invoking the operation named "apply" evaluates the stored body as an operation
 * executed for whatever that slot references, with no arguments, and all other invocations go to
 * RuntimeInstance. setUp has to run before setOwner, getOwner or apply, since each of them
 * dereferences the owner slot it creates.
 */
package com.syvilia.base.expressions.interpreter.types;

import com.syvilia.base.expressions.expressions.ArgumentExpression;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Expression;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Type;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ReferenceSlot;
import com.syvilia.sct.model.sruntime.SRuntimeFactory;

import java.util.List;
import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

@SuppressWarnings("all")
public class FunctionInstance extends RuntimeInstance {
  @Extension
  protected SRuntimeFactory runtimeFactory = SRuntimeFactory.eINSTANCE;
  
  protected Expression behavior;
  
  protected ComplexType functionType;
  
  protected com.syvilia.base.types.Package declarationPackage;
  
  /**
   * Created in setUp and also added to the instance's slot list, so the owner travels with the
   * runtime instance; later only its reference changes.
   */
  protected ReferenceSlot owner;
  
  public void setUp(final CompositeSlot instance, final Expression exp, final IInterpreter.Context context, final IInstanceFactory factory) {
    super.setUp(instance, context, factory);
    this.behavior = exp;
    Type _type = this._iTypeSystem.getType("function");
    // The cast assumes the type system models "function" as a ComplexType; its eContainer is then
    // taken as the declaration package.
    this.functionType = ((ComplexType) _type);
    EObject _eContainer = this.functionType.eContainer();
    this.declarationPackage = ((com.syvilia.base.types.Package) _eContainer);
    final Procedures.Procedure1<ReferenceSlot> _function = (ReferenceSlot it) -> {
      it.setName("owner");
      String _name = it.getName();
      // The qualified name is just "owner", without any prefix from the enclosing instance.
      it.setFqName(_name);
      List<ExecutionSlot> _slots = instance.getSlots();
      _slots.add(it);
    };
    ReferenceSlot _doubleArrow = ObjectExtensions.<ReferenceSlot>operator_doubleArrow(this.runtimeFactory.createReferenceSlot(), _function);
    this.owner = _doubleArrow;
  }
  
  @Override
  public com.syvilia.base.types.Package declarationPackage() {
    return this.declarationPackage;
  }
  
  @Override
  public Iterable<Declaration> declarations() {
    return this.functionType.getAllFeatures();
  }
  
  public void setOwner(final ExecutionSlot owner) {
    this.owner.setReference(owner);
  }
  
  public ExecutionSlot getOwner() {
    return this.owner.getReference();
  }
  
  @Override
  protected void _doInvoke(final ArgumentExpression expr) {
    boolean _matched = false;
    EObject _featureOrReference = this.featureOrReference(expr);
    if (_featureOrReference instanceof Operation) {
      final Operation operation = (Operation)_featureOrReference;
      String _name = operation.getName();
      // Only an operation named "apply" is handled here; other operations and non-operation
      // features fall through to the superclass.
      if (Objects.equals("apply", _name)) {
        _matched=true;
        this.apply();
      }
    }
    if (!_matched) {
      super._doInvoke(expr);
    }
  }
  
  protected void apply() {
    final Runnable _function = () -> {
      this._delegate(this.behavior);
    };
    // The referenced owner is the target of the execution, labelled "lambda.apply()"; the body
    // itself is evaluated through _delegate inside that call.
    this._executeOperation(this.owner.getReference(), "lambda.apply()", CollectionLiterals.<Object>emptyList(), _function);
  }
  
  @Override
  @XbaseGenerated
  public void doInvoke(final Object expr) {
    // Operation is tested before ArgumentExpression, a null goes to the Void overload and anything
    // else to the Object overload.
    if (expr instanceof Operation) {
      _doInvoke((Operation)expr);
      return;
    } else if (expr instanceof ArgumentExpression) {
      _doInvoke((ArgumentExpression)expr);
      return;
    } else if (expr == null) {
      _doInvoke((Void)null);
      return;
    } else {
      _doInvoke(expr);
      return;
    }
  }
}
