/*
 * Finds the heap's composite children named "#globals" and "#jobs" by exact simple name.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

import java.util.Objects;

import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class SRuntimeConcepts {
  public CompositeSlot globalsSlot(final IInterpreter.Context context) {
    return this.compositeSlotByName(context.getHeap(), "#globals");
  }
  
  public CompositeSlot jobsSlot(final IInterpreter.Context context) {
    return this.compositeSlotByName(context.getHeap(), "#jobs");
  }
  
  /**
   * Matches the simple name only, not fqName. Returns null when the parent is not composite, when
   * no child has the name, or when the first child with that name is not composite, even if a
   * later one is.
   */
  public CompositeSlot compositeSlotByName(final Object parent, final String name) {
    if (parent instanceof CompositeSlot) {
      final ExecutionSlot slot = IterableExtensions.<ExecutionSlot>findFirst(((CompositeSlot)parent).getSlots(),
          (ExecutionSlot e) -> Objects.equals(e.getName(), name));
      return slot instanceof CompositeSlot ? (CompositeSlot) slot : null;
    }
    return null;
  }
}
