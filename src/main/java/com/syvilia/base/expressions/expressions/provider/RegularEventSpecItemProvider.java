/*
 * Provides what an EMF editor uses to show and edit a RegularEventSpec: a fixed type label, an
 * icon, its child features, its change handling, and the objects that can be created under its
 * event feature. It extends EventSpecItemProvider. Property descriptors and child features are
 * built once through the superclass and cached in inherited fields, with event appended as a child
 * feature. notifyChanged handles event changes directly and passes all others up.
 * collectNewChildDescriptors offers 35 expression types as candidate values for event. Images and
 * strings resolve through the inherited getResourceLocator.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.ExpressionsFactory;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.expressions.expressions.RegularEventSpec;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class RegularEventSpecItemProvider extends EventSpecItemProvider {
	public RegularEventSpecItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The inherited itemPropertyDescriptors field caches the list, so the superclass builds it
		// only on the first call. This class returns it without adding properties.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

		}
		return itemPropertyDescriptors;
	}

	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			// The superclass allocates and fills childrenFeatures, so it has to run before the add
			// below.
			super.getChildrenFeatures(object);
			// The add is guarded by the null check, so event is appended only once. Starting from
			// k inherited features, every call returns the same list of k+1 features, with no
			// duplicates.
			childrenFeatures.add(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT);
		}
		return childrenFeatures;
	}

	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Only delegates, so matching a child object to its feature stays entirely with the
		// superclass.
		return super.getChildFeature(object, child);
	}

	@Override
	public Object getImage(Object object) {
		// The base icon is looked up under full/obj16/RegularEventSpec through the inherited
		// resource locator. overlayImage then lets the superclass decorate it.
		return overlayImage(object, getResourceLocator().getImage("full/obj16/RegularEventSpec"));
	}

	@Override
	public String getText(Object object) {
		// Returns the localized type name alone and reads no field values, so all RegularEventSpec
		// nodes share one label.
		return getString("_UI_RegularEventSpec_type");
	}

	@Override
	public void notifyChanged(Notification notification) {
		// Cached child providers are updated for the change before the viewer is told to refresh,
		// so the refresh sees the current children.
		updateChildren(notification);
		// A change of event refreshes the notifier's children
		// (content true), not its label (false). It returns early, so the superclass does not
		// notify a second time.
		switch (notification.getFeatureID(RegularEventSpec.class)) {
			case ExpressionsPackage.REGULAR_EVENT_SPEC__EVENT:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		super.notifyChanged(notification);
	}

	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		// The superclass entries are collected first, and the 35 entries below are appended after
		// them in this order.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Every entry pairs the event feature with a fresh instance from
		// ExpressionsFactory.eINSTANCE. An editor can offer it as a value to create under event,
		// and the types listed here are the ones added at this level.
		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REGULAR_EVENT_SPEC__EVENT, ExpressionsFactory.eINSTANCE.createTryExpression()));
	}

}
