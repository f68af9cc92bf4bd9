package com.syvilia.base.types.libraries;

/**
 * Hands out type libraries; the language sees the packages of every bound provider.
 */
public interface ITypeLibraryProvider {

	/**
	 * One provider may hand out several libraries, or none.
	 */
	Iterable<ITypeLibrary> provide();
}
