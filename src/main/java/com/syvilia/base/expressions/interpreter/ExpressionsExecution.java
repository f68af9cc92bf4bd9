/*
 * Runs on an interpreter context that setUp provides. eval wraps expand in a named step, and
 * expand schedules steps for the operands before the step that pops them, so operands sit on the
 * value stack with the left one below the right. Conditionals, loops and switch cases schedule
 * further steps from inside a running step instead of looping in Java. A call pushes a CALL marker
 * and one converted value per parameter, then hands over to an instance or to runHere; afterwards
 * a result step swaps the marker for the return value.
 */
package com.syvilia.base.expressions.interpreter;

import com.google.inject.Inject;
import com.syvilia.base.base.NamedElement;
import com.syvilia.base.expressions.expressions.ArgumentExpression;
import com.syvilia.base.expressions.expressions.AssignmentExpression;
import com.syvilia.base.expressions.expressions.AssignmentOperator;
import com.syvilia.base.expressions.expressions.BinaryExpression;
import com.syvilia.base.expressions.expressions.BitwiseAndExpression;
import com.syvilia.base.expressions.expressions.BitwiseOrExpression;
import com.syvilia.base.expressions.expressions.BitwiseXorExpression;
import com.syvilia.base.expressions.expressions.BlockExpression;
import com.syvilia.base.expressions.expressions.BoolLiteral;
import com.syvilia.base.expressions.expressions.ConditionalExpression;
import com.syvilia.base.expressions.expressions.DeclarationExpression;
import com.syvilia.base.expressions.expressions.DoubleLiteral;
import com.syvilia.base.expressions.expressions.ElementReferenceExpression;
import com.syvilia.base.expressions.expressions.EventRaisingExpression;
import com.syvilia.base.expressions.expressions.EventValueReferenceExpression;
import com.syvilia.base.expressions.expressions.FeatureCall;
import com.syvilia.base.expressions.expressions.ForExpression;
import com.syvilia.base.expressions.expressions.HexLiteral;
import com.syvilia.base.expressions.expressions.IfExpression;
import com.syvilia.base.expressions.expressions.InitializationExpression;
import com.syvilia.base.expressions.expressions.IntLiteral;
import com.syvilia.base.expressions.expressions.LambdaExpression;
import com.syvilia.base.expressions.expressions.LogicalAndExpression;
import com.syvilia.base.expressions.expressions.LogicalNotExpression;
import com.syvilia.base.expressions.expressions.LogicalOrExpression;
import com.syvilia.base.expressions.expressions.LogicalRelationExpression;
import com.syvilia.base.expressions.expressions.LoopExpression;
import com.syvilia.base.expressions.expressions.NumericalAddSubtractExpression;
import com.syvilia.base.expressions.expressions.NumericalMultiplyDivideExpression;
import com.syvilia.base.expressions.expressions.NumericalUnaryExpression;
import com.syvilia.base.expressions.expressions.ParenthesizedExpression;
import com.syvilia.base.expressions.expressions.PostFixOperator;
import com.syvilia.base.expressions.expressions.PostFixUnaryExpression;
import com.syvilia.base.expressions.expressions.PrimitiveValueExpression;
import com.syvilia.base.expressions.expressions.ReturnExpression;
import com.syvilia.base.expressions.expressions.ShiftExpression;
import com.syvilia.base.expressions.expressions.StringLiteral;
import com.syvilia.base.expressions.expressions.SwitchCase;
import com.syvilia.base.expressions.expressions.SwitchExpression;
import com.syvilia.base.expressions.expressions.ThisExpression;
import com.syvilia.base.expressions.expressions.TryExpression;
import com.syvilia.base.expressions.expressions.TypeCastExpression;
import com.syvilia.base.expressions.expressions.WhileExpression;
import com.syvilia.base.expressions.interpreter.base.BaseExecution;
import com.syvilia.base.expressions.interpreter.base.IInterpreter;
import com.syvilia.base.expressions.interpreter.base.InterpreterException;
import com.syvilia.base.expressions.interpreter.base.SRuntimeFunction;
import com.syvilia.base.expressions.interpreter.base.SRuntimeInterpreter;
import com.syvilia.base.expressions.interpreter.base.ValueSemantics;
import com.syvilia.base.expressions.interpreter.types.RuntimeInstanceFactory;
import com.syvilia.base.types.Argument;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Enumerator;
import com.syvilia.base.types.Event;
import com.syvilia.base.types.Expression;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.Property;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.typesystem.ITypeSystem;
import com.syvilia.base.types.typesystem.ITypeValueProvider;
import com.syvilia.base.types.util.ArgumentSorter;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionContext;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ExecutionVariable;
import com.syvilia.sct.model.sruntime.ReferenceSlot;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

