/*
 * Builds the scope for each reference in an expression. A feature call's scope comes from what its
 * receiver refers to or from its inferred type. A named argument's scope comes from the called
 * operation's parameters. Any other reference gets layers stacked from the outermost container
 * inward, each holding what a container shows to the next element on the path. Each layer is a
 * SimpleScope over the layer before it, so an inner name hides the same name further out, and the
 * type libraries form the outermost layer.
 */
package com.syvilia.base.expressions.scoping;

import com.google.inject.Inject;
import com.syvilia.base.expressions.expressions.BlockExpression;
import com.syvilia.base.expressions.expressions.DeclarationExpression;
import com.syvilia.base.expressions.expressions.ElementReferenceExpression;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.expressions.expressions.FeatureCall;
import com.syvilia.base.expressions.expressions.ForExpression;
import com.syvilia.base.expressions.expressions.InitializationExpression;
import com.syvilia.base.expressions.expressions.MetaCall;
import com.syvilia.base.types.Argument;
import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.EnumerationType;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypesPackage;
import com.syvilia.base.types.inferrer.ITypeSystemInferrer;
import com.syvilia.base.types.libraries.ITypeLibrary;
import com.syvilia.base.types.libraries.ITypeLibraryProvider;
import com.syvilia.base.types.scoping.IPackageImport2URIMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.EObjectDescription;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.impl.AliasedEObjectDescription;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.IScopeProvider;
import org.eclipse.xtext.scoping.impl.SimpleScope;

/**
 * What a name can refer to. A reference sees, from the innermost out: the parameters of its
 * operation, the features of its complex type, the declarations before it in each
 * enclosing block, the members of its package and of the packages that package imports, and last
 * the packages of every type library. After a dot it sees the features of the receiver's type, the
 * members of a package, or the enumerators of an enumeration. Package members are found by their
 * simple and their qualified name, and their descriptions carry the qualified name.
 */
public class ExpressionsScopeProvider implements IScopeProvider {

	/**
	 * Gives each element the qualified name it is described under; an element without one is left
	 * out of every scope.
	 */
	@Inject
	protected IQualifiedNameProvider names;

	@Inject
	protected ITypeSystemInferrer inferrer;

	/**
	 * Each provider may supply several libraries, and all of them go into the outermost layer.
	 */
	@Inject
	protected Set<ITypeLibraryProvider> libraries;

	/**
	 * Turns an import string of a package into the file it names.
	 */
	@Inject
	protected IPackageImport2URIMapper importMapper;

	@Override
	public IScope getScope(EObject context, EReference reference) {
		// The features after a dot ignore the enclosing blocks and packages and depend only on the
		// receiver.
		if (reference == ExpressionsPackage.Literals.FEATURE_CALL__FEATURE && context instanceof FeatureCall) {
			return memberScope((FeatureCall) context);
		}
		if (reference == TypesPackage.Literals.ARGUMENT__PARAMETER && context instanceof Argument) {
			// The argument's container is the call, and the operation is whatever that call refers
			// to; a call to anything else offers no parameter names.
			EObject operation = referenced(context.eContainer());
			return operation instanceof Operation ? scope(IScope.NULLSCOPE, ((Operation) operation).getParameters())
					: IScope.NULLSCOPE;
		}
		// Root first, so the loop below adds layers from the outside in, leaving the innermost
		// ones to be searched first.
		List<EObject> path = new ArrayList<>();
		for (EObject current = context; current != null; current = current.eContainer()) {
			path.add(0, current);
		}
		IScope scope = globalScope();
		// The reference's own element is never treated as a container here; only its ancestors add
		// names.
		for (int i = 0; i < path.size() - 1; i++) {
			scope = scope(scope, visibleIn(path.get(i), path.get(i + 1)));
		}
		return scope;
	}

	protected IScope memberScope(FeatureCall call) {
		EObject receiver = referenced(call.getOwner());
		// A meta call is checked first because it is also a feature call, and it sees only the
		// receiver declaration's meta features.
		if (call instanceof MetaCall) {
			return receiver instanceof Declaration ? scope(IScope.NULLSCOPE, ((Declaration) receiver).getMetaFeatures())
					: IScope.NULLSCOPE;
		}
		// Packages and enumerations are matched by what the owner names rather than by its
		// inferred type.
		if (receiver instanceof Package) {
			return scope(IScope.NULLSCOPE, ((Package) receiver).getMember());
		}
		if (receiver instanceof EnumerationType) {
			return scope(IScope.NULLSCOPE, ((EnumerationType) receiver).getEnumerator());
		}
		// For any other receiver the owner's inferred type decides, and a type that is not complex
		// offers nothing.
		Type type = inferrer.infer(call.getOwner()).getType();
		return type instanceof ComplexType ? scope(IScope.NULLSCOPE, ((ComplexType) type).getAllFeatures())
				: IScope.NULLSCOPE;
	}

