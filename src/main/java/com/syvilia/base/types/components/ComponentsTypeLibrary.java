/*
 * Builds, on first request, an in-memory package named "create.components" that holds two
 * annotation types, "requires" and "provides", and stores it in a resource identified by the
 * library URI. getTypesPackage builds the package lazily, and getResource, getLibraryPackage and
 * both annotation lookups go through it, so calling any of them triggers construction. The nested
 * Provider returns the injector's shared instance as a one-element unmodifiable list.
 */
package com.syvilia.base.types.components;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.syvilia.base.types.AnnotationType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.TypeBuilder;
import com.syvilia.base.types.libraries.ITypeLibrary;
import com.syvilia.base.types.libraries.ITypeLibraryProvider;

import java.util.Collections;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@Singleton
public class ComponentsTypeLibrary implements ITypeLibrary {
	
	public final static String COMPONENTS_LIBRARY ="create.components";
	public final static URI COMPONENTS_LIBRARY_URI = URI.createURI(COMPONENTS_LIBRARY);
	
	public final static String CREATE_PACKAGE_NAME = "create";
	public final static String COMPONENTS_PACKAGE_NAME = "create.components";
	
	public final static String REQUIRES_NAME = "requires";
	public final static String PROVIDES_NAME = "provides";

	@Inject @Extension
	private TypeBuilder typeBuilder;
	
	private Package typesPackage;
	
	private final ResourceImpl resource = new ResourceImpl(COMPONENTS_LIBRARY_URI) {
		// keep the built-in contents when the resource is unloaded
		@Override
		protected void doUnload() {}
	};
	
	/**
	 * Meant to run once, since a second call would replace typesPackage and add another package to
	 * the resource contents; it returns the result of adding to the contents list.
	 */
	protected boolean create() {
		this.typesPackage = createTypesPackage();
		resource.setURI(COMPONENTS_LIBRARY_URI);
		return resource.getContents().add(this.typesPackage);
	}
	
	public Package getTypesPackage() {
		// A null field means the package is not yet built, so the first caller builds it.
		if(this.typesPackage == null)
			create();
		return typesPackage;
	}
	
	public ResourceImpl getResource() {
		// Called only for its side effect, so the returned resource already contains the package.
		getTypesPackage();
		return resource;
	}
	
	public AnnotationType getRequires() {
		final Functions.Function1<Declaration, Boolean> _function = (Declaration it) -> {
			String _name = it.getName();
			return Objects.equals(_name, ComponentsTypeLibrary.REQUIRES_NAME);
		};
		// Returns null if no member has this name; the cast holds because createTypesPackage adds
		// these names only as annotation types.
		Declaration _findFirst = IterableExtensions.<Declaration>findFirst(this.getTypesPackage().getMember(), _function);
		return ((AnnotationType) _findFirst);
	}
	
	public AnnotationType getProvides() {
		final Functions.Function1<Declaration, Boolean> _function = (Declaration it) -> {
			String _name = it.getName();
			return Objects.equals(_name, ComponentsTypeLibrary.PROVIDES_NAME);
		};
		Declaration _findFirst = IterableExtensions.<Declaration>findFirst(this.getTypesPackage().getMember(), _function);
		return ((AnnotationType) _findFirst);
	}
	
	protected Package createTypesPackage() {
		Package _createPackage = this.typeBuilder._package(COMPONENTS_PACKAGE_NAME);
		final Procedures.Procedure1<Package> _function = (Package it) -> {
			it.getMember().add(this.typeBuilder._annotationType(REQUIRES_NAME));
			it.getMember().add(this.typeBuilder._annotationType(PROVIDES_NAME));
		};
		// The double-arrow operator applies the procedure to the new package and then returns it,
		// so members are added in order: requires, then provides.
		return ObjectExtensions.<Package>operator_doubleArrow(_createPackage, _function);
	}
	
	@Override
	public Package getLibraryPackage() {
		return this.getTypesPackage();
	}
	
	@Override
	public URI getLibraryURI() {
		return COMPONENTS_LIBRARY_URI;
	}
	
	
	public static class Provider implements ITypeLibraryProvider {
		
		@Inject private Injector injector;
		
		@Override
		public Iterable<ITypeLibrary> provide() {
			// Because the class is a Guice @Singleton, repeated calls within one injector share
			// the same library, and with it the same built package.
			ComponentsTypeLibrary componentsLibrary = injector.getInstance(ComponentsTypeLibrary.class);
			return Collections.unmodifiableList(CollectionLiterals.<ITypeLibrary> newArrayList(componentsLibrary));
		}
		
	}

}
