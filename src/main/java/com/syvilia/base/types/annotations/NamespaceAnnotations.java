package com.syvilia.base.types.annotations;

import com.syvilia.base.types.Package;

/**
 * Reads the annotation of a package whose members live in no namespace of their own.
 */
public class NamespaceAnnotations {

	public static final String NO_NAMESPACE = "noNamespace";

	public boolean isNoNamespace(Package it) {
		// Any annotation whose type is named noNamespace counts, from whatever package it comes.
		return ClassificationAnnotations.isAnnotated(it, NO_NAMESPACE);
	}
}