/**
 * Evaluates each expression kind of the language as steps of the running job. Every expression
 * leaves one value on the value stack: a reference to a variable, property or event leaves its
 * slot, which a step that needs a value turns into the value it holds. Declarations, loops and
 * raising an event leave null; a block leaves its last value. Operators are found by the function
 * for their operator and argument types.
 */
public class ExpressionsExecution extends BaseExecution {

	/** Stands below the arguments of a call, so that a call without a result leaves null. */
	protected static final Object CALL = new Object();

	/**
	 * Looks up and calls the operator functions by symbol and operand values.
	 */
	@Inject
	protected SRuntimeFunction function;

	/**
	 * Creates runtime instances for packages, events, properties, types and lambdas.
	 */
	@Inject
	protected RuntimeInstanceFactory factory;

	@Inject
	protected ITypeSystem typeSystem;

	/**
	 * Supplies the default value that an operation without an implementation returns.
	 */
	@Inject
	protected ITypeValueProvider typeValues;

	/**
	 * Converts arguments and results to the declared parameter or operation type.
	 */
	@Inject
	protected ValueSemantics values;

	/**
	 * Must run before provideExecution, since every step, push and pop goes through this context.
	 */
	public void setUp(IInterpreter.Context context) {
		this.context = context;
	}

	@Override
	public void provideExecution(Object program) {
		if (!(program instanceof Expression)) {
			throw new IllegalArgumentException("Cannot execute '" + program + "'");
		}
		eval((Expression) program);
	}

	/**
	 * Return, raise, this, local scopes and operation calls need the context to be an
	 * SRuntimeInterpreter; any other context fails this cast.
	 */
	protected SRuntimeInterpreter interpreter() {
		return (SRuntimeInterpreter) context;
	}

	protected void step(String description, Runnable action) {
		context._execute(description, action);
	}

	protected void eval(Expression e) {
		// The step's description is the model class name, such as eval AssignmentExpression, and
		// expand runs only when the step itself runs.
		step("eval " + e.eClass().getName(), () -> expand(e));
	}

	protected void value(Expression e) {
		eval(e);
		// Follows eval so that a slot left by a reference is turned into the value it holds, for
		// operands used as data rather than as targets.
		_value();
	}

	protected void discard() {
		// Done as a step, so the value is popped only after the preceding expression's steps have
		// pushed it.
		step("discard", () -> context.popValue());
	}

	protected void push(Object value) {
		context.pushValue(value);
	}

	protected Object pop() {
		return context.popValue();
	}

