package com.syvilia.base.expressions.expressions.provider;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.edit.EMFEditPlugin;

/**
 * The edit plug-in of the expressions: the resource locator of the item providers. Outside
 * Eclipse it finds plugin.properties and the icons beside its classes.
 */
public final class ExpressionsEditPlugin extends EMFPlugin {

	/**
	 * This is the one shared instance. Every item provider's getResourceLocator returns it.
	 */
	public static final ExpressionsEditPlugin INSTANCE = new ExpressionsEditPlugin();

	public ExpressionsEditPlugin() {
		// Keys and images not found in this plugin's resources are looked up in EMF edit's
		// resources next.
		super(new ResourceLocator[] { EMFEditPlugin.INSTANCE });
	}

	/**
	 * There is no Eclipse plug-in behind this one when it runs standalone.
	 */
	@Override
	public ResourceLocator getPluginResourceLocator() {
		return null;
	}
}
