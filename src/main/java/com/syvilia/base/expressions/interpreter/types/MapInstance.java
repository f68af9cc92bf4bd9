/*
 * Implements the built-in map type on top of a composite slot: each entry is a child ExecutionSlot
 * whose key holds the map key and whose name is that key's string form. Invoked operations are
 * matched by name in _doInvoke, and each handler pops its arguments from the context's value stack
 * and pushes its result, so for put the key must lie beneath the value. Symbol lookup on the map
 * is sent to slotByKey, and assigning another composite to the map's own slot replaces all entries
 * with copies of that composite's children. Unknown operations fall back to RuntimeInstance, and
 * writes to other slots go to ValueSemantics.
 */
package com.syvilia.base.expressions.interpreter.types;

import com.google.inject.Inject;
import com.syvilia.base.expressions.expressions.ArgumentExpression;
import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ExecutionVariable;
import com.syvilia.sct.model.sruntime.ReferenceSlot;
import com.syvilia.sct.model.sruntime.SRuntimeFactory;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

@SuppressWarnings("all")
public class MapInstance extends RuntimeInstance {
  @Extension
  @Inject
  private ITypeSystem _iTypeSystem;
  
  @Extension
  protected SRuntimeFactory runtimeFactory = SRuntimeFactory.eINSTANCE;
  
  /**
   * Looked up in setUp; supplies the map's declarations and, through its container, the
   * declaration package.
   */
  protected ComplexType mapType;
  
  protected com.syvilia.base.types.Package declarationPackage;
  
  @Override
  public void setUp(final CompositeSlot instance, final IInterpreter.Context context, final IInstanceFactory factory) {
    super.setUp(instance, context, factory);
    Type _type = this._iTypeSystem.getType("map");
    this.mapType = ((ComplexType) _type);
    EObject _eContainer = this.mapType.eContainer();
    this.declarationPackage = ((com.syvilia.base.types.Package) _eContainer);
  }
  
  @Override
  public com.syvilia.base.types.Package declarationPackage() {
    return this.declarationPackage;
  }
  
  @Override
  public Iterable<Declaration> declarations() {
    return this.mapType.getAllFeatures();
  }
  
  @Override
  protected void _doInvoke(final ArgumentExpression expr) {
    // Each operation name is tested in turn; the first match sets _matched so later tests are
    // skipped, and if nothing matches, including when the feature is not an Operation, the
    // superclass handles the call.
    boolean _matched = false;
    EObject _featureOrReference = this.featureOrReference(expr);
    if (_featureOrReference instanceof Operation) {
      final Operation operation = (Operation)_featureOrReference;
      String _name = operation.getName();
      if (Objects.equals("put", _name)) {
        _matched=true;
        this.put();
      }
    }
    if (!_matched) {
      if (_featureOrReference instanceof Operation) {
        final Operation operation_1 = (Operation)_featureOrReference;
        String _name = operation_1.getName();
        if (Objects.equals("remove", _name)) {
          _matched=true;
          this.remove();
        }
      }
    }
    if (!_matched) {
      if (_featureOrReference instanceof Operation) {
        final Operation operation_1 = (Operation)_featureOrReference;
        String _name = operation_1.getName();
        if (Objects.equals("size", _name)) {
          _matched=true;
          this.size();
        }
      }
    }
    if (!_matched) {
      if (_featureOrReference instanceof Operation) {
        final Operation operation_1 = (Operation)_featureOrReference;
        String _name = operation_1.getName();
        if (Objects.equals("containsKey", _name)) {
          _matched=true;
          this.containsKey();
        }
      }
    }
    if (!_matched) {
      if (_featureOrReference instanceof Operation) {
        final Operation operation_1 = (Operation)_featureOrReference;
        String _name = operation_1.getName();
        if (Objects.equals("containsValue", _name)) {
          _matched=true;
          this.containsValue();
        }
      }
    }
    if (!_matched) {
      if (_featureOrReference instanceof Operation) {
        final Operation operation_1 = (Operation)_featureOrReference;
        String _name = operation_1.getName();
        if (Objects.equals("keys", _name)) {
          _matched=true;
          this.keys();
        }
      }
    }
    if (!_matched) {
      if (_featureOrReference instanceof Operation) {
        final Operation operation_1 = (Operation)_featureOrReference;
        String _name = operation_1.getName();
        if (Objects.equals("values", _name)) {
          _matched=true;
          this.values();
        }
      }
    }
    if (!_matched) {
      if (_featureOrReference instanceof Operation) {
        final Operation operation_1 = (Operation)_featureOrReference;
        String _name = operation_1.getName();
        if (Objects.equals("clear", _name)) {
          _matched=true;
          this.clear();
        }
      }
    }
    if (!_matched) {
      super._doInvoke(expr);
    }
  }
  
