/*
 * Checks, through an injector built by the standalone setup, that the configurable issue codes map
 * gives the deprecated model part code a default severity of warning.
 */
package com.syvilia.base.expressions.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvilia.base.expressions.ExpressionsStandaloneSetup;

import java.util.Map;

import org.eclipse.xtext.preferences.PreferenceKey;
import org.eclipse.xtext.validation.ConfigurableIssueCodesProvider;
import org.junit.jupiter.api.Test;

public class ExpressionsConfigurableIssueCodesProviderTest {

	@Test
	public void deprecatedModelPartIsAWarningBesideTheBaseCodes() {
		Map<String, PreferenceKey> codes = new ExpressionsStandaloneSetup().createInjectorAndDoEMFRegistration()
				.getInstance(ConfigurableIssueCodesProvider.class).getConfigurableIssueCodes();
		assertEquals("warning", codes.get("com.syvilia.base.expressions.deprecatedModelPart").getDefaultValue());
		// More than one entry means the map holds other codes beside the deprecated one.
		assertTrue(codes.size() > 1);
	}
}