	protected void expand(Expression e) {
		if (e instanceof PrimitiveValueExpression) {
			push(literal(((PrimitiveValueExpression) e).getValue()));
		} else if (e instanceof FeatureCall) {
			FeatureCall call = (FeatureCall) e;
			reference(call, call.getFeature(), call.getOwner(), call.isOperationCall(), call.getArraySelector());
		} else if (e instanceof ElementReferenceExpression) {
			ElementReferenceExpression ref = (ElementReferenceExpression) e;
			reference(ref, ref.getReference(), null, ref.isOperationCall(), ref.getArraySelector());
		} else if (e instanceof AssignmentExpression) {
			AssignmentExpression assignment = (AssignmentExpression) e;
			// The target is evaluated with eval, not value, so its slot stays on the stack for
			// assign; the stored value is pushed as the result, so a = b = 1 leaves 1.
			eval(assignment.getVarRef());
			value(assignment.getExpression());
			step("assign", () -> {
				Object value = pop();
				push(assign(pop(), assignment.getOperator(), value));
			});
		} else if (e instanceof ConditionalExpression) {
			ConditionalExpression conditional = (ConditionalExpression) e;
			value(conditional.getCondition());
			// Only the chosen branch is evaluated; a non-Boolean condition throws in isTrue.
			step("?", () -> eval(isTrue(pop()) ? conditional.getTrueCase() : conditional.getFalseCase()));
		} else if (e instanceof LogicalOrExpression || e instanceof LogicalAndExpression) {
			boolean or = e instanceof LogicalOrExpression;
			BinaryExpression binary = (BinaryExpression) e;
			value(binary.getLeftOperand());
			step(or ? "||" : "&&", () -> {
				// Short-circuit: for || a true left operand yields true, and for && a false one
				// yields false, without evaluating the right; otherwise the right operand's value
				// is the result, so false || x leaves x's value.
				if (isTrue(pop()) == or) {
					push(or);
				} else {
					value(binary.getRightOperand());
				}
			});
		} else if (e instanceof BinaryExpression) {
			BinaryExpression binary = (BinaryExpression) e;
			// The operator symbol comes from the expression kind; function.call picks the
			// implementation from it and the two operand values.
			String operator = operator(binary);
			value(binary.getLeftOperand());
			value(binary.getRightOperand());
			step(operator, () -> {
				// The right operand was pushed last, so it is popped first.
				Object right = pop();
				push(function.call(operator, pop(), right));
			});
		} else if (e instanceof LogicalNotExpression) {
			unary("!", (LogicalNotExpression) e);
		} else if (e instanceof NumericalUnaryExpression) {
			unary(((NumericalUnaryExpression) e).getOperator().getLiteral(), (NumericalUnaryExpression) e);
		} else if (e instanceof PostFixUnaryExpression) {
			PostFixUnaryExpression postfix = (PostFixUnaryExpression) e;
			eval(postfix.getOperand());
			step(postfix.getOperator().getLiteral(), () -> {
				Object slot = pop();
				// The operand stays a slot so it can be written: with i holding 5, i++ stores 6
				// and leaves 5.
				Object old = context.get(slot);
				context.set(slot, function.call(postfix.getOperator() == PostFixOperator.INCREMENT ? "+" : "-", old, 1L));
				push(old);
			});
		} else if (e instanceof TypeCastExpression) {
			TypeCastExpression cast = (TypeCastExpression) e;
			value(cast.getOperand());
			// Only the specifier's type is used; its type arguments play no part in the cast.
			step("as", () -> push(cast(pop(), cast.getTypeSpecifier().getType())));
		} else if (e instanceof ParenthesizedExpression) {
			eval(((ParenthesizedExpression) e).getExpression());
		} else if (e instanceof BlockExpression) {
			block(((BlockExpression) e).getExpressions());
		} else if (e instanceof IfExpression) {
			IfExpression ifExpression = (IfExpression) e;
			value(ifExpression.getCondition());
			step("if", () -> {
				if (isTrue(pop())) {
					eval(ifExpression.getThen());
				} else if (ifExpression.getElse() != null) {
					eval(ifExpression.getElse());
				} else {
					// An if with no else and a false condition still leaves one value, NULL.
					push(IInterpreter.NULL);
				}
			});
		} else if (e instanceof ForExpression) {
			ForExpression loop = (ForExpression) e;
			// The init runs once before the loop, and its value is discarded so the stack stays
			// balanced.
			if (loop.getInit() != null) {
				eval(loop.getInit());
				discard();
			}
			loop(loop.getCondition(), loop.getBody(), loop.getUpdate());
		} else if (e instanceof WhileExpression) {
			loop(((WhileExpression) e).getCondition(), ((WhileExpression) e).getBody(), null);
		} else if (e instanceof LoopExpression) {
			LoopExpression loop = (LoopExpression) e;
			// The body runs once before the condition is first tested; after that, loop repeats
			// the body each time the condition holds.
			eval(loop.getBody());
			discard();
			loop(loop.getCondition(), loop.getBody(), null);
		} else if (e instanceof SwitchExpression) {
			SwitchExpression switchExpression = (SwitchExpression) e;
			value(switchExpression.getSubject());
			// The subject is evaluated once and handed to switchCase, which tests the cases in
			// order.
			step("switch", () -> switchCase(pop(), switchExpression, 0));
		} else if (e instanceof ReturnExpression) {
			Expression result = ((ReturnExpression) e).getExpression();
			if (result != null) {
				value(result);
			}
			// Tells the interpreter whether a value was pushed for the operation's result.
			interpreter().leaveOperation(result != null);
		} else if (e instanceof TryExpression) {
			TryExpression tryExpression = (TryExpression) e;
			context._try("try", () -> eval(tryExpression.getTry()), error -> {
				if (tryExpression.getCatch() == null) {
					// Without a catch the error propagates; one that is not a RuntimeException is
					// wrapped in InterpreterException.
					throw error instanceof RuntimeException ? (RuntimeException) error : new InterpreterException(error);
				}
				eval(tryExpression.getCatch());
			});
			if (tryExpression.getFinally() != null) {
				eval(tryExpression.getFinally());
				// The finally block's value is discarded, so it adds no value of its own to the
				// stack.
				discard();
			}
		} else if (e instanceof DeclarationExpression) {
			declare(((DeclarationExpression) e).getDeclaration());
			// A declaration leaves NULL once its initializer steps have been scheduled.
			step("declared", () -> push(IInterpreter.NULL));
		} else if (e instanceof EventRaisingExpression) {
			EventRaisingExpression raising = (EventRaisingExpression) e;
			eval(raising.getEvent());
			if (raising.getValue() != null) {
				value(raising.getValue());
			}
			step("raise", () -> {
				// The value was pushed after the event slot, so it comes off first; without a
				// value the event is raised with null.
				Object value = raising.getValue() != null ? pop() : null;
				interpreter().raise(pop(), value);
				push(IInterpreter.NULL);
			});
		} else if (e instanceof EventValueReferenceExpression) {
			eval(((EventValueReferenceExpression) e).getValue());
			step("valueof", () -> {
				Object event = pop();
				// A reference slot yields its referenced object; anything else must be an
				// ExecutionSlot, whose stored value is pushed.
				push(event instanceof ReferenceSlot ? ((ReferenceSlot) event).getReference() : ((ExecutionSlot) event).getValue());
			});
		} else if (e instanceof ThisExpression) {
			push(interpreter().SELF());
		} else if (e instanceof InitializationExpression) {
			InitializationExpression initialization = (InitializationExpression) e;
			// The instance is created while expanding, before any initializer step runs; each
			// initializer then resolves the member named by its target reference on that instance.
			Object instance = factory.newInstance(initialization.getTypeSpecifier());
			for (AssignmentExpression init : initialization.getInitializations()) {
				value(init.getExpression());
				step("initialize", () -> {
					Object value = pop();
					String name = ((NamedElement) ((ElementReferenceExpression) init.getVarRef()).getReference()).getName();
					assign(context.resolve(instance, name), init.getOperator(), value);
				});
			}
			step("new", () -> push(instance));
		} else if (e instanceof LambdaExpression) {
			// A lambda evaluates to a runtime instance created from the expression itself.
			push(factory.newInstance(e));
		} else {
			throw new InterpreterException("Cannot evaluate " + e.eClass().getName());
		}
	}

