package com.syvilia.base.types.annotations;

import com.syvilia.base.types.Declaration;

import java.util.Objects;

/**
 * Reads the annotations that classify declarations: a synthetic one is hidden at run time, and a
 * noInstance one gets no runtime slot.
 */
public class ClassificationAnnotations {

	public static final String SYNTHETIC = "synthetic";
	public static final String NO_INSTANCE = "noInstance";

	public boolean isSynthetic(Declaration it) {
		return isAnnotated(it, SYNTHETIC);
	}

	public boolean isNoInstance(Declaration it) {
		return isAnnotated(it, NO_INSTANCE);
	}

	/**
	 * This is static so that NamespaceAnnotations can share the same name match.
	 */
	public static boolean isAnnotated(Declaration it, String annotationType) {
		// Annotations match by type name only, and annotations with no type are skipped.
		return it.getAnnotations().stream()
				.anyMatch(a -> a.getType() != null && Objects.equals(a.getType().getName(), annotationType));
	}
}
