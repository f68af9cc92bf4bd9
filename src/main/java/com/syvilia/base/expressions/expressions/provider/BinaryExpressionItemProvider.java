/*
 * Adapts BinaryExpression model objects for EMF.Edit tree and property views by extending the
 * inherited expression item provider. The provider registers the left and right operand references
 * as child features, so each operand appears as a subtree beneath its binary node. Operand changes
 * trigger a structural viewer refresh. The create-child menu offers 35 expression kinds for each
 * operand, and their labels are qualified with the feature name. The property-descriptor and
 * child-feature lists are inherited caches, built on the first call and returned unchanged
 * afterwards.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.BinaryExpression;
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
 * Every BinaryExpression node gets a fixed label, with its operands as children and its property
 * sheet left to the parent provider. Strings are resolved through the plugin returned by
 * getResourceLocator.
 */
public class BinaryExpressionItemProvider extends com.syvilia.base.types.provider.ExpressionItemProvider {
	/**
	 * The factory is handed to the inherited adapter, which keeps it. The adapter uses it to find
	 * providers for the operand children.
	 */
	public BinaryExpressionItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * Adds no descriptors of its own, so BinaryExpression shows only what the parent type
	 * contributes. The operands are edited as children, not as properties.
	 */
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// Lazy caching: only the first call builds the list through super. Every later call
		// returns the same list, so descriptors added here after that call would never take
		// effect.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

		}
		return itemPropertyDescriptors;
	}

	/**
	 * Builds the list of containment features that supply tree children. The parent's features
	 * come first, followed by left and right operand.
	 */
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			// This must run before the adds below, because the inherited implementation is what
			// creates the list. Calling add on a still-null field would throw.
			super.getChildrenFeatures(object);
			// The order of the adds sets the order the children are listed, so the left operand is
			// always shown above the right one.
			childrenFeatures.add(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND);
			childrenFeatures.add(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND);
		}
		return childrenFeatures;
	}

	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		return super.getChildFeature(object, child);
	}

	/**
	 * Returns one constant resource string, whatever operator or operands the object holds. The
	 * object argument is never read, so every binary node shows the same label.
	 */
	public String getText(Object object) {
		return getString("_UI_BinaryExpression_type");
	}

	public void notifyChanged(Notification notification) {
		// Runs first so the cached child wrappers match the new operand values before any viewer
		// reacts to the notification below.
		updateChildren(notification);

		// getFeatureID translates the notification's feature into the numbering relative to
		// BinaryExpression, so inherited or subclass features do not collide with the operands.
		switch (notification.getFeatureID(BinaryExpression.class)) {
			case ExpressionsPackage.BINARY_EXPRESSION__LEFT_OPERAND:
			case ExpressionsPackage.BINARY_EXPRESSION__RIGHT_OPERAND:
				// The two flags ask viewers to refresh this node's children but not its label. An
				// operand swap changes the subtree, while the label is constant. Returning here
				// keeps super from handling the same notification a second time.
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		// Every other feature, inherited ones included, is left to the parent provider's handling.
		super.notifyChanged(notification);
	}

	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// The first 35 entries target the left operand, one for each expression kind the factory
		// can create. For example, an Argument expression chosen from this group is stored under
		// the left operand feature.
		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		// Call-style and reference entries sit in the same list as operator entries. No filtering
		// limits which kinds may appear as an operand.
		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		// Last left operand entry. The right operand group that follows lists the same 35 kinds in
		// the same order, so both menus line up entry for entry.
		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createTryExpression()));

		// Second group of 35 entries, identical to the left group except for the feature. Choosing
		// any of these sets the right operand, replacing whatever it held.
		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		// Final entry. Any kind added to one group needs a matching entry in the other, or the two
		// operand menus fall out of step.
		newChildDescriptors.add
			(createChildParameter
				(ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND,
				 ExpressionsFactory.eINSTANCE.createTryExpression()));
	}

	/**
	 * Builds the menu text for a create-child entry. Because the same 35 child types are offered
	 * under both operands, unqualified labels would appear twice with identical text.
	 */
	@Override
	public String getCreateChildText(Object owner, Object feature, Object child,
			Collection<?> selection) {
		Object childFeature = feature;
		Object childObject = child;

		// Reference comparison on the feature literals is enough here, since the descriptors above
		// were built from these same literal instances.
		boolean qualify =
			childFeature == ExpressionsPackage.Literals.BINARY_EXPRESSION__LEFT_OPERAND ||
			childFeature == ExpressionsPackage.Literals.BINARY_EXPRESSION__RIGHT_OPERAND;

		if (qualify) {
			// The qualified format takes three arguments: child type, feature name, owner type.
			// For example, a Shift expression offered under the right operand passes the Shift
			// type text, the right operand feature text and the BinaryExpression type text. That
			// makes it distinct from the same type offered under the left operand.
			return getString("_UI_CreateChild_text2",
				new Object[] { getTypeText(childObject), getFeatureText(childFeature), getTypeText(owner) });
		}
		// Features from the parent's descriptors fall back to the inherited label logic. Only this
		// path can make use of the selection argument.
		return super.getCreateChildText(owner, feature, child, selection);
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 */
	public ResourceLocator getResourceLocator() {
		// Resource keys such as the type label and the create-child format are looked up through
		// this plugin instance. A key missing from its resources would surface wherever getString
		// is called.
		return ExpressionsEditPlugin.INSTANCE;
	}

}