	/**
	 * Int and hex literals widen to long so integer operators receive Long; a literal of any other
	 * kind yields NULL.
	 */
	protected Object literal(EObject literal) {
		if (literal instanceof BoolLiteral) {
			return ((BoolLiteral) literal).isValue();
		}
		if (literal instanceof IntLiteral) {
			return (long) ((IntLiteral) literal).getValue();
		}
		if (literal instanceof HexLiteral) {
			return (long) ((HexLiteral) literal).getValue();
		}
		if (literal instanceof DoubleLiteral) {
			return ((DoubleLiteral) literal).getValue();
		}
		if (literal instanceof StringLiteral) {
			return ((StringLiteral) literal).getValue();
		}
		return IInterpreter.NULL;
	}

	protected String operator(BinaryExpression binary) {
		if (binary instanceof BitwiseOrExpression) {
			return "|";
		}
		if (binary instanceof BitwiseXorExpression) {
			return "^";
		}
		if (binary instanceof BitwiseAndExpression) {
			return "&";
		}
		if (binary instanceof LogicalRelationExpression) {
			return ((LogicalRelationExpression) binary).getOperator().getLiteral();
		}
		if (binary instanceof ShiftExpression) {
			return ((ShiftExpression) binary).getOperator().getLiteral();
		}
		if (binary instanceof NumericalAddSubtractExpression) {
			return ((NumericalAddSubtractExpression) binary).getOperator().getLiteral();
		}
		// Any binary kind not matched above must be a multiply/divide expression for this cast to
		// succeed.
		return ((NumericalMultiplyDivideExpression) binary).getOperator().getLiteral();
	}

