package com.syvilia.base.model.bindings;

import com.syvilia.base.types.ComplexType;
import com.syvilia.base.types.Declaration;
import com.syvilia.base.types.Operation;
import com.syvilia.base.types.Package;
import com.syvilia.base.types.Property;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds the operations that are told of a property's changes: beside the property, the operations
 * without parameters named on + the property's name + Changed, such as onCountChanged for count.
 */
public class PropertyChangedNotification {

	/**
	 * Only a complex type or a package as container gives siblings; a property in any other
	 * container has no notifications and yields an empty list.
	 */
	public List<Operation> changedNotifications(Property property) {
		EObject container = property.eContainer();
		List<Declaration> siblings = container instanceof ComplexType ? ((ComplexType) container).getAllFeatures()
				: container instanceof Package ? ((Package) container).getMember() : Collections.emptyList();
		String name = property.getName();
		// The name must be non-null and non-empty. For count this gives onCountChanged; only the
		// first letter is upper-cased.
		String notification = "on" + name.substring(0, 1).toUpperCase() + name.substring(1) + "Changed";
		return siblings.stream().filter(Operation.class::isInstance).map(Operation.class::cast)
				.filter(it -> Objects.equals(it.getName(), notification) && it.getParameters().isEmpty())
				.collect(Collectors.toList());
	}
}
