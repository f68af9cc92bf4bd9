/*
 * Runtime instance for a package: setUp stores the declaring package, which then serves both as
 * the declaration package and, through its members, as the source of the instance's declarations.
 */
package com.syvilia.base.expressions.interpreter.types;

import com.syvilia.base.expressions.interpreter.base.IInstanceFactory;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.types.Declaration;
import com.syvilia.sct.model.sruntime.CompositeSlot;

@SuppressWarnings("all")
public class PackageInstance extends RuntimeInstance {
  protected com.syvilia.base.types.Package declarator;
  
  public void setUp(final CompositeSlot instance, final com.syvilia.base.types.Package declarator, final IInterpreter.Context context, final IInstanceFactory factory) {
    super.setUp(instance, context, factory);
    // Must be set before declarationPackage or declarations is called.
    this.declarator = declarator;
  }
  
  @Override
  public com.syvilia.base.types.Package declarationPackage() {
    return this.declarator;
  }
  
  @Override
  public Iterable<Declaration> declarations() {
    return this.declarator.getMember();
  }
}