	/**
	 * Null and non-Boolean values throw, so every condition must evaluate to a Boolean.
	 */
	protected boolean isTrue(Object value) {
		if (!(value instanceof Boolean)) {
			throw new InterpreterException("Not a boolean: " + value);
		}
		return (Boolean) value;
	}

	protected void unary(String operator, com.syvilia.base.expressions.expressions.UnaryExpression unary) {
		value(unary.getOperand());
		// The operator is the grammar literal, such as - for negation, which selects the negative
		// function.
		step(operator, () -> push(function.call(operator, pop())));
	}

	/**
	 * Stores the value, combined with the slot's value by a compound operator such as +=, and
	 * answers what was stored.
	 */
	protected Object assign(Object slot, AssignmentOperator operator, Object value) {
		Object newValue = value;
		// A compound literal loses its final character to name the function: with the slot holding
		// 3, *= 4 calls * and stores 12.
		if (operator != AssignmentOperator.ASSIGN) {
			String literal = operator.getLiteral();
			newValue = function.call(literal.substring(0, literal.length() - 1), context.get(slot), value);
		}
		context.set(slot, newValue);
		return newValue;
	}

	/**
	 * Numeric checks come first: 3L as real gives 3.0, 3.9 as integer gives 3 by truncation, and
	 * any value as string goes through String.valueOf, so null becomes "null"; every other pair is
	 * returned unchanged.
	 */
	protected Object cast(Object value, Type type) {
		if (value instanceof Number && typeSystem.isSame(type, typeSystem.getType(ITypeSystem.REAL))) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Number && typeSystem.isSame(type, typeSystem.getType(ITypeSystem.INTEGER))) {
			return ((Number) value).longValue();
		}
		if (typeSystem.isSame(type, typeSystem.getType(ITypeSystem.STRING))) {
			return String.valueOf(value);
		}
		return value;
	}

	protected void block(List<Expression> statements) {
		// An empty block still leaves one value, NULL; otherwise every statement except the last
		// is discarded, so only the last value remains.
		if (statements.isEmpty()) {
			push(IInterpreter.NULL);
		}
		for (int i = 0; i < statements.size(); i++) {
			eval(statements.get(i));
			if (i < statements.size() - 1) {
				discard();
			}
		}
	}

	/**
	 * Runs the body while the condition holds (always without one), then the update.
	 */
	protected void loop(Expression condition, Expression body, Expression update) {
		// Each iteration is scheduled from inside the previous condition step, so the loop unrolls
		// into steps rather than a Java loop. Body and update values are discarded, and the
		// finished loop leaves NULL. Without a condition, true is pushed, so only a return or an
		// error ends the loop.
		step("loop", () -> {
			if (condition != null) {
				value(condition);
			} else {
				push(true);
			}
			step("loop condition", () -> {
				if (isTrue(pop())) {
					eval(body);
					discard();
					if (update != null) {
						eval(update);
						discard();
					}
					loop(condition, body, update);
				} else {
					push(IInterpreter.NULL);
				}
			});
		});
	}

	protected void switchCase(Object subject, SwitchExpression switchExpression, int index) {
		// After the last case the default is evaluated, or NULL is left when there is no default.
		if (index == switchExpression.getCases().size()) {
			if (switchExpression.getDefault() != null) {
				eval(switchExpression.getDefault());
			} else {
				push(IInterpreter.NULL);
			}
			return;
		}
		SwitchCase switchCase = switchExpression.getCases().get(index);
		value(switchCase.getCase());
		step("case", () -> {
			// Matching goes through the == function; a case expression is evaluated only after all
			// earlier ones failed to match, and the first match wins.
			if (isTrue(function.call("==", subject, pop()))) {
				eval(switchCase.getThen());
			} else {
				switchCase(subject, switchExpression, index + 1);
			}
		});
	}

	/**
	 * A local variable goes into the running operation's scope, any other into the heap; either
	 * replaces one of the same name.
	 */
	protected void declare(Declaration declaration) {
		// Packages and events are only instantiated; nothing is pushed or initialized here.
		if (declaration instanceof Package || declaration instanceof Event) {
			factory.newInstance(declaration);
		} else if (declaration instanceof Property) {
			Property property = (Property) declaration;
			ExecutionContext scope = interpreter().localScope();
			// Outside an operation, the heap is the target memory.
			CompositeSlot memory = scope != null ? scope : (CompositeSlot) context.getHeap();
			// Composite slots survive, so a nested instance of the same name is not removed.
			memory.getSlots().removeIf(it -> !(it instanceof CompositeSlot) && property.getName().equals(it.getName()));
			ExecutionSlot slot;
			if (scope != null) {
				slot = factory.createInstanceMember(property, scope);
				// A local slot's full name is set to its plain name.
				slot.setFqName(slot.getName());
				scope.getSlots().add(slot);
			} else {
				slot = (ExecutionSlot) factory.newInstance(property);
			}
			if (property.getInitialValue() != null) {
				value(property.getInitialValue());
				// The initial value is computed at run time and written into the new slot once the
				// value step completes.
				step("initialize " + property.getName(), () -> context.set(slot, pop()));
			}
		}
	}

	/**
	 * A reference to a variable, property or event leaves its slot, one to a package its package
	 * slot, one to an enumerator or type the declaration itself; an operation is called.
	 */
	protected void reference(ArgumentExpression expression, EObject target, Expression owner, boolean operationCall,
			List<Expression> selectors) {
		// An operation is called only with call syntax; referenced without it, it is pushed as
		// itself below.
		if (target instanceof Operation && operationCall) {
			call(expression, (Operation) target, owner);
		} else if (target instanceof Package) {
			push(factory.newInstance(target));
		} else if (target instanceof Enumerator || target instanceof Type || target instanceof Operation) {
			push(target);
		} else {
			String name = ((NamedElement) target).getName();
			if (owner == null) {
				// Without an owner the name resolves in the current context; with one, the owner's
				// slot is dereferenced first, so a.b looks up b on what a refers to.
				step("resolve " + name, () -> push(resolve(null, name)));
			} else {
				eval(owner);
				step("resolve ." + name, () -> push(resolve(deref(pop()), name)));
			}
		}
		// Each selector indexes the result so far, so a[1][2] selects twice.
		for (Expression selector : selectors) {
			value(selector);
			step("[]", () -> {
				Object index = pop();
				// The index must be a Number and is truncated to long, so 1.7 selects 1.
				push(resolve(deref(pop()), ((Number) index).longValue()));
			});
		}
	}

	protected Object resolve(Object owner, Object symbol) {
		Object slot = context.resolve(owner, symbol);
		// An unknown name throws instead of leaving null on the stack.
		if (slot == null) {
			throw new InterpreterException("Cannot resolve '" + symbol + "'");
		}
		return slot;
	}

	/**
	 * The slot that a reference, or an argument holding one, stands for.
	 */
	protected Object deref(Object value) {
		Object result = value;
		// Follows chains of references, and of variables that hold slots, until a plain slot is
		// reached; a null link throws.
		while (result instanceof ReferenceSlot || result instanceof ExecutionVariable
				&& ((ExecutionVariable) result).getValue() instanceof ExecutionSlot) {
			result = result instanceof ReferenceSlot ? ((ReferenceSlot) result).getReference()
					: ((ExecutionVariable) result).getValue();
			if (result == null) {
				throw new InterpreterException("Null reference");
			}
		}
		return result;
	}

	/**
	 * Pushes the arguments in the order of the operation's parameters and hands the call to the
	 * instance of the receiver: the owner, else the instance the running operation works on, else
	 * the operation's package. An operation declared as a statement runs where it is called.
	 */
	protected void call(ArgumentExpression call, Operation operation, Expression owner) {
		// A one-element array lets the receiver step store a value that the later invoke step
		// reads.
		Object[] receiver = new Object[1];
		if (owner != null) {
			eval(owner);
			step("receiver", () -> receiver[0] = deref(pop()));
		}
		// The marker goes under the arguments, so the result step can tell whether the operation
		// pushed a value.
		step("call " + operation.getName(), () -> push(CALL));
		List<ArgumentSorter.ArgumentOrder> orders = ArgumentSorter.getArgumentOrders(call.getArguments(),
				operation.getParameters());
		for (int i = 0; i < operation.getParameters().size(); i++) {
			int position = i;
			// Position i takes the argument whose order from ArgumentSorter is i; a parameter with
			// no argument gets NULL.
			Argument argument = orders.stream().filter(it -> it.getOrder() == position).map(it -> it.getArgument())
					.findFirst().orElse(null);
			if (argument != null) {
				value(argument.getValue());
				Type type = operation.getParameters().get(position).getType();
				// Each argument is converted to its parameter's declared type before it is pushed.
				step("argument " + position, () -> push(values.asDeclared(type, pop())));
			} else {
				step("no argument", () -> push(IInterpreter.NULL));
			}
		}
		step("invoke " + operation.getName(), () -> {
			// The receiver is the owner's dereferenced value, else SELF; a package operation with
			// neither gets a package instance.
			Object target = owner != null ? receiver[0] : interpreter().SELF();
			if (target == null && operation.eContainer() instanceof Package) {
				target = factory.newInstance(operation.eContainer());
			}
			// When the target has no instance, the operation body is run here.
			IInterpreter.Instance instance = target != null ? context.instance(target) : null;
			if (instance != null) {
				instance.invoke(target, call);
			} else {
				runHere(operation, target);
			}
		});
		step("result", () -> {
			Object result = pop();
			// If the marker is on top, nothing was returned and NULL is left; otherwise the second
			// pop removes the marker beneath the result, which is then converted to the
			// operation's type.
			if (result == CALL) {
				push(IInterpreter.NULL);
			} else {
				pop();
				push(values.asDeclared(operation.getType(), result));
			}
		});
	}

	protected void runHere(Operation operation, Object self) {
		// Parameter names in declaration order match the order in which the arguments were pushed.
		List<String> parameters = operation.getParameters().stream().map(it -> it.getName()).collect(Collectors.toList());
		interpreter().executeOperation("call " + operation.getName(), self, parameters, null, () -> {
			if (operation.getImplementation() != null) {
				eval(operation.getImplementation());
			} else if (!typeSystem.isVoid(operation.getType())) {
				push(typeValues.defaultValue(operation.getType()));
			}
		});
	}
}
