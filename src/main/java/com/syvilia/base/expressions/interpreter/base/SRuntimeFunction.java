/*
 * Supplies the == and != operators for reference slots and the interpreter's Null value,
 * registered through FunctionMethod annotations. Overloads cover the reference–reference,
 * reference–Null, Null–reference and Null–Null operand pairs. References compare by the identity
 * of the slots they point to.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.base.expressions.interpreter.CoreFunction;
import com.syvilia.base.expressions.interpreter.Function;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ReferenceSlot;

public class SRuntimeFunction extends CoreFunction {
  @Function.FunctionMethod("==")
  public Object equals(final ReferenceSlot leftValue, final ReferenceSlot rightValue) {
    final ExecutionSlot leftReference = leftValue.getReference();
    final ExecutionSlot rightReference = rightValue.getReference();
    // This is identity, not equality: references to two distinct but equal slots differ, and two
    // unset references are equal because both targets are null.
    return (leftReference == rightReference);
  }
  
  @Function.FunctionMethod("!=")
  public Object notEquals(final ReferenceSlot leftValue, final ReferenceSlot rightValue) {
    final ExecutionSlot leftReference = leftValue.getReference();
    final ExecutionSlot rightReference = rightValue.getReference();
    return (leftReference != rightReference);
  }
  
  @Function.FunctionMethod("==")
  public Object equals(final ReferenceSlot leftValue, final IInterpreter.Null rightValue) {
    // A reference equals Null exactly when it points to nothing.
    return leftValue.getReference() == null;
  }
  
  @Function.FunctionMethod("!=")
  public Object notEquals(final ReferenceSlot leftValue, final IInterpreter.Null rightValue) {
    return leftValue.getReference() != null;
  }
  
  @Function.FunctionMethod("==")
  public Object equals(final IInterpreter.Null leftValue, final ReferenceSlot rightValue) {
    return rightValue.getReference() == null;
  }
  
  @Function.FunctionMethod("!=")
  public Object notEquals(final IInterpreter.Null leftValue, final ReferenceSlot rightValue) {
    return rightValue.getReference() != null;
  }
  
  @Function.FunctionMethod("==")
  public Object equals(final IInterpreter.Null leftValue, final IInterpreter.Null rightValue) {
    // Null always equals Null, and != on two Nulls is always false.
    return true;
  }
  
  @Function.FunctionMethod("!=")
  public Object notEquals(final IInterpreter.Null leftValue, final IInterpreter.Null rightValue) {
    return false;
  }
}
