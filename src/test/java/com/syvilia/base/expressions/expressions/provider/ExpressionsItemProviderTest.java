/*
 * Drives the item providers of the expressions model through EMF.Edit's
 * AdapterFactoryItemDelegator, as a viewer would, and checks labels, icons, tree children,
 * new-child descriptors, notifications and property descriptors. Model objects are built straight
 * from the factory, without parsing. Their slots are filled with separate ThisExpression leaves,
 * so each child can be told apart by identity.
 */
package com.syvilia.base.expressions.expressions.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvilia.base.expressions.expressions.AssignmentExpression;
import com.syvilia.base.expressions.expressions.AssignmentOperator;
import com.syvilia.base.expressions.expressions.ConditionalExpression;
import com.syvilia.base.expressions.expressions.DeclarationExpression;
import com.syvilia.base.expressions.expressions.EventValueReferenceExpression;
import com.syvilia.base.expressions.expressions.ExpressionsFactory;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.expressions.expressions.LogicalOrExpression;
import com.syvilia.base.expressions.expressions.ReactionEffect;
import com.syvilia.base.expressions.expressions.RegularEventSpec;
import com.syvilia.base.expressions.expressions.SwitchCase;
import com.syvilia.base.expressions.expressions.ThisExpression;
import com.syvilia.base.expressions.expressions.TryExpression;
import com.syvilia.base.expressions.expressions.WhileExpression;
import com.syvilia.base.types.TypesFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.AdapterFactoryItemDelegator;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;
import org.junit.jupiter.api.Test;

public class ExpressionsItemProviderTest {

	private final ExpressionsFactory factory = ExpressionsFactory.eINSTANCE;
	/**
	 * JUnit creates a new instance for each test method by default, so each test gets its own
	 * factory and its own listeners.
	 */
	private final ExpressionsItemProviderAdapterFactory providers = new ExpressionsItemProviderAdapterFactory();
	/**
	 * The delegator asks this composed factory for the provider of each object, so calls never go
	 * to a provider directly.
	 */
	private final AdapterFactoryItemDelegator delegator = new AdapterFactoryItemDelegator(
			new ComposedAdapterFactory(providers));

	/**
	 * A new childless object on each call, so every slot gets a child of its own.
	 */
	private ThisExpression leaf() {
		return factory.createThisExpression();
	}

	/**
	 * Children are compared in order and by identity, since EObject equality is identity.
	 * newChildren is the number of create-child descriptors the object offers.
	 */
	private void assertItem(EObject object, String label, int newChildren, EObject... children) {
		assertEquals(label, delegator.getText(object));
		assertNotNull(delegator.getImage(object));
		assertEquals(Arrays.asList(children), new ArrayList<>(delegator.getChildren(object)));
		assertEquals(newChildren, delegator.getNewChildDescriptors(object, null, null).size());
	}

	@Test
	public void eachKindShowsItsLabelIconChildrenAndNewChildren() {
		AssignmentExpression assignment = factory.createAssignmentExpression();
		assignment.setVarRef(leaf());
		assignment.setOperator(AssignmentOperator.ADD_ASSIGN);
		assignment.setExpression(leaf());
		// The label appends the operator's literal, += for ADD_ASSIGN. The children are varRef and
		// then expression.
		assertItem(assignment, "Assignment Expression +=", 70, assignment.getVarRef(), assignment.getExpression());

		LogicalOrExpression or = factory.createLogicalOrExpression();
		or.setLeftOperand(leaf());
		or.setRightOperand(leaf());
		// A logical-or object is labeled with the general Binary Expression, not its concrete
		// class name.
		assertItem(or, "Binary Expression", 70, or.getLeftOperand(), or.getRightOperand());

		ConditionalExpression conditional = factory.createConditionalExpression();
		conditional.setCondition(leaf());
		conditional.setTrueCase(leaf());
		conditional.setFalseCase(leaf());
		// With three expression slots, 105 new children are expected, three times the 35 expected
		// for the single slot of valueOf below; two slots give 70.
		assertItem(conditional, "Conditional Expression", 105, conditional.getCondition(), conditional.getTrueCase(),
				conditional.getFalseCase());

		DeclarationExpression declaration = factory.createDeclarationExpression();
		declaration.setDeclaration(TypesFactory.eINSTANCE.createProperty());
		// The declaration slot offers 19 kinds, and the Property is the only child.
		assertItem(declaration, "Declaration Expression", 19, declaration.getDeclaration());

		EventValueReferenceExpression valueOf = factory.createEventValueReferenceExpression();
		valueOf.setValue(leaf());
		assertItem(valueOf, "Event Value Reference Expression", 35, valueOf.getValue());

		WhileExpression loop = factory.createWhileExpression();
		loop.setBody(leaf());
		loop.setCondition(leaf());
		// A while object is labeled Loop Expression, and its body comes before its condition among
		// the children.
		assertItem(loop, "Loop Expression", 70, loop.getBody(), loop.getCondition());

		ReactionEffect effect = factory.createReactionEffect();
		effect.getActions().addAll(List.of(leaf(), leaf()));
		// The multi-valued actions list offers 35 kinds like a single slot, and both actions
		// appear as children in list order.
		assertItem(effect, "Reaction Effect", 35, effect.getActions().get(0), effect.getActions().get(1));

		RegularEventSpec eventSpec = factory.createRegularEventSpec();
		eventSpec.setEvent(leaf());
		assertItem(eventSpec, "Regular Event Spec", 35, eventSpec.getEvent());

		SwitchCase switchCase = factory.createSwitchCase();
		switchCase.setCase(leaf());
		switchCase.setThen(leaf());
		assertItem(switchCase, "Switch Case", 70, switchCase.getCase(), switchCase.getThen());

		TryExpression tryExpression = factory.createTryExpression();
		tryExpression.setTry(leaf());
		tryExpression.setCatch(leaf());
		tryExpression.setFinally(leaf());
		assertItem(tryExpression, "Try Expression", 105, tryExpression.getTry(), tryExpression.getCatch(),
				tryExpression.getFinally());
	}

