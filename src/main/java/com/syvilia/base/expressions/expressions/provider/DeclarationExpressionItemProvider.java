/*
 * Supplies the editor-facing behaviour of a declaration expression in an EMF tree: a fixed label
 * and icon, one containment child feature, and the objects a user may create under it.
 * getChildrenFeatures registers the declaration feature, notifyChanged turns changes to it into
 * content refreshes, and collectNewChildDescriptors offers candidates from the types factory. The
 * descriptor and feature lists are built on the first request and then reused.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.DeclarationExpression;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.types.TypesFactory;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

public class DeclarationExpressionItemProvider
	extends com.syvilia.base.types.provider.ExpressionItemProvider {
	public DeclarationExpressionItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The override adds no descriptors of its own. The superclass call fills
		// itemPropertyDescriptors on the first request, and later calls return the same cached
		// list.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

		}
		return itemPropertyDescriptors;
	}

	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			// The superclass call must run first because it creates the childrenFeatures list and
			// adds the inherited features. Without it, the add below would hit a null list; with
			// it, the declaration feature ends up after the inherited ones.
			super.getChildrenFeatures(object);
			childrenFeatures.add(ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION);
		}
		return childrenFeatures;
	}

	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Pure delegation: the base class decides which feature a child belongs to, drawing on the
		// features collected in getChildrenFeatures.
		return super.getChildFeature(object, child);
	}

	public Object getImage(Object object) {
		// The icon is looked up by path through the resource locator, then passed to overlayImage
		// so the standard overlays are drawn on top.
		return overlayImage(object, getResourceLocator().getImage("full/obj16/DeclarationExpression"));
	}

	public String getText(Object object) {
		// The label is a fixed string key resolved through the resource locator. The object is
		// ignored, so every declaration expression shows the same text.
		return getString("_UI_DeclarationExpression_type");
	}

	@Override
	public void notifyChanged(Notification notification) {
		// Child wrappers are updated before any event is fired, so viewers that refresh on the
		// event already see the new children.
		updateChildren(notification);
		switch (notification.getFeatureID(DeclarationExpression.class)) {
		// A change of declaration triggers a content refresh without a label update,
		// because getText never depends on the object's state. Returning skips the superclass
		// handler, so the event is fired only once.
		case ExpressionsPackage.DECLARATION_EXPRESSION__DECLARATION:
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
			return;
		}
		super.notifyChanged(notification);
	}

	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		// Inherited child descriptors come first, then the declaration options below are appended
		// in the order they will be offered.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Each entry pairs the declaration feature with a new types-factory instance that becomes
		// the child if the option is chosen. Fresh instances are built on every call.
		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createDeclaration()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createPackage()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createType()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createTypedDeclaration()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createOperation()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createConstructor()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createProperty()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createPart()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createReaction()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createParameter()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createEvent()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createComplexType()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createEnumerationType()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createPrimitiveType()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createEnumerator()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createTypeParameter()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createTypeAlias()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createAnnotationType()));

		newChildDescriptors.add(
				createChildParameter(
					ExpressionsPackage.Literals.DECLARATION_EXPRESSION__DECLARATION,
					TypesFactory.eINSTANCE.createUnitDeclaration()));
	}

	/**
	 * The icon and the label string used above both resolve through this plugin, so the full/obj16
	 * icon path and the _UI_DeclarationExpression_type key must exist in its resources.
	 */
	public ResourceLocator getResourceLocator() {
		return ExpressionsEditPlugin.INSTANCE;
	}
}
