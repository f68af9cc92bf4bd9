/*
 * Lets EMF editing views show and edit a conditional expression node, which holds three contained
 * sub-expressions: a condition, a true case and a false case. The tree gets its children from the
 * three features registered in getChildrenFeatures. notifyChanged asks viewers to refresh that
 * content whenever any of the three changes. collectNewChildDescriptors offers the same 35
 * expression kinds for each slot, and getCreateChildText adds the feature to each offer's label so
 * the three slots can be told apart. The icon and all strings are looked up through the locator
 * from getResourceLocator, and the descriptor and feature lists are built on first use and kept in
 * fields inherited from the superclass.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.ConditionalExpression;
import com.syvilia.base.expressions.expressions.ExpressionsFactory;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * This is the item provider adapter for a {@link com.syvilia.base.expressions.expressions.ConditionalExpression} object.
 */
public class ConditionalExpressionItemProvider extends
		com.syvilia.base.types.provider.ExpressionItemProvider {
	/**
	 * This constructs an instance from a factory.
	 */
	public ConditionalExpressionItemProvider(AdapterFactory adapterFactory) {
		// The superclass keeps the factory, and EMF item providers use it to find the adapters for
		// child objects such as the three operands.
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The list is cached in the inherited itemPropertyDescriptors field, so the superclass is
		// asked only on the first call and later calls return the same list object. No descriptors
		// are added here, so a conditional expression shows only the properties the expression
		// superclass supplies, and its three operands appear as tree children rather than as
		// property sheet rows.
		if (itemPropertyDescriptors == null) {
			// The superclass call creates and fills the field; its return value is ignored because
			// the field itself is returned below.
			super.getPropertyDescriptors(object);

		}
		// After the branch above this is the list the superclass built, and it is shared by every
		// later call on this provider.
		return itemPropertyDescriptors;
	}

	/**
	 * This specifies how to implement {@link #getChildren} and is used to
	 * deduce an appropriate feature for an
	 * {@link org.eclipse.emf.edit.command.AddCommand},
	 * {@link org.eclipse.emf.edit.command.RemoveCommand} or
	 * {@link org.eclipse.emf.edit.command.MoveCommand} in
	 * {@link #createCommand}.
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(
			Object object) {
		// The null check makes the three adds below run once per provider instance. Without it,
		// each call would append the features again and the tree would list every operand several
		// times.
		if (childrenFeatures == null) {
			// This must come before the adds: it creates the childrenFeatures list and puts any
			// inherited features in it first. Skipping it would leave the field null and the next
			// line would throw.
			super.getChildrenFeatures(object);
			// The order of these adds sets the order of children in the tree. For a ? b : c the
			// viewer shows a, then b, then c.
			childrenFeatures.add(ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION);
			childrenFeatures.add(ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE);
			// After this add the list holds the inherited features followed by these three.
			// createCommand uses the list to decide which feature an added, removed or moved
			// expression belongs to when the command names no feature.
			childrenFeatures.add(ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE);
		}
		// The same cached list is returned on every call, so callers see one shared collection.
		return childrenFeatures;
	}

	/**
	 * Only delegates. The superclass matches the child against the features returned by
	 * getChildrenFeatures, so the three operand features above are the ones it can choose from.
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		return super.getChildFeature(object, child);
	}

	/**
	 * This returns the ConditionalExpression icon.
	 */
	@Override
	public Object getImage(Object object) {
		// overlayImage may add decorations to the base icon that the resource locator finds under
		// this key. The same icon is used for every conditional expression.
		return overlayImage(object, getResourceLocator().getImage(
				"full/obj16/ConditionalExpression"));
	}

	/**
	 * This returns the label text for the adapted class.
	 */
	@Override
	public String getText(Object object) {
		// The label is the localized type name alone and does not read the object. Any two
		// conditional expressions therefore show the same text, which is also why notifyChanged
		// asks for no label update.
		return getString("_UI_ConditionalExpression_type");
	}

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 */
	@Override
	public void notifyChanged(Notification notification) {
		// This runs first so that any cached child wrappers already reflect the change when
		// viewers are told to refresh.
		updateChildren(notification);

		// The feature ID is taken relative to ConditionalExpression so it can be compared with the
		// ExpressionsPackage constants in the cases below.
		switch (notification.getFeatureID(ConditionalExpression.class)) {
		// All three operand features share one branch because a change to any contained operand
		// alters the node's children in the same way.
		case ExpressionsPackage.CONDITIONAL_EXPRESSION__CONDITION:
		case ExpressionsPackage.CONDITIONAL_EXPRESSION__TRUE_CASE:
		case ExpressionsPackage.CONDITIONAL_EXPRESSION__FALSE_CASE:
			// The two flags ask for a content refresh, because the set of children changed, and no
			// label update, because getText never reads the operands.
			fireNotifyChanged(new ViewerNotification(notification, notification
					.getNotifier(), true, false));
			// Returning here keeps the superclass from firing a second notification for the same
			// change. Any other feature falls through to it.
			return;
		}
		// Changes to any feature not matched above, such as inherited ones, are handled by the
		// superclass.
		super.notifyChanged(notification);
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s
	 * describing the children that can be created under this object.
	 */
	@Override
	protected void collectNewChildDescriptors(
			Collection<Object> newChildDescriptors, Object object) {
		// Inherited child descriptors are collected first, so they come before the 105 added here:
		// 35 expression kinds for each of the three features. The order of the adds below is the
		// order in which the offers are listed.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Each descriptor pairs a containment feature with a prototype child from its own factory
		// call, so no two descriptors share a child object.
		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createArgumentExpression()));

		// The condition slot is offered the same kinds as the two case slots; nothing here narrows
		// it by the role of the value, so assignment, shift and arithmetic kinds appear too.
		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createAssignmentExpression()));

		// A conditional expression is offered as its own condition, so nesting such as (a ? b : c)
		// ? d : e can be built from these offers.
		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createNumericalAddSubtractExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createNumericalMultiplyDivideExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createNumericalUnaryExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createPostFixUnaryExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createElementReferenceExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		// Block, if and switch kinds are offered next to operators, so a slot can hold a
		// statement-like expression as well as a plain value.
		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createDeclarationExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createEventRaisingExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createEventValueReferenceExpression()));

		// Every create call in this method runs each time descriptors are collected, so each
		// request for new-child offers builds 105 fresh prototype objects.
		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
						ExpressionsFactory.eINSTANCE
								.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		// Last offer for the condition; the true case group that follows starts again with
		// argument expressions.
		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createTryExpression()));

		// The true case gets the same 35 expression kinds in the same order as the condition, from
		// argument expressions through try expressions.
		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createArgumentExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createAssignmentExpression()));

		// Offering a conditional expression as the true case lets a ? (b ? c : d) : e be built.
		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createNumericalAddSubtractExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createNumericalMultiplyDivideExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createNumericalUnaryExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createPostFixUnaryExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createElementReferenceExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		// If and switch expressions may fill a case, so a branch can branch again.
		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createDeclarationExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createEventRaisingExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createEventValueReferenceExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
						ExpressionsFactory.eINSTANCE
								.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE,
				ExpressionsFactory.eINSTANCE.createTryExpression()));

		// The same list again, for the false case. To keep the three groups matching, a new kind
		// has to be added in all three places.
		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createArgumentExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createAssignmentExpression()));

		// A conditional expression in the false case gives chains like a ? b : c ? d : e.
		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createNumericalAddSubtractExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createNumericalMultiplyDivideExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createNumericalUnaryExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createPostFixUnaryExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createElementReferenceExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createDeclarationExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createEventRaisingExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createEventValueReferenceExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors
				.add(createChildParameter(
						ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
						ExpressionsFactory.eINSTANCE
								.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		// Last descriptor. The collection now holds the inherited entries followed by the 105
		// added in this method, grouped by feature.
		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE,
				ExpressionsFactory.eINSTANCE.createTryExpression()));
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 */
	@Override
	public ResourceLocator getResourceLocator() {
		// getImage and every getString call in this provider resolve their keys through this
		// plugin instance, so icons and labels must be present in its resources.
		return ExpressionsEditPlugin.INSTANCE;
	}

	/**
	 * Qualifies the create child text for the condition, true case and false case features.
	 */
	@Override
	public String getCreateChildText(Object owner, Object feature, Object child, Collection<?> selection) {
		// The features are singleton literals, so identity comparison is enough. Every child kind
		// is offered under all three features, so the label takes the child type, the feature text
		// and the owner type as arguments. An If expression offered for the condition and for the
		// false case then gets two menu entries whose feature text differs.
		if (feature == ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__CONDITION ||
				feature == ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__TRUE_CASE ||
				feature == ExpressionsPackage.Literals.CONDITIONAL_EXPRESSION__FALSE_CASE)
			return getString("_UI_CreateChild_text2",
				new Object[] { getTypeText(child), getFeatureText(feature), getTypeText(owner) });
		// Any other feature, such as one that comes from the superclass, keeps the default
		// create-child label.
		return super.getCreateChildText(owner, feature, child, selection);
	}

}
