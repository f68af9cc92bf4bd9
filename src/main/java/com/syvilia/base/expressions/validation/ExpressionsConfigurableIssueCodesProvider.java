package com.syvilia.base.expressions.validation;

import static org.eclipse.xtext.validation.SeverityConverter.SEVERITY_WARNING;

import org.eclipse.xtext.preferences.PreferenceKey;
import org.eclipse.xtext.util.IAcceptor;
import org.eclipse.xtext.validation.ConfigurableIssueCodesProvider;

/**
 * Provides a configuration for warning or infos, which can be suppressed or filtered in
 * the UI. Every diagnostic instance in a Validator should have a matching constant in this provider
 * 
 */
public class ExpressionsConfigurableIssueCodesProvider extends ConfigurableIssueCodesProvider {

	protected static final String ISSUE_CODE_PREFIX = "com.syvilia.base.expressions.";

	public static final String DEPRECATED_MODEL_PART = ISSUE_CODE_PREFIX + "deprecatedModelPart";

	@Override
	protected void initialize(IAcceptor<PreferenceKey> issueProcessor) {
		// Keeps the issue codes the base provider registers; without this call only the code below
		// stays configurable.
		super.initialize(issueProcessor);

		// Warning is only the default severity; users may change it in preferences.
		issueProcessor.accept(create(DEPRECATED_MODEL_PART, SEVERITY_WARNING));
	}
}
