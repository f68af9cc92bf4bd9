package com.syvilia.base.types.libraries;

import com.syvilia.base.types.Package;

import org.eclipse.emf.common.util.URI;

/**
 * A library of built-in declarations: one package, held by a resource under the library's URI.
 */
public interface ITypeLibrary {

	Package getLibraryPackage();

	/**
	 * The URI of the resource that holds the library's package.
	 */
	URI getLibraryURI();
}
