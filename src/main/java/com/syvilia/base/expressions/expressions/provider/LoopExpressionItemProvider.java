package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.ExpressionsFactory;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.expressions.expressions.LoopExpression;
import com.syvilia.base.types.provider.ExpressionItemProvider;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * This is the item provider adapter for a {@link com.syvilia.base.expressions.expressions.LoopExpression} object.
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public class LoopExpressionItemProvider extends ExpressionItemProvider {
	/**
	 * This constructs an instance from a factory and a notifier.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public LoopExpressionItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

		}
		return itemPropertyDescriptors;
	}

	/**
	 * This specifies how to implement {@link #getChildren} and is used to deduce an appropriate feature for an
	 * {@link org.eclipse.emf.edit.command.AddCommand}, {@link org.eclipse.emf.edit.command.RemoveCommand} or
	 * {@link org.eclipse.emf.edit.command.MoveCommand} in {@link #createCommand}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY);
			childrenFeatures.add(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION);
		}
		return childrenFeatures;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Check the type of the specified child object and return the proper feature to use for
		// adding (see {@link AddCommand}) it as a child.

		return super.getChildFeature(object, child);
	}

	/**
	 * This returns LoopExpression.gif.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object getImage(Object object) {
		return overlayImage(object, getResourceLocator().getImage("full/obj16/LoopExpression"));
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String getText(Object object) {
		return getString("_UI_LoopExpression_type");
	}

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void notifyChanged(Notification notification) {
		updateChildren(notification);

		switch (notification.getFeatureID(LoopExpression.class)) {
			case ExpressionsPackage.LOOP_EXPRESSION__BODY:
			case ExpressionsPackage.LOOP_EXPRESSION__CONDITION:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		super.notifyChanged(notification);
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
	 * that can be created under this object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY,
				ExpressionsFactory.eINSTANCE.createTryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION,
				ExpressionsFactory.eINSTANCE.createTryExpression()));
	}

	/**
	 * This returns the label text for {@link org.eclipse.emf.edit.command.CreateChildCommand}.
	 * Children of body and condition are qualified with the feature and owner type.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public String getCreateChildText(Object owner, Object feature, Object child, Collection<?> selection) {
		Object childFeature = feature;
		Object childObject = child;

		boolean qualify = childFeature == ExpressionsPackage.Literals.LOOP_EXPRESSION__BODY
				|| childFeature == ExpressionsPackage.Literals.LOOP_EXPRESSION__CONDITION;

		if (qualify) {
			return getString("_UI_CreateChild_text2",
					new Object[] { getTypeText(childObject), getFeatureText(childFeature), getTypeText(owner) });
		}
		return super.getCreateChildText(owner, feature, child, selection);
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public ResourceLocator getResourceLocator() {
		return ExpressionsEditPlugin.INSTANCE;
	}

}
