/*
 * Provides what an EMF editor uses to show and edit a ReactionEffect: its tree label and icon, its
 * child features, how it reacts to model changes, and the objects a user may add as new children.
 * Property descriptors and child features are built once through EffectItemProvider and cached in
 * inherited fields, with the actions feature appended so that actions show up under the node.
 * notifyChanged refreshes the viewer itself for actions and hands every other feature to the
 * superclass. collectNewChildDescriptors offers 35 expression types as candidate actions. Icons
 * and strings are resolved through ExpressionsEditPlugin.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.ExpressionsFactory;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.expressions.expressions.ReactionEffect;
import com.syvilia.base.types.provider.EffectItemProvider;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class ReactionEffectItemProvider extends EffectItemProvider {
	public ReactionEffectItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The inherited itemPropertyDescriptors field acts as a cache, so the superclass builds
		// the list only on the first call. Later calls return the same list, and this class adds
		// no properties of its own.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

		}
		return itemPropertyDescriptors;
	}

	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			// The superclass creates childrenFeatures and fills in its own features. The add that
			// follows therefore needs the list to exist already and must run after this call.
			super.getChildrenFeatures(object);
			// This add sits inside the null check, so it runs only once per provider. If the
			// superclass list holds k features, every call returns the same list of k+1 features.
			// Moving the add outside the check would append actions again on each call.
			childrenFeatures.add(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS);
		}
		return childrenFeatures;
	}

	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Only delegates, so the superclass decides which feature a given child object belongs to.
		return super.getChildFeature(object, child);
	}

	@Override
	public Object getImage(Object object) {
		// overlayImage lets the superclass decorate the base icon. The icon key is looked up
		// through getResourceLocator, which points at ExpressionsEditPlugin.
		return overlayImage(object, getResourceLocator().getImage("full/obj16/ReactionEffect"));
	}

	@Override
	public String getText(Object object) {
		// The label is a fixed localized type name and reads no values from the object, so every
		// ReactionEffect node shows the same text.
		return getString("_UI_ReactionEffect_type");
	}

	@Override
	public void notifyChanged(Notification notification) {
		// Child item providers are brought in line with the change before any viewer notification
		// goes out, so a refreshed tree finds its children already updated.
		updateChildren(notification);
		// A change of actions refreshes the notifier's
		// children (content true) but not its label (label false). It then returns early, so the
		// superclass does not fire a second notification for the same change.
		switch (notification.getFeatureID(ReactionEffect.class)) {
			case ExpressionsPackage.REACTION_EFFECT__ACTIONS:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		super.notifyChanged(notification);
	}

	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		// The superclass entries come first and the 35 entries below follow in this order, which
		// sets their order in the resulting list.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Every entry pairs the actions feature with a newly created instance from
		// ExpressionsFactory.eINSTANCE. An editor can then offer that instance as a child to add
		// under actions. Taking out a line removes that expression type from the choices, and a
		// new expression type has to be added here to appear.
		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.REACTION_EFFECT__ACTIONS, ExpressionsFactory.eINSTANCE.createTryExpression()));
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 */
	public ResourceLocator getResourceLocator() {
		// Both getImage and the inherited getString resolve their keys against this plugin. A key
		// such as _UI_ReactionEffect_type or full/obj16/ReactionEffect therefore has to exist in
		// its resources.
		return ExpressionsEditPlugin.INSTANCE;
	}

}
