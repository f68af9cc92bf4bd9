/*
 * Gives write access to one property slot: set stores the value through ValueSemantics, then runs
 * every property-changed notification operation found for that property. Each notification is
 * invoked on the instance that owns the slot, inside the context's _try with a label naming the
 * property and an error handler that wraps any Throwable it receives in an InterpreterException
 * and throws it.
 */
package com.syvilia.base.expressions.interpreter.types;

import com.google.inject.Inject;
import com.syvilia.base.model.bindings.PropertyChangedNotification;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InterpreterException;
import com.syvilia.base.expressions.interpreter.base.ValueSemantics;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Property;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class PropertyInstance implements IInterpreter.Property {
  @Inject
  @Extension
  protected ValueSemantics _valueSemantics;
  
  @Inject
  @Extension
  protected PropertyChangedNotification _propertyChangedNotification;
  
  @Extension
  protected IInterpreter.Context context;
  
  protected ExecutionSlot slot;
  
  protected Property property;
  
  public void setUp(final ExecutionSlot propSlot, final Property prop, final IInterpreter.Context context) {
    this.context = context;
    this.property = prop;
    this.slot = propSlot;
  }
  
  @Override
  public void get() {
    throw new UnsupportedOperationException("TODO: should not be used yet");
  }
  
  @Override
  public void set(final Object value) {
    this._valueSemantics.setValue(this.slot, value);
    // The value is written before notifying, so handlers read the new value.
    this.notifyPropertyChange(value);
  }
  
  protected void notifyPropertyChange(final Object value) {
    final List<Operation> notifications = this._propertyChangedNotification.changedNotifications(this.property);
    // No owner lookup or invocation happens when the property has no notifications.
    if (!notifications.isEmpty()) {
      final Consumer<Operation> _function = (Operation it) -> {
        // The owner instance is looked up from the context once per notification operation.
        final IInterpreter.Instance propertyOwner = this.context.instance(this.slot);
        String _name = this.property.getName();
        String _plus = ("notifyPropertyChanged " + _name);
        final Runnable _function_1 = () -> {
          propertyOwner.invoke(this.slot, it);
        };
        final Procedures.Procedure1<Throwable> _function_2 = (Throwable it_1) -> {
          throw new InterpreterException(it_1);
        };
        this.context._try(_plus, _function_1, _function_2);
      };
      notifications.forEach(_function);
    }
  }
}
