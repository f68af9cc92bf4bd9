/*
 * Checks that the components library provider, taken from the standalone injector, yields a single
 * library instance whose package lives in its own resource. It also checks that the package holds
 * the requires and provides annotations in that order, and that the package is still in place
 * after that resource is unloaded.
 */
package com.syvilia.base.types.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.common.collect.Iterables;
import com.syvilia.base.expressions.ExpressionsStandaloneSetup;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.libraries.ITypeLibrary;

import org.junit.jupiter.api.Test;

public class ComponentsTypeLibraryTest {

	@Test
	public void providesOneLibraryWithTheComponentAnnotations() {
		ComponentsTypeLibrary.Provider provider = new ExpressionsStandaloneSetup().createInjectorAndDoEMFRegistration()
				.getInstance(ComponentsTypeLibrary.Provider.class);
		ITypeLibrary library = Iterables.getOnlyElement(provider.provide());
		// A second provide call must return the same instance, so the provider reuses one library
		// rather than creating a new one per call.
		assertSame(library, Iterables.getOnlyElement(provider.provide()));

		ComponentsTypeLibrary components = (ComponentsTypeLibrary) library;
		Package pkg = library.getLibraryPackage();
		assertEquals("create.components", pkg.getName());
		assertEquals("create.components", pkg.eResource().getURI().toString());
		assertSame(components.getResource(), pkg.eResource());
		assertEquals(2, pkg.getMember().size());
		// Members are checked by position: requires must come first and provides second.
		assertSame(components.getRequires(), pkg.getMember().get(0));
		assertSame(components.getProvides(), pkg.getMember().get(1));
		assertEquals("requires", components.getRequires().getName());
		assertEquals("provides", components.getProvides().getName());

		// Unloading an EMF resource normally clears its contents, but these asserts require the
		// same package object to remain its first content and to still be returned by the library.
		components.getResource().unload();
		assertSame(pkg, components.getResource().getContents().get(0));
		assertSame(pkg, library.getLibraryPackage());
	}
}