  protected void put() {
    // The value is popped before the key, so callers push the key first; with "a" then 1 pushed,
    // value is 1 and key is "a".
    final Object value = this.context.popValue();
    final Object key = this.context.popValue();
    // Goes through resolveSlot, which for a String key on this composite uses slotByKey; keys of
    // other types take the generic Object path.
    final Object existingSlot = this.resolveSlot(this.instanceSlot, key);
    // Example: put("a", 1) on an empty map adds an entry named "a" with key "a" and value 1, and
    // pushes NULL since nothing was replaced.
    if ((existingSlot == null)) {
      final Procedures.Procedure1<ExecutionVariable> _function = (ExecutionVariable it) -> {
        it.setValue(value);
        String _valueOf = String.valueOf(key);
        it.setName(_valueOf);
        it.setKey(key);
        it.setType(this._iTypeSystem.getType("any"));
      };
      final ExecutionVariable newSlot = ObjectExtensions.<ExecutionVariable>operator_doubleArrow(SRuntimeFactory.eINSTANCE.createExecutionVariable(), _function);
      List<ExecutionSlot> _slots = this.instanceSlot.getSlots();
      _slots.add(newSlot);
      this.context.pushValue(IInterpreter.NULL);
    } else {
      final Object oldValue = this.context.get(existingSlot);
      this._valueSemantics.setValue(existingSlot, value);
      this.context.pushValue(oldValue);
    }
  }
  
  /**
   * Pops the key and removes only the first entry whose key equals it. Pushes and returns true if
   * an entry was removed, false if none matched.
   */
  protected boolean remove() {
    final Object value = this.context.popValue();
    final Functions.Function1<ExecutionSlot, Boolean> _function = (ExecutionSlot slot) -> {
      Object _key = slot.getKey();
      return Boolean.valueOf(Objects.equals(_key, value));
    };
    // Objects.equals makes a null key match an entry whose key is null.
    final ExecutionSlot slotValue = IterableExtensions.<ExecutionSlot>findFirst(this.instanceSlot.getSlots(), _function);
    boolean removed = false;
    if ((slotValue != null)) {
      removed = this.instanceSlot.getSlots().remove(slotValue);
    }
    this.context.pushValue(Boolean.valueOf(removed));
    return removed;
  }
  
  protected void size() {
    List<ExecutionSlot> _slots = this.instanceSlot.getSlots();
    int _size = _slots.size();
    // Every child slot counts as an entry, so the result is the number of keys.
    this.context.pushValue(Integer.valueOf(_size));
  }
  
  protected void containsKey() {
    final Object key = this.context.popValue();
    final Functions.Function1<ExecutionSlot, Boolean> _function = (ExecutionSlot it) -> {
      Object _key = it.getKey();
      // Matches by key with Objects.equals, so an Integer 1 and a Long 1 are different keys.
      return Boolean.valueOf(Objects.equals(_key, key));
    };
    boolean _exists = IterableExtensions.<ExecutionSlot>exists(this.instanceSlot.getSlots(), _function);
    this.context.pushValue(Boolean.valueOf(_exists));
  }
  
  protected void containsValue() {
    final Object value = this.context.popValue();
    final Functions.Function1<ExecutionSlot, Boolean> _function = (ExecutionSlot it) -> {
      Object _value = it.getValue();
      // Compares the entries' stored values, not their keys; the scan stops at the first equal
      // value.
      return Boolean.valueOf(Objects.equals(_value, value));
    };
    boolean _exists = IterableExtensions.<ExecutionSlot>exists(this.instanceSlot.getSlots(), _function);
    this.context.pushValue(Boolean.valueOf(_exists));
  }
  
  protected void clear() {
    List<ExecutionSlot> _slots = this.instanceSlot.getSlots();
    // Removes every entry; unlike the other handlers it pushes nothing onto the value stack.
    _slots.clear();
  }
  
