package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

import java.util.Objects;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * Accessors for the well-known composite slots kept on the context heap.
 */
public class SRuntimeConcepts {
  public CompositeSlot globalsSlot(final IInterpreter.Context context) {
    return this.compositeSlotByName(context.getHeap(), "#globals");
  }
  
  public CompositeSlot jobsSlot(final IInterpreter.Context context) {
    return this.compositeSlotByName(context.getHeap(), "#jobs");
  }
  
  /**
   * Returns null when the parent is not composite or no child has exactly this name. Only the
   * simple name is compared. It also returns null when the first child with the name is not
   * composite; later children are not tried.
   */
  public CompositeSlot compositeSlotByName(final Object parent, final String name) {
    Object _xifexpression = null;
    if ((parent instanceof CompositeSlot)) {
      final Functions.Function1<ExecutionSlot, Boolean> _function = (ExecutionSlot e) -> {
        final String it = e.getName();
        return Boolean.valueOf(Objects.equals(it, name));
      };
      final ExecutionSlot slot = IterableExtensions.<ExecutionSlot>findFirst(((CompositeSlot)parent).getSlots(), _function);
      Object _xifexpression_1 = null;
      if ((slot instanceof CompositeSlot)) {
        _xifexpression_1 = slot;
      } else {
        _xifexpression_1 = null;
      }
      _xifexpression = _xifexpression_1;
    } else {
      _xifexpression = null;
    }
    return ((CompositeSlot) _xifexpression);
  }
}
