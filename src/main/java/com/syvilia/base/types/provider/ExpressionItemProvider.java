package com.syvilia.base.types.provider;

import com.syvilia.base.expressions.expressions.provider.ExpressionsEditPlugin;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;

/**
 * This is the item provider adapter for a {@link com.syvilia.base.types.Expression} object, the base of the item providers of
 * its subclasses. It has no features of its own.
 */
public class ExpressionItemProvider extends ItemProviderAdapter implements IEditingDomainItemProvider,
		IStructuredItemContentProvider, ITreeItemContentProvider, IItemLabelProvider, IItemPropertySource {

	public ExpressionItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public Object getImage(Object object) {
		// The base icon is looked up by path in the edit plug-in, and overlayImage lets the
		// adapter factory decorate it.
		return overlayImage(object, getResourceLocator().getImage("full/obj16/Expression"));
	}

	@Override
	public String getText(Object object) {
		// Every expression gets the same label, the localized type name, whatever its content.
		return getString("_UI_Expression_type");
	}

	@Override
	public ResourceLocator getResourceLocator() {
		// The image and the _UI_Expression_type string must both exist in the expressions edit
		// plug-in's resources.
		return ExpressionsEditPlugin.INSTANCE;
	}
}
