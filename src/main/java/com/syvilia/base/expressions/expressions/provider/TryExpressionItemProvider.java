/*
 * Adapts TryExpression model objects for EMF-based editors, supplying their property sheet entry,
 * tree children, icon, label and the menu of children that can be created under them. Property
 * descriptors and child features are built lazily on first request and cached in fields inherited
 * from the superclass, which contributes its own entries before this class adds any. Changes to
 * the try, catch and finally features refresh viewer content here, and other changes go to the
 * superclass. Each of those three features is offered the same thirty-five expression kinds, and
 * create-child labels for them name the feature. All strings and images come from
 * ExpressionsEditPlugin.INSTANCE.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.ExpressionsFactory;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.expressions.expressions.TryExpression;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * This is the item provider adapter for a
 * {@link com.syvilia.base.expressions.expressions.TryExpression} object.
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * 
 */
public class TryExpressionItemProvider extends com.syvilia.base.types.provider.ExpressionItemProvider {
	/**
	 * This constructs an instance from a factory and a notifier.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	public TryExpressionItemProvider(AdapterFactory adapterFactory) {
		// The factory is kept by the superclass and later cast to ComposeableAdapterFactory when
		// the exception descriptor is built, so a factory of any other kind fails with a
		// ClassCastException on the first getPropertyDescriptors call rather than here.
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The descriptor list is built once per provider: the first call fills it, and every later
		// call returns the same cached list, whatever object it passes, so the descriptors added
		// here must not depend on the object given first.
		if (itemPropertyDescriptors == null) {
			// Calling the superclass first sets the list up and adds the inherited descriptors
			// ahead of this one; the add below relies on the list being non-null after this call.
			super.getPropertyDescriptors(object);

			// Appending last places the exception entry after every inherited property in the
			// returned order.
			addExceptionPropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * This adds a property descriptor for the Exception feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	protected void addExceptionPropertyDescriptor(Object object) {
		// The root adapter factory, not this provider's own factory, is handed over so that labels
		// and icons of values chosen for this feature are resolved by whichever provider in the
		// composed factory handles their type. The description is built by substituting the
		// feature and type names into the _UI_PropertyDescriptor_description pattern. The three
		// flags make the property editable, single-line and with sorted choices; the trailing
		// nulls mean no static image, no category and no filter flags.
		itemPropertyDescriptors.add(createItemPropertyDescriptor(
				((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(), getResourceLocator(),
				getString("_UI_TryExpression_exception_feature"),
				getString("_UI_PropertyDescriptor_description",
						"_UI_TryExpression_exception_feature", "_UI_TryExpression_type"),
				ExpressionsPackage.Literals.TRY_EXPRESSION__EXCEPTION, true, false, true, null, null, null));
	}

	/**
	 * This specifies how to implement {@link #getChildren} and is used to
	 * deduce an appropriate feature for an
	 * {@link org.eclipse.emf.edit.command.AddCommand}, {@link org.eclipse.emf.edit.command.RemoveCommand} or
	 * {@link org.eclipse.emf.edit.command.MoveCommand} in
	 * {@link #createCommand}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		// Same lazy pattern as the property descriptors: the list is filled on the first call and
		// then reused, with the superclass contributing its features first. The three features are
		// appended in try, catch, finally order, which is the order they are reported in;
		// notifyChanged, collectNewChildDescriptors and getCreateChildText single out exactly
		// these three features too, so adding or removing one here calls for matching edits there.
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(ExpressionsPackage.Literals.TRY_EXPRESSION__TRY);
			childrenFeatures.add(ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH);
			childrenFeatures.add(ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY);
		}
		return childrenFeatures;
	}

	/**
	 * Returns the feature used for adding the given child; delegates to the superclass.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Adds no behaviour of its own; the feature chosen for a child is exactly what the
		// superclass resolves for the given owner and child.
		return super.getChildFeature(object, child);
	}

	/**
	 * This returns the TryExpression image.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	@Override
	public Object getImage(Object object) {
		// The icon key is resolved through getResourceLocator, so the base image comes from
		// ExpressionsEditPlugin; overlayImage then lets the inherited logic decorate that base
		// icon before it is returned.
		return overlayImage(object, getResourceLocator().getImage("full/obj16/TryExpression"));
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	@Override
	public String getText(Object object) {
		// The label is the localized type name alone, the same for every TryExpression whatever
		// its contents, which matches notifyChanged passing false for the label update on try,
		// catch and finally changes.
		return getString("_UI_TryExpression_type");
	}

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	@Override
	public void notifyChanged(Notification notification) {
		// Cached children are brought up to date before any viewer notification goes out, so
		// viewers that react by reading children see the new state.
		updateChildren(notification);

		// The three listed features refresh the notifier's content in viewers but not its label.
		// Every other feature, exception included, is passed on to the superclass.
		switch (notification.getFeatureID(TryExpression.class)) {
			case ExpressionsPackage.TRY_EXPRESSION__TRY:
			case ExpressionsPackage.TRY_EXPRESSION__CATCH:
			case ExpressionsPackage.TRY_EXPRESSION__FINALLY:
				// The notifier stays the element to refresh, true asks for its content to be
				// refreshed and false leaves its label alone. Returning right after means the
				// superclass does not also handle the same change.
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		// Features the switch does not match, among them any the superclass declares, are
		// forwarded unchanged, and updateChildren above has already run for them as well.
		super.notifyChanged(notification);
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
	 * that can be created under this object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		// The inherited descriptors are collected first, so they come before the 105 entries added
		// below in the resulting order.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Each descriptor pairs a child feature with a freshly created instance from
		// ExpressionsFactory; that instance is the object inserted if the entry is chosen, so a
		// new one is made on every call instead of being shared. The order of these calls is the
		// order the entries are offered in.
		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		// Offering TryExpression under its own try feature lets try expressions nest to any depth.
		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__TRY,
				ExpressionsFactory.eINSTANCE.createTryExpression()));

		// The catch feature gets the same thirty-five kinds in the same order as try; a new
		// expression kind added to the model needs an entry in each of the three blocks to be
		// creatable under all three features.
		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH,
				ExpressionsFactory.eINSTANCE.createTryExpression()));

		// The finally feature repeats the list a third time, bringing the total added by this
		// method to 105 descriptors, 35 per feature.
		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(
				ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY,
				ExpressionsFactory.eINSTANCE.createTryExpression()));
	}

	/**
	 * This returns the label text for {@link org.eclipse.emf.edit.command.CreateChildCommand}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	@Override
	public String getCreateChildText(Object owner, Object feature, Object child, Collection<?> selection) {
		// The parameters are only read; the identity comparisons below work because each EMF
		// package literal is a single shared feature object.
		Object childFeature = feature;
		Object childObject = child;

		// Qualification matters here because one child type can be created under try, catch and
		// finally alike; without the feature name the three entries for, say, a BlockExpression
		// could not be told apart.
		boolean qualify = childFeature == ExpressionsPackage.Literals.TRY_EXPRESSION__TRY ||
			childFeature == ExpressionsPackage.Literals.TRY_EXPRESSION__CATCH ||
			childFeature == ExpressionsPackage.Literals.TRY_EXPRESSION__FINALLY;

		if (qualify) {
			// The arguments are the child's type text, the feature's text and the owner's type
			// text, in that order; creating a BlockExpression under catch passes the
			// BlockExpression type text, the catch feature text and the owner's type text, and the
			// _UI_CreateChild_text2 pattern decides the final wording.
			return getString("_UI_CreateChild_text2",
				new Object[] { getTypeText(childObject), getFeatureText(childFeature), getTypeText(owner) });
		}
		// Any other feature, such as one inherited from the superclass, keeps the superclass
		// label.
		return super.getCreateChildText(owner, feature, child, selection);
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 */
	@Override
	public ResourceLocator getResourceLocator() {
		// Every getString and getImage call in this provider resolves through this locator, so
		// keys such as _UI_TryExpression_type and _UI_CreateChild_text2 and the TryExpression icon
		// are looked up in ExpressionsEditPlugin's resources.
		return ExpressionsEditPlugin.INSTANCE;
	}

}
