/*
 * Supplies the editor-side behaviour for SwitchCase model objects: their tree children, label,
 * icon, property sheet entries, change propagation and the new-child menu. The two containment
 * features, SWITCH_CASE__CASE and SWITCH_CASE__THEN, are central to all of it. They are registered
 * as children, their changes trigger a viewer content refresh, and each offers the same set of
 * expression types for creation. Viewers reach these methods through the adapter factory passed to
 * the constructor. The cached descriptor and feature lists are shared with the ItemProviderAdapter
 * superclass and filled on first use.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.ExpressionsFactory;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.expressions.expressions.SwitchCase;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * One adapter of this class answers content, label, property and editing-domain queries for
 * SwitchCase nodes, so each of those viewer roles reads from the same cached feature lists.
 */
public class SwitchCaseItemProvider extends ItemProviderAdapter implements IEditingDomainItemProvider, IStructuredItemContentProvider,
		ITreeItemContentProvider, IItemLabelProvider, IItemPropertySource {
	/**
	 * The factory is kept by the superclass and is used when child objects need their own
	 * adapters, for example to get their labels and images.
	 */
	public SwitchCaseItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * Property descriptors are built only once per adapter and then reused by every later call.
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The superclass fills the inherited itemPropertyDescriptors field as a side effect, so
		// calling it once when the field is null is enough. Nothing is added afterwards, so the
		// list holds only what the superclass builds.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

		}
		return itemPropertyDescriptors;
	}

	/**
	 * The result tells the tree content provider and the drag-and-drop and delete commands which
	 * references hold child objects.
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		// The null check makes this setup run once, so each feature is added only a single time
		// even though viewers call this method often.
		if (childrenFeatures == null) {
			// The superclass creates the empty childrenFeatures list, so this call must come
			// before the two adds below or they would hit a null field.
			super.getChildrenFeatures(object);
			// The order of adding sets the order of children in the tree: the case expression is
			// listed before the then expression.
			childrenFeatures.add(ExpressionsPackage.Literals.SWITCH_CASE__CASE);
			childrenFeatures.add(ExpressionsPackage.Literals.SWITCH_CASE__THEN);
		}
		return childrenFeatures;
	}

	/**
	 * This only delegates, so the superclass rule decides which of the registered children
	 * features a dropped or pasted child goes into.
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		return super.getChildFeature(object, child);
	}

	/**
	 * The icon is looked up by the path key through the plugin's resource locator, and
	 * overlayImage can add decorations on top of it.
	 */
	@Override
	public Object getImage(Object object) {
		return overlayImage(object, getResourceLocator().getImage("full/obj16/SwitchCase"));
	}

	/**
	 * The label is the same localized type name for every SwitchCase, because none of the object's
	 * values are read. Two cases in one switch therefore show identical text in the tree.
	 */
	@Override
	public String getText(Object object) {
		return getString("_UI_SwitchCase_type");
	}

	@Override
	public void notifyChanged(Notification notification) {
		// This must run before any early return, so cached child wrappers stay in step with the
		// model before viewers are told to refresh.
		updateChildren(notification);

		// the containment features of SwitchCase
		switch (notification.getFeatureID(SwitchCase.class)) {
		// Feature IDs are resolved relative to SwitchCase, so the constants compare correctly even
		// when the notifier is a subclass instance.
		case ExpressionsPackage.SWITCH_CASE__CASE:
		case ExpressionsPackage.SWITCH_CASE__THEN:
			// The two boolean flags ask for a content refresh (true) but no label update (false).
			// A changed case or then child changes the subtree, not this node's text, which never
			// depends on its values.
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
			// The return skips the superclass handling, so a containment change is reported once
			// and not also as a plain notification.
			return;
		}
		// Any other feature, or a notifier that is not a SwitchCase, falls through to the default
		// handling.
		super.notifyChanged(notification);
	}

	/**
	 * This builds the new-child menu entries: 35 expression types for the case feature and the
	 * same 35 types for the then feature, 70 entries added after whatever the superclass adds.
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		// Calling the superclass first keeps any inherited descriptors at the front of the
		// collection.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Each factory call makes a fresh, unattached instance. That instance becomes the object
		// inserted when the user picks this menu entry, so the instances must not be shared
		// between descriptors.
		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__CASE,
				ExpressionsFactory.eINSTANCE.createTryExpression()));

		// The list for the then feature repeats the types and their order used for the case
		// feature. A type added to one list needs adding to the other for the two menus to stay
		// matched.
		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createArgumentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createAssignmentExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createConditionalExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createLogicalOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createLogicalAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createLogicalNotExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createBitwiseXorExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createBitwiseOrExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createBitwiseAndExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createLogicalRelationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createShiftExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createNumericalAddSubtractExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createNumericalMultiplyDivideExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createNumericalUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createPostFixUnaryExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createPrimitiveValueExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createFeatureCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createMetaCall()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createElementReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createParenthesizedExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createTypeCastExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createReturnExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createBlockExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createIfExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createSwitchExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createDeclarationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createEventRaisingExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createEventValueReferenceExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createThisExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createLoopExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createWhileExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createForExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createInitializationExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createLambdaExpression()));

		newChildDescriptors.add(createChildParameter(ExpressionsPackage.Literals.SWITCH_CASE__THEN,
				ExpressionsFactory.eINSTANCE.createTryExpression()));
	}

	/**
	 * Because both features accept the same child types, an unqualified label would show two
	 * identical menu items. Naming the feature tells them apart.
	 */
	@Override
	public String getCreateChildText(Object owner, Object feature, Object child, Collection<?> selection) {
		// These locals only alias the parameters. The feature is compared by identity against the
		// package literals, which works because each literal is a single shared object.
		Object childFeature = feature;
		Object childObject = child;

		// For example, picking an assignment expression under the then feature gives qualify true.
		// The label then names the then feature, not only the child type.
		boolean qualify = childFeature == ExpressionsPackage.Literals.SWITCH_CASE__CASE
				|| childFeature == ExpressionsPackage.Literals.SWITCH_CASE__THEN;

		if (qualify) {
			// The three arguments are passed in this order: the child's type text, the feature
			// text, then the owner's type text. The resource key's template decides how they are
			// placed in the final label.
			return getString("_UI_CreateChild_text2",
					new Object[] { getTypeText(childObject), getFeatureText(childFeature), getTypeText(owner) });
		}
		// Features other than these two keep the superclass wording, which does not name the
		// feature.
		return super.getCreateChildText(owner, feature, child, selection);
	}

	/**
	 * Every getString and getImage call in this class resolves through this locator, so changing
	 * it moves where labels and icons are looked up.
	 */
	@Override
	public ResourceLocator getResourceLocator() {
		// The shared plugin instance is returned on every call, so all SwitchCase adapters read
		// from the same resources.
		return ExpressionsEditPlugin.INSTANCE;
	}

}
