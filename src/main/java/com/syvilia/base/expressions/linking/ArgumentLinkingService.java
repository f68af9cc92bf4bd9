/*
 * Refines Xtext cross-reference linking for expressions so that a name with several candidates
 * resolves to one element. Operation calls skip default linking: every Operation visible under the
 * name goes to the overloading resolver. Other references use default linking first. If the scope
 * then holds several descriptions under the name and the first is a Type, resolveAmbiguousType
 * picks the candidate whose qualified name equals the type expected from the surrounding model.
 * getExpectedTypeStructurally finds that type by climbing containers to an argument, assignment or
 * property initializer.
 */
package com.syvilia.base.expressions.linking;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.syvilia.base.expressions.expressions.ArgumentExpression;
import com.syvilia.base.expressions.expressions.AssignmentExpression;
import com.syvilia.base.expressions.expressions.ElementReferenceExpression;
import com.syvilia.base.expressions.expressions.ExpressionsPackage;
import com.syvilia.base.expressions.expressions.FeatureCall;
import com.syvilia.base.expressions.util.ExpressionExtensions;
import com.syvilia.base.types.Argument;
import com.syvilia.base.types.EnumerationType;
import com.syvilia.base.types.Expression;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Parameter;
import com.syvilia.base.types.Property;
import com.syvilia.base.types.Type;
import com.syvilia.base.types.TypeSpecifier;
import com.syvilia.base.types.TypedDeclaration;
import com.syvilia.base.types.TypesPackage;
import com.syvilia.base.types.util.ArgumentSorter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.linking.impl.DefaultLinkingService;
import org.eclipse.xtext.linking.impl.IllegalNodeException;
import org.eclipse.xtext.naming.IQualifiedNameConverter;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class ArgumentLinkingService extends DefaultLinkingService {

	/**
	 * Turns the cross-reference text into a QualifiedName so the scope can be asked for every
	 * element with that name.
	 */
	@Inject
	@Extension
	protected IQualifiedNameConverter qualifiedNameConverter;
	
	/**
	 * Gives the fully qualified names used to compare the expected type with each ambiguous
	 * candidate.
	 */
	@Inject
	@Extension
	protected IQualifiedNameProvider fqNameProvider;
	
	/**
	 * Chooses one overload from the operation candidates for a call expression.
	 */
	@Inject
	@Extension
	protected OperationOverloadingResolver operationsLinker;
	
	@Inject
	@Extension
	protected ExpressionExtensions utils;
	
	@Override
	public List<EObject> getLinkedObjects(EObject context, EReference ref, INode node) throws IllegalNodeException {
		
		// Operation calls are settled entirely by getLinkedOperation, so default linking never
		// runs for them.
		if (context instanceof ArgumentExpression && isOperationCall(context)) {
			return getLinkedOperation((ArgumentExpression) context, ref, node);
		}
		
		List<EObject> defaultResult = super.getLinkedObjects(context, ref, node);
		
		int size = defaultResult.size();
		boolean isSingle = (size == 1);
		
		// Only a single default result is reconsidered; an empty or multi-element result is
		// returned unchanged.
		if (!isSingle) {
			return defaultResult;
		}
		
		String crossRefString = getCrossRefNodeAsString(node);
		if (crossRefString == null || crossRefString.length() <= 0) {
			return defaultResult;
		}
		
		// The scope is queried again because the default result holds only one element, while
		// disambiguation needs every description with the same name.
		IScope scope = getScope(context, ref);
        QualifiedName qualifiedLinkName = qualifiedNameConverter.toQualifiedName(crossRefString);
        Iterable<IEObjectDescription> eObjectDescriptions = scope.getElements(qualifiedLinkName);
        
        Iterator<IEObjectDescription> iterator = eObjectDescriptions.iterator();
        // Disambiguation runs only with at least two descriptions and only when the first is a
        // Type or a subclass of it, for example two types named Color in different packages.
        if (iterator.hasNext()) {
        	IEObjectDescription firstDesc = iterator.next();
            if (iterator.hasNext()) {
	            boolean isSuperType = TypesPackage.Literals.TYPE.isSuperTypeOf(firstDesc.getEClass());
	            if (isSuperType) {
	            	return resolveAmbiguousType(context, eObjectDescriptions);
	            }
            }
        }

		return defaultResult;
	}
	
	/**
	 * Resolves this operation and finds the best matching if there are multiple definitions for same name
	 */
	public List<EObject> getLinkedOperation(ArgumentExpression context, EReference ref, INode node) {
		// With no reference type or empty link text nothing can be looked up, so the reference
		// stays unresolved.
		EClass requiredType = ref.getEReferenceType();
		if (requiredType == null) {
			return Collections.emptyList();
		}
		String crossRefString = getCrossRefNodeAsString(node);
		if (crossRefString == null || crossRefString.equals("")) {
			return Collections.emptyList();
		}
		IScope scope = getScope(context, ref);
		QualifiedName qualifiedLinkName = qualifiedNameConverter.toQualifiedName(crossRefString);
		Iterable<IEObjectDescription> eObjectDescription = scope.getElements(qualifiedLinkName);

		// A single match is returned as its object or proxy without checking that it is an
		// Operation.
		int size = Iterables.size(eObjectDescription);
		if (size == 0) {
			return Collections.emptyList();
		} else if (size == 1) {
			return Collections.singletonList(Iterables.getFirst(eObjectDescription, null).getEObjectOrProxy());
		}

		// Non-operation descriptions are dropped so the resolver sees only overload candidates.
		List<IEObjectDescription> candidates = CollectionLiterals.<IEObjectDescription>newArrayList();
		for (IEObjectDescription currentDescription : eObjectDescription) {
			boolean isSuperType = TypesPackage.Literals.OPERATION.isSuperTypeOf(currentDescription.getEClass());
			if (isSuperType) {
				candidates.add(currentDescription);
			}
		}
		Optional<Operation> operation = operationsLinker.linkOperation(candidates, context);
		boolean isPresent = operation.isPresent();
		if (isPresent) {
			return Collections.singletonList(operation.get());
		}
		// If no overload fits, the first description is linked, even when it is not an Operation.
		return Collections.singletonList(Iterables.getFirst(eObjectDescription, null).getEObjectOrProxy());
	}
	
	/**
	 * @param context the element being linked
	 * @param descriptions matches for the current context of linking service
	 * @return list with one entry 
	 */
	public List<EObject> resolveAmbiguousType(EObject context, Iterable<IEObjectDescription> descriptions) {
		// First pass: the candidate whose qualified name text equals that of the expected type
		// wins, resolved against the context's resource.
		Type expectedType = getExpectedTypeStructurally(context);
		if (expectedType != null) {
			QualifiedName expectedFqn = fqNameProvider.getFullyQualifiedName(expectedType);
			for (IEObjectDescription desc : descriptions) {
				String candidateFqn = desc.getQualifiedName().toString();
				if (expectedFqn.toString().equals(candidateFqn)) {
					EObject candidate = desc.getEObjectOrProxy();
					EObject resolvedCandidate = EcoreUtil.resolve(candidate, context);
					return Collections.singletonList(resolvedCandidate);
				}
				
			}
			// Second pass, for enumerator access through a feature call such as Color.RED: the
			// feature's token text is compared against the enumerators of each complex candidate.
			EObject container = context.eContainer();
			if (container instanceof FeatureCall) {
				FeatureCall parentCall = (FeatureCall) context.eContainer();
				List<INode> featureNodes = NodeModelUtils.findNodesForFeature(parentCall, ExpressionsPackage.Literals.FEATURE_CALL__FEATURE);
				boolean isNullOrEmpty = IterableExtensions.isNullOrEmpty(featureNodes);
				if (!isNullOrEmpty) {
					String featureName = NodeModelUtils.getTokenText(IterableExtensions.<INode>head(featureNodes));
					for (IEObjectDescription loopDesc : descriptions) {
						boolean isComplex = TypesPackage.Literals.COMPLEX_TYPE.isSuperTypeOf(loopDesc.getEClass());
						if (isComplex) {
							EObject candidate = loopDesc.getEObjectOrProxy();
							EObject resolvedCandidate = EcoreUtil.resolve(candidate, context);
							if (resolvedCandidate instanceof EnumerationType) {
								boolean exists = IterableExtensions.exists(((EnumerationType) resolvedCandidate).getEnumerator(), (it) -> {
									return Objects.equals(it.getName(), featureName);
								});
								if (exists) {
									// Even with a matching enumerator, the enumeration must have
									// the same fully qualified name as the expected type.
									boolean sameName = fqNameProvider.getFullyQualifiedName(resolvedCandidate).equals(fqNameProvider.getFullyQualifiedName(expectedType));
									if (sameName) {
										return Collections.singletonList(resolvedCandidate);
									}
								}
							}
						}
					}
				}

			}
		}
		// Fallback is the first description; for an empty iterable this yields a list holding a
		// single null.
		IEObjectDescription firstDesc = Iterables.getFirst(descriptions, null);
		EObject eObjectOrProxy = null;
		if (firstDesc != null) {
			eObjectOrProxy = firstDesc.getEObjectOrProxy();
		}
		return Collections.singletonList(eObjectOrProxy);
	}
	
	/**
	 * Iteratively tries to find expected type in current context. 
	 * @param context the element to start the search from
	 */
	protected Type getExpectedTypeStructurally(final EObject context) {
		// Climbs from the context to the root; the first container that supplies a type ends the
		// search, and a container that does not lets the climb continue.
		EObject current = context;
		while (current != null) {
			EObject container = current.eContainer();
			
			// A linked, non-proxy parameter on the argument gives the type directly.
			if (container instanceof Argument) {
				Argument argument = (Argument) container;
				if (argument.getParameter() != null && !argument.getParameter().eIsProxy()) {
					TypeSpecifier typeSpecifier = argument.getParameter().getTypeSpecifier();
					return typeSpecifier != null ? typeSpecifier.getType() : null;
				}
				
				// Otherwise the argument's position is worked out against the parameters of the
				// call's resolved operation.
				EObject call = argument.eContainer();
				if (call instanceof ArgumentExpression) {
					Operation op = getResolvedOperation((ArgumentExpression) call);
					if (op != null) {

						List<Parameter> parameters = op.getParameters();
						
						// argument orders relative to the operation's parameters
						List<ArgumentSorter.ArgumentOrder> orders = ArgumentSorter.getArgumentOrders(((ArgumentExpression) call).getArguments(), parameters);
						
						// find parameter index by object identity
						ArgumentSorter.ArgumentOrder match = IterableExtensions.findFirst(orders, (it) -> it.getArgument() == argument);


						// The order must be valid and below the parameter count; for example order
						// 2 needs at least three parameters.
						if (match != null && match.isValid()) {
							if (match.getOrder() < op.getParameters().size()) {
								TypeSpecifier typeSpecifier = op.getParameters().get(match.getOrder()).getTypeSpecifier();
								return typeSpecifier != null ? typeSpecifier.getType() : null;
							}
						}
					}
				}
			}

			// For a direct child of a call, the child's index in the argument list selects the
			// parameter.
			if (container instanceof ArgumentExpression) {
				final ArgumentExpression argExp = (ArgumentExpression) container;

				EReference featureRef = null;
				if (argExp instanceof FeatureCall) {
					featureRef = ExpressionsPackage.Literals.FEATURE_CALL__FEATURE;
				} else if (argExp instanceof ElementReferenceExpression) {
					featureRef = ExpressionsPackage.Literals.ELEMENT_REFERENCE_EXPRESSION__REFERENCE;
				}

				if (featureRef != null) {
					// eGet with false reads the feature without resolving proxies, and proxies are
					// then skipped, so this lookup never triggers resolution.
					final EObject opElement = (EObject) argExp.eGet(featureRef, false);
					if (opElement != null && !opElement.eIsProxy()) {
						if (opElement instanceof Operation) {
							final Operation featureOp = (Operation) opElement;

							final EReference expFeature = ExpressionsPackage.Literals.ARGUMENT_EXPRESSION__ARGUMENTS;
							int index = -1;
							List<?> list = (List<?>) argExp.eGet(expFeature, false);
							
							// Only an Expression or Argument can be in the argument list; anything
							// else keeps index -1 and skips the lookup.
							if (current instanceof Expression || current instanceof Argument) {
								index = list.indexOf(current);
							}
							
							// Example: current is the second argument, so index is 1 and the type
							// of parameter 1 is used if it exists; a null type lets the climb
							// continue.
							if (index >= 0 && index < featureOp.getParameters().size()) {
								TypeSpecifier typeSpecifier = featureOp.getParameters().get(index).getTypeSpecifier();
								Type type = typeSpecifier != null ? typeSpecifier.getType() : null;
								if (type != null) {
									return type;
								}
							}
						}

					}
				}
			}

			// Only the right-hand side of an assignment takes the type of the declaration it is
			// assigned to.
			if (container instanceof AssignmentExpression) {
				AssignmentExpression assign = (AssignmentExpression) container;
				boolean isSame = assign.getExpression() == current;
				if (isSame) {
					Expression varRef = assign.getVarRef();
					if (varRef instanceof FeatureCall) {
						EObject feature = ((FeatureCall) varRef).getFeature();
						if (feature instanceof TypedDeclaration) {
							TypeSpecifier typeSpecifier = ((TypedDeclaration) feature).getTypeSpecifier();
							return typeSpecifier != null ? typeSpecifier.getType() : null;
						}
					} else if (varRef instanceof ElementReferenceExpression) {
						EObject ref = ((ElementReferenceExpression) varRef).getReference();
						if (ref instanceof TypedDeclaration) {
							TypeSpecifier typeSpecifier = ((TypedDeclaration) ref).getTypeSpecifier();
							return typeSpecifier != null ? typeSpecifier.getType() : null;
						}
					}
				}
			}

			// A property's initial value is expected to have the property's declared type.
			if (container instanceof Property) {
				Property prop = (Property) container;
				boolean isSame = prop.getInitialValue() == current;
				if (isSame) {
					TypeSpecifier typeSpecifier = prop.getTypeSpecifier();
					return typeSpecifier != null ? typeSpecifier.getType() : null;
				}
			}

			// Move one level up; when the root is passed the loop ends.
			current = container;
		}
		// No typed context was found on the way to the root.
		return null;
	}
	
	/**
	 * Returns the call's target only when it is a non-proxy Operation, otherwise null.
	 */
	private Operation getResolvedOperation(ArgumentExpression call) {
		EObject resolved = null;
		if (call instanceof FeatureCall) {
			resolved = ((FeatureCall) call).getFeature();
		} else if (call instanceof ElementReferenceExpression) {
			resolved = ((ElementReferenceExpression) call).getReference();
		}
		if (resolved instanceof Operation && !resolved.eIsProxy()) {
			return (Operation) resolved;
		}
		return null;
	}
	
	/**
	 * Finds the nearest Package enclosing the element, counting the element itself; null when none
	 * encloses it.
	 */
	protected com.syvilia.base.types.Package getPackageOfContext(EObject element) {
		EObject current = element;
		while (current != null) {
			if (current instanceof com.syvilia.base.types.Package) {
				return (com.syvilia.base.types.Package) current;
			}
			current = current.eContainer();
		}
		return null;
	}
	
	/**
	 * Only element references and feature calls can be operation calls; their own flag decides.
	 */
	protected boolean isOperationCall(EObject context) {
		if (context instanceof ElementReferenceExpression) {
			return ((ElementReferenceExpression) context).isOperationCall();
		}
		if (context instanceof FeatureCall) {
			return ((FeatureCall) context).isOperationCall();
		}
		return false;
	}
}