	protected EObject referenced(EObject expression) {
		if (expression instanceof ElementReferenceExpression) {
			return ((ElementReferenceExpression) expression).getReference();
		}
		// Null for any other expression, which matches none of the instanceof checks and so gives
		// an empty scope.
		return expression instanceof FeatureCall ? ((FeatureCall) expression).getFeature() : null;
	}

	/**
	 * What a container shows to the child on the path to the reference.
	 */
	protected List<? extends EObject> visibleIn(EObject container, EObject child) {
		List<EObject> result = new ArrayList<>();
		if (container instanceof BlockExpression) {
			List<?> statements = ((BlockExpression) container).getExpressions();
			// The sublist runs up to and including the child's own statement, so in { var a; var
			// b; b = a } the last statement sees a and b. A child not found gives index -1 and an
			// empty sublist.
			for (Object statement : statements.subList(0, statements.indexOf(child) + 1)) {
				if (statement instanceof DeclarationExpression) {
					result.add(((DeclarationExpression) statement).getDeclaration());
				}
			}
		} else if (container instanceof Package) {
			Package pkg = (Package) container;
			result.addAll(pkg.getMember());
			// Each imported package is offered as a name of its own as well as through its
			// members.
			for (Package imported : importedPackages(pkg)) {
				result.add(imported);
				result.addAll(imported.getMember());
			}
		} else if (container instanceof ComplexType) {
			result.addAll(((ComplexType) container).getTypeParameters());
			result.addAll(((ComplexType) container).getAllFeatures());
		} else if (container instanceof Operation) {
			result.addAll(((Operation) container).getParameters());
		} else if (container instanceof ForExpression && ((ForExpression) container).getInit() instanceof DeclarationExpression) {
			result.add(((DeclarationExpression) ((ForExpression) container).getInit()).getDeclaration());
		} else if (container instanceof InitializationExpression
				&& ((InitializationExpression) container).getInitializations().contains(child)) {
			Type type = ((InitializationExpression) container).getTypeSpecifier().getType();
			if (type instanceof ComplexType) {
				result.addAll(((ComplexType) type).getAllFeatures());
			}
		}
		return result;
	}

	protected List<Package> importedPackages(Package pkg) {
		List<Package> result = new ArrayList<>();
		Resource resource = pkg.eResource();
		for (String imported : pkg.getImports()) {
			importMapper.findPackageImport(resource, imported).ifPresent(it -> {
				// Passing true loads the imported file into the same resource set if it is not
				// loaded yet. An import the mapper cannot find is skipped, and so is a file with
				// no package at its root.
				Resource importedResource = resource.getResourceSet().getResource(it.getFileURI(), true);
				importedResource.getContents().stream().filter(Package.class::isInstance).findFirst()
						.ifPresent(root -> result.add((Package) root));
			});
		}
		return result;
	}

	protected IScope globalScope() {
		List<EObject> elements = new ArrayList<>();
		for (ITypeLibraryProvider provider : libraries) {
			for (ITypeLibrary library : provider.provide()) {
				elements.add(library.getLibraryPackage());
				elements.addAll(library.getLibraryPackage().getMember());
			}
		}
		return scope(IScope.NULLSCOPE, elements);
	}

	/**
	 * Each element is filed under its full name and, when that name has more than one segment,
	 * under its last segment too, so a.b.C is found as both a.b.C and C.
	 */
	protected IScope scope(IScope parent, List<? extends EObject> elements) {
		List<IEObjectDescription> descriptions = new ArrayList<>();
		for (EObject element : elements) {
			QualifiedName qualifiedName = names.getFullyQualifiedName(element);
			if (qualifiedName == null) {
				continue;
			}
			IEObjectDescription description = EObjectDescription.create(qualifiedName, element);
			descriptions.add(description);
			if (qualifiedName.getSegmentCount() > 1) {
				descriptions.add(new AliasedEObjectDescription(QualifiedName.create(qualifiedName.getLastSegment()), description));
			}
		}
		// An empty list adds no layer and hands back the parent unchanged.
		return descriptions.isEmpty() ? parent : new SimpleScope(parent, descriptions);
	}
}
