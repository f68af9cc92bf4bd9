/*
 * Parses texts for the interpreter tests. One injector from InterpreterStandaloneSetup supplies
 * both the resource set and every service handed out by get, so parsed models and the interpreter
 * come from one configuration. Because all texts share one resource set, a text parsed later can
 * link to names declared in an earlier one.
 */
package com.syvilia.base.expressions.interpreter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Injector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.resource.IResourceFactory;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;

/**
 * Parses texts with the services of an interpreter injector, in one resource set.
 */
public class InterpreterTestSupport {

	/**
	 * createInjectorAndDoEMFRegistration also registers the language's EMF packages.
	 */
	public final Injector injector = new InterpreterStandaloneSetup().createInjectorAndDoEMFRegistration();
	public final XtextResourceSet resourceSet = injector.getInstance(XtextResourceSet.class);

	public InterpreterTestSupport() {
		// Maps the expr extension to the language's resource factory, so createResource on the
		// virtual URIs yields the XtextResource that parse casts to.
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("expr",
				injector.getInstance(IResourceFactory.class));
	}

	/**
	 * The root of the text, linked without errors; the file is named as given, beside the others.
	 */
	public EObject parse(String fileName, String text) {
		// The URI is only a name; the content comes from the stream below, not from disk.
		XtextResource resource = (XtextResource) resourceSet.createResource(URI.createURI("file:/virtual/" + fileName));
		try {
			resource.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
					Map.of(XtextResource.OPTION_ENCODING, "UTF-8"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Forces all cross-references to resolve, so linking failures appear in getErrors before
		// the check.
		EcoreUtil.resolveAll(resource);
		// The source text is the failure message, so a failing input shows which text broke.
		assertEquals(List.of(), resource.getErrors(), text);
		return resource.getContents().get(0);
	}

	public <T> T get(Class<T> type) {
		return injector.getInstance(type);
	}
}
