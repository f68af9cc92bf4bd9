/*
 * Finds the packages a package imports: each import name is resolved by the injected mapper
 * against the package's own resource, unresolved names are dropped, and each resolved file is
 * loaded into the package's resource set to take the first Package at its top level.
 * importedPackages(EObject) dispatches on the runtime type, so a Package gets this list while any
 * other non-null object gets an empty unmodifiable list. The two-argument overload runs the same
 * loading step for imports and a resource set supplied by the caller.
 */
package com.syvilia.base.expressions.interpreter.types;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.syvilia.base.types.scoping.IPackageImport2URIMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

@SuppressWarnings("all")
public class PackageHelper {
  @Extension
  @Inject
  protected IPackageImport2URIMapper includeMapper;
  
  public List<com.syvilia.base.types.Package> importedPackages(final EObject it) {
    return this.provideImportedPackages(it);
  }
  
  protected List<com.syvilia.base.types.Package> _provideImportedPackages(final EObject it) {
    List<com.syvilia.base.types.Package> _newArrayList = CollectionLiterals.<com.syvilia.base.types.Package>newArrayList();
    // Non-package objects have no imports; the list is wrapped so callers cannot add to it.
    return Collections.<com.syvilia.base.types.Package>unmodifiableList(_newArrayList);
  }
  
  protected List<com.syvilia.base.types.Package> _provideImportedPackages(final com.syvilia.base.types.Package it) {
    final List<com.syvilia.base.types.Package> packages = CollectionLiterals.<com.syvilia.base.types.Package>newArrayList();
    // Requires the package to be contained in a resource that belongs to a resource set; imports
    // are loaded into that same set.
    final ResourceSet set = it.eResource().getResourceSet();
    final Consumer<IPackageImport2URIMapper.PackageImport> _function = (IPackageImport2URIMapper.PackageImport imp) -> {
      // getResource with loadOnDemand true loads the file if the set does not hold it yet.
      final Resource it_1 = set.getResource(imp.getFileURI(), true);
      // Only the first Package among the resource's top-level contents is used, and a file without
      // one adds nothing; duplicates are not filtered, so two imports of the same file add its
      // package twice.
      final com.syvilia.base.types.Package pkg = IterableExtensions.<com.syvilia.base.types.Package>head(Iterables.<com.syvilia.base.types.Package>filter(it_1.getContents(), com.syvilia.base.types.Package.class));
      if ((pkg != null)) {
        packages.add(pkg);
      }
    };
    this.packageImports(it).forEach(_function);
    return packages;
  }
  
  protected List<com.syvilia.base.types.Package> importedPackages(final Iterable<IPackageImport2URIMapper.PackageImport> pkgImports, final ResourceSet set) {
    final List<com.syvilia.base.types.Package> packages = CollectionLiterals.<com.syvilia.base.types.Package>newArrayList();
    final Consumer<IPackageImport2URIMapper.PackageImport> _function = (IPackageImport2URIMapper.PackageImport imp) -> {
      // Same loading step as above, but for imports and a resource set given by the caller, in the
      // order the imports iterate.
      final Resource it = set.getResource(imp.getFileURI(), true);
      final com.syvilia.base.types.Package pkg = IterableExtensions.<com.syvilia.base.types.Package>head(Iterables.<com.syvilia.base.types.Package>filter(it.getContents(), com.syvilia.base.types.Package.class));
      if ((pkg != null)) {
        packages.add(pkg);
      }
    };
    pkgImports.forEach(_function);
    return packages;
  }
  
  protected Iterable<IPackageImport2URIMapper.PackageImport> packageImports(final com.syvilia.base.types.Package pkg) {
    final Functions.Function1<String, Optional<IPackageImport2URIMapper.PackageImport>> _function = (String it) -> {
      return this.includeMapper.findPackageImport(pkg.eResource(), it);
    };
    final Functions.Function1<Optional<IPackageImport2URIMapper.PackageImport>, Boolean> _function_1 = (Optional<IPackageImport2URIMapper.PackageImport> it) -> {
      return Boolean.valueOf(it.isPresent());
    };
    final Functions.Function1<Optional<IPackageImport2URIMapper.PackageImport>, IPackageImport2URIMapper.PackageImport> _function_2 = (Optional<IPackageImport2URIMapper.PackageImport> it) -> {
      return it.get();
    };
    // Xbase map and filter return lazy views, so findPackageImport runs while the result is
    // iterated, and again on each new iteration.
    return IterableExtensions.<Optional<IPackageImport2URIMapper.PackageImport>, IPackageImport2URIMapper.PackageImport>map(IterableExtensions.<Optional<IPackageImport2URIMapper.PackageImport>>filter(ListExtensions.<String, Optional<IPackageImport2URIMapper.PackageImport>>map(pkg.getImports(), _function), _function_1), _function_2);
  }
  
  @XbaseGenerated
  protected List<com.syvilia.base.types.Package> provideImportedPackages(final EObject it) {
    // A null argument throws IllegalArgumentException.
    if (it instanceof com.syvilia.base.types.Package) {
      return _provideImportedPackages((com.syvilia.base.types.Package)it);
    } else if (it != null) {
      return _provideImportedPackages(it);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(it).toString());
    }
  }
}
