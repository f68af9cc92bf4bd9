/*
 * Maps an import name, seen from the importing resource, to the URI of the file that holds it; an
 * empty Optional means that no file was found.
 */
package com.syvilia.base.types.scoping;

import java.util.Optional;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Finds the file that a package import names.
 */
public interface IPackageImport2URIMapper {

	Optional<PackageImport> findPackageImport(Resource context, String packageImport);

	class PackageImport {

		private final URI fileURI;

		public PackageImport(URI fileURI) {
			this.fileURI = fileURI;
		}

		public URI getFileURI() {
			return fileURI;
		}
	}
}
