/*
 * Supplies the editor-facing behaviour of an event value reference expression in an EMF tree: a
 * fixed label and icon, a single containment child feature for its value, and the expression kinds
 * a user may create as that value. getChildrenFeatures registers the value feature, notifyChanged
 * turns changes to it into content-only refreshes, and collectNewChildDescriptors offers candidate
 * expressions drawn from the expressions factory. The property-descriptor and children-feature
 * lists are built once on the first request and then reused. Strings and images are resolved
 * through getResourceLocator.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.EventValueReferenceExpression;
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

public class EventValueReferenceExpressionItemProvider
	extends com.syvilia.base.types.provider.ExpressionItemProvider {
	public EventValueReferenceExpressionItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// No property descriptors are added here. The first call lets the superclass build the
		// list, and every later call returns the cached one unchanged.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

		}
		return itemPropertyDescriptors;
	}

	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			// Calling the superclass first allocates childrenFeatures and fills in the inherited
			// features; skipping it would leave the list null for the add below. As a result, the
			// value feature sits after any inherited ones.
			super.getChildrenFeatures(object);
			childrenFeatures.add(ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE);
		}
		return childrenFeatures;
	}

	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Delegates unchanged; the inherited lookup relies on the features gathered by
		// getChildrenFeatures, which include the value feature.
		return super.getChildFeature(object, child);
	}

	public Object getImage(Object object) {
		// Resolves the icon path through the resource locator and lets overlayImage add the
		// standard decorations.
		return overlayImage(object, getResourceLocator().getImage("full/obj16/EventValueReferenceExpression"));
	}

	public String getText(Object object) {
		// The object argument is unused: the label is looked up by key alone, so all instances
		// read the same whatever their value holds.
		return getString("_UI_EventValueReferenceExpression_type");
	}

	@Override
	public void notifyChanged(Notification notification) {
		// Runs before the feature switch, so cached child wrappers already reflect the change when
		// the viewer notification goes out.
		updateChildren(notification);
		// getFeatureID maps the changed feature to its ID relative to
		// EventValueReferenceExpression. Any ID other than the value feature drops through to the
		// superclass call below.
		switch (notification.getFeatureID(EventValueReferenceExpression.class)) {
		// A change of value asks for a content refresh but no label
		// update, since getText returns a fixed type name. The return keeps the superclass from
		// firing a second event for the same change.
		case ExpressionsPackage.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE:
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
			return;
		}
		// Reached for every feature other than the value, leaving their refresh rules to the
		// superclass.
		super.notifyChanged(notification);
	}

	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		// The superclass adds descriptors for inherited features first; the value options below
		// follow in the listed order.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Each descriptor couples the value feature with a freshly created expression from the
		// expressions factory. That instance becomes the new child if the option is picked, and a
		// fresh set is built on every call.
		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		// The same expression kind is offered as its own value, so event value references can be
		// nested to any depth through this menu.
		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		// This is the last option. A new expression kind added to the factory appears in the menu
		// only if a matching entry is added here.
		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.EVENT_VALUE_REFERENCE_EXPRESSION__VALUE,
					ExpressionsFactory.eINSTANCE.createTryExpression()));
	}

	public ResourceLocator getResourceLocator() {
		// Both the icon under full/obj16 and the _UI_EventValueReferenceExpression_type string
		// come from this plugin's resources, so renaming either key needs a matching resource
		// entry.
		return ExpressionsEditPlugin.INSTANCE;
	}
}