  protected void keys() {
    // The result is a fresh composite named "result" typed "any", filled in the map's entry order.
    final Procedures.Procedure1<CompositeSlot> _function = (CompositeSlot it) -> {
      it.setName("result");
      it.setType(this._iTypeSystem.getType("any"));
    };
    final CompositeSlot result = ObjectExtensions.<CompositeSlot>operator_doubleArrow(this.runtimeFactory.createCompositeSlot(), _function);
    final Consumer<ExecutionSlot> _function_1 = (ExecutionSlot slot) -> {
      final ExecutionSlot copy = (ExecutionSlot) this.factory.copyInstance(slot);
      Object _key = copy.getKey();
      // Each copy keeps its entry name but has its value replaced by its key, e.g. an entry "a"=1
      // yields a child "a" whose value is "a".
      copy.setValue(_key);
      List<ExecutionSlot> _slots = result.getSlots();
      _slots.add(copy);
    };
    List<ExecutionSlot> _slots = this.instanceSlot.getSlots();
    _slots.forEach(_function_1);
    this.context.pushValue(result);
  }
  
  protected void values() {
    final Procedures.Procedure1<CompositeSlot> _function = (CompositeSlot it) -> {
      it.setName("result");
      it.setType(this._iTypeSystem.getType("any"));
    };
    final CompositeSlot result = ObjectExtensions.<CompositeSlot>operator_doubleArrow(this.runtimeFactory.createCompositeSlot(), _function);
    final Procedures.Procedure2<ExecutionSlot, Integer> _function_1 = (ExecutionSlot slot, Integer index) -> {
      final ExecutionSlot copy = (ExecutionSlot) this.factory.copyInstance(slot);
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("[");
      // Copies are renamed by zero-based position, so entries a=1 and b=2 give children "[0]"=1
      // and "[1]"=2.
      _builder.append(index);
      _builder.append("]");
      copy.setName(_builder.toString());
      List<ExecutionSlot> _slots = result.getSlots();
      _slots.add(copy);
    };
    IterableExtensions.<ExecutionSlot>forEach(this.instanceSlot.getSlots(), _function_1);
    this.context.pushValue(result);
  }
  
  @Override
  public void set(final Object slot, final Object value) {
    // Identity comparison: only an assignment to this map's own slot is treated as whole-map
    // replacement; any other slot is written through ValueSemantics.
    if ((slot == this.instanceSlot)) {
      if ((slot instanceof CompositeSlot)) {
        // When the value is not a composite, the map's slot is left untouched.
        if ((value instanceof CompositeSlot)) {
          List<ExecutionSlot> _slots = ((CompositeSlot)slot).getSlots();
          // Existing entries are dropped first, then one copy per child of the value is appended,
          // carrying over that child's name and qualified name.
          _slots.clear();
          final Procedures.Procedure2<ExecutionSlot, Integer> _function = (ExecutionSlot s, Integer i) -> {
            List<ExecutionSlot> _slots_1 = ((CompositeSlot)slot).getSlots();
            final Procedures.Procedure1<ExecutionSlot> _function_1 = (ExecutionSlot it) -> {
              it.setName(s.getName());
              it.setFqName(s.getFqName());
            };
            ExecutionSlot _doubleArrow = ObjectExtensions.<ExecutionSlot>operator_doubleArrow((ExecutionSlot) this.factory.copyInstance(s), _function_1);
            _slots_1.add(_doubleArrow);
          };
          IterableExtensions.<ExecutionSlot>forEach(((CompositeSlot) value).getSlots(), _function);
        }
      }
    } else {
      this._valueSemantics.setValue(slot, value);
    }
  }
  
  @Override
  protected ExecutionSlot _resolveSlot(final CompositeSlot slot, final String symbol) {
    // Overrides the composite-with-String case so that symbol lookup on a map is delegated to
    // slotByKey.
    return this.slotByKey(slot, symbol);
  }
  
  @Override
  @XbaseGenerated
  public void doInvoke(final Object expr) {
    // Operation is checked before ArgumentExpression, null goes to the Void overload, everything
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
  
  @Override
  @XbaseGenerated
  public Object resolveSlot(final Object slot, final Object symbol) {
    // ReferenceSlot is tested before CompositeSlot, both only with a String symbol; other non-null
    // pairs take the Object overload, and a null slot or symbol throws IllegalArgumentException.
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