	@Test
	public void containedFeaturesRefreshContentAndTheOperatorRefreshesTheLabel() {
		List<ViewerNotification> fired = new ArrayList<>();
		// The factory passes on the notifications of every provider it created to this listener.
		providers.addListener(notification -> fired.add((ViewerNotification) notification));

		AssignmentExpression assignment = factory.createAssignmentExpression();
		TryExpression tryExpression = factory.createTryExpression();
		SwitchCase switchCase = factory.createSwitchCase();
		ReactionEffect effect = factory.createReactionEffect();
		// Asking for a label makes the delegator adapt each object and attach its provider.
		// Without this step no provider listens, and fired stays empty.
		for (EObject object : List.of(assignment, tryExpression, switchCase, effect)) {
			delegator.getText(object);
		}

		assignment.setExpression(leaf());
		tryExpression.setFinally(leaf());
		switchCase.setThen(leaf());
		effect.getActions().add(leaf());
		// One notification per containment change, each a content refresh without a label update.
		assertEquals(4, fired.size());
		assertTrue(fired.stream().allMatch(n -> n.isContentRefresh() && !n.isLabelUpdate()));

		fired.clear();
		// The operator is an attribute shown in the label, so changing it fires a label update
		// only.
		assignment.setOperator(AssignmentOperator.MULT_ASSIGN);
		assertEquals(1, fired.size());
		assertFalse(fired.get(0).isContentRefresh());
		assertTrue(fired.get(0).isLabelUpdate());
		// The label now shows *= for MULT_ASSIGN.
		assertEquals("Assignment Expression *=", delegator.getText(assignment));
	}

	@Test
	public void switchCaseNamesTheFeatureAndPropertiesAreOffered() {
		SwitchCase switchCase = factory.createSwitchCase();
		// adapt returns the provider the factory uses for a SwitchCase; the cast needs it to be a
		// SwitchCaseItemProvider.
		SwitchCaseItemProvider provider = (SwitchCaseItemProvider) providers.adapt(switchCase,
				org.eclipse.emf.edit.provider.IItemLabelProvider.class);
		// The create-child text puts the feature name before the child's kind: Then, then This
		// Expression.
		assertEquals("Then This Expression", provider.getCreateChildText(switchCase,
				ExpressionsPackage.Literals.SWITCH_CASE__THEN, leaf(), null));

		// Of an assignment's features, only the operator is offered as a property.
		assertEquals(List.of("Operator"), names(delegator.getPropertyDescriptors(factory.createAssignmentExpression())));
		// A try expression offers exactly one property, Exception.
		assertEquals(List.of("Exception"), names(delegator.getPropertyDescriptors(factory.createTryExpression())));
	}

	/**
	 * Display names, asked for with a null object.
	 */
	private List<String> names(List<IItemPropertyDescriptor> descriptors) {
		return descriptors.stream().map(d -> d.getDisplayName(null)).collect(Collectors.toList());
	}
}
