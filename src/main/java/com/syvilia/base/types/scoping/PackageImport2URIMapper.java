package com.syvilia.base.types.scoping;

import java.util.Optional;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * An import names a package, held by the file of that name beside the importing resource: lib in
 * file:/a/main.expr is file:/a/lib.expr. It is found when its resource set already holds it or the
 * file exists.
 */
public class PackageImport2URIMapper implements IPackageImport2URIMapper {

	@Override
	public Optional<PackageImport> findPackageImport(Resource context, String packageImport) {
		URI base = context.getURI();
		// The imported file takes the importing file's extension and directory, so lib from
		// file:/a/main.expr becomes file:/a/lib.expr.
		URI uri = base.trimSegments(1).appendSegment(packageImport + "." + base.fileExtension());
		ResourceSet set = context.getResourceSet();
		// A resource outside a resource set never finds an import. A resource already loaded under
		// the URI counts even if no file exists.
		boolean found = set != null && (set.getResource(uri, false) != null || set.getURIConverter().exists(uri, null));
		return found ? Optional.of(new PackageImport(uri)) : Optional.empty();
	}
}
