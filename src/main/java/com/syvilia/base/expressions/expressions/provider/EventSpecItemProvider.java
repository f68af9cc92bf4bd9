package com.syvilia.base.expressions.expressions.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;

/**
 * This is the item provider adapter for a {@link com.syvilia.base.expressions.expressions.EventSpec} object, the base of the item providers of
 * its subclasses. It has no features of its own.
 */
public class EventSpecItemProvider extends ItemProviderAdapter implements IEditingDomainItemProvider,
		IStructuredItemContentProvider, ITreeItemContentProvider, IItemLabelProvider, IItemPropertySource {

	/**
	 * The factory shares one instance of each provider among all adapted objects, so nothing
	 * object-specific is stored here.
	 */
	public EventSpecItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	@Override
	public String getText(Object object) {
		// Every EventSpec gets this one fixed label whatever its state, so the key must exist in
		// this plugin's properties.
		return getString("_UI_EventSpec_type");
	}

	@Override
	public ResourceLocator getResourceLocator() {
		return ExpressionsEditPlugin.INSTANCE;
	}
}
