/*
 * Extends the model's adapter factory so that a request for an item provider returns one created
 * on first use, kept in a field and shared by every object of that class. It answers for the five
 * provider interfaces in supportedTypes plus whatever the superclass supports. It joins a composed
 * factory through its parent link and forwards change notifications from its own listeners up to
 * that parent. Calling dispose releases every provider created so far.
 */
package com.syvilia.base.expressions.expressions.provider;

import com.syvilia.base.expressions.expressions.util.ExpressionsAdapterFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.provider.ChangeNotifier;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * The factory of the expressions' item providers: it creates one shared item provider per model
 * class and adapts the model objects to the provider interfaces that an editor asks for. Subclasses
 * without an item provider of their own get the one of their nearest superclass.
 */
public class ExpressionsItemProviderAdapterFactory extends ExpressionsAdapterFactory
		implements ComposeableAdapterFactory, IChangeNotifier, IDisposable {

	/**
	 * Set by the composed factory that contains this one; while null, this factory is its own root
	 * and notifications stop at its own listeners.
	 */
	protected ComposedAdapterFactory parentAdapterFactory;

	/**
	 * Holds the listeners added through addListener; fireNotifyChanged informs them before the
	 * parent.
	 */
	protected IChangeNotifier changeNotifier = new ChangeNotifier();

	/**
	 * Interface keys that isFactoryForType accepts in addition to those of the superclass.
	 */
	protected Collection<Object> supportedTypes = new ArrayList<Object>();

	/**
	 * These are the interfaces an editor can ask for; adapt returns null for other Class keys
	 * unless the superclass factory supports them.
	 */
	public ExpressionsItemProviderAdapterFactory() {
		supportedTypes.add(IEditingDomainItemProvider.class);
		supportedTypes.add(IStructuredItemContentProvider.class);
		supportedTypes.add(ITreeItemContentProvider.class);
		supportedTypes.add(IItemLabelProvider.class);
		supportedTypes.add(IItemPropertySource.class);
	}

	protected AssignmentExpressionItemProvider assignmentExpressionItemProvider;

	/**
	 * Creates the provider on the first request and returns the same one afterwards; the nine
	 * methods below follow the same pattern, so one provider serves every instance of its class.
	 */
	@Override
	public Adapter createAssignmentExpressionAdapter() {
		if (assignmentExpressionItemProvider == null) {
			// Passing this factory lets the provider reach the root factory and fire notifications
			// through it.
			assignmentExpressionItemProvider = new AssignmentExpressionItemProvider(this);
		}
		return assignmentExpressionItemProvider;
	}

	protected BinaryExpressionItemProvider binaryExpressionItemProvider;

	@Override
	public Adapter createBinaryExpressionAdapter() {
		if (binaryExpressionItemProvider == null) {
			binaryExpressionItemProvider = new BinaryExpressionItemProvider(this);
		}
		return binaryExpressionItemProvider;
	}

	protected ConditionalExpressionItemProvider conditionalExpressionItemProvider;

	@Override
	public Adapter createConditionalExpressionAdapter() {
		if (conditionalExpressionItemProvider == null) {
			conditionalExpressionItemProvider = new ConditionalExpressionItemProvider(this);
		}
		return conditionalExpressionItemProvider;
	}

	protected DeclarationExpressionItemProvider declarationExpressionItemProvider;

	@Override
	public Adapter createDeclarationExpressionAdapter() {
		if (declarationExpressionItemProvider == null) {
			declarationExpressionItemProvider = new DeclarationExpressionItemProvider(this);
		}
		return declarationExpressionItemProvider;
	}

	protected EventValueReferenceExpressionItemProvider eventValueReferenceExpressionItemProvider;

	@Override
	public Adapter createEventValueReferenceExpressionAdapter() {
		if (eventValueReferenceExpressionItemProvider == null) {
			eventValueReferenceExpressionItemProvider = new EventValueReferenceExpressionItemProvider(this);
		}
		return eventValueReferenceExpressionItemProvider;
	}

	protected LoopExpressionItemProvider loopExpressionItemProvider;

	@Override
	public Adapter createLoopExpressionAdapter() {
		if (loopExpressionItemProvider == null) {
			loopExpressionItemProvider = new LoopExpressionItemProvider(this);
		}
		return loopExpressionItemProvider;
	}

	protected ReactionEffectItemProvider reactionEffectItemProvider;

	@Override
	public Adapter createReactionEffectAdapter() {
		if (reactionEffectItemProvider == null) {
			reactionEffectItemProvider = new ReactionEffectItemProvider(this);
		}
		return reactionEffectItemProvider;
	}

	protected RegularEventSpecItemProvider regularEventSpecItemProvider;

	@Override
	public Adapter createRegularEventSpecAdapter() {
		if (regularEventSpecItemProvider == null) {
			regularEventSpecItemProvider = new RegularEventSpecItemProvider(this);
		}
		return regularEventSpecItemProvider;
	}

	protected SwitchCaseItemProvider switchCaseItemProvider;

	@Override
	public Adapter createSwitchCaseAdapter() {
		if (switchCaseItemProvider == null) {
			switchCaseItemProvider = new SwitchCaseItemProvider(this);
		}
		return switchCaseItemProvider;
	}

	protected TryExpressionItemProvider tryExpressionItemProvider;

	@Override
	public Adapter createTryExpressionAdapter() {
		if (tryExpressionItemProvider == null) {
			tryExpressionItemProvider = new TryExpressionItemProvider(this);
		}
		return tryExpressionItemProvider;
	}

	/**
	 * Walks up the parent chain: with no parent this factory is the root, otherwise the topmost
	 * composed factory answers.
	 */
	@Override
	public ComposeableAdapterFactory getRootAdapterFactory() {
		return parentAdapterFactory == null ? this : parentAdapterFactory.getRootAdapterFactory();
	}

	@Override
	public void setParentAdapterFactory(ComposedAdapterFactory parentAdapterFactory) {
		this.parentAdapterFactory = parentAdapterFactory;
	}

	@Override
	public boolean isFactoryForType(Object type) {
		return supportedTypes.contains(type) || super.isFactoryForType(type);
	}

	/**
	 * Passes this factory instead of the requested interface as the key, so lookups for any of the
	 * five interfaces find the same attached provider.
	 */
	@Override
	public Adapter adapt(Notifier notifier, Object type) {
		return super.adapt(notifier, this);
	}

	/**
	 * Returns the adapter only when this factory handles the type and, for a Class key, the
	 * adapter really implements it; non-Class keys pass unchecked, and every other case answers
	 * null.
	 */
	@Override
	public Object adapt(Object object, Object type) {
		if (isFactoryForType(type)) {
			Object adapter = super.adapt(object, type);
			if (!(type instanceof Class<?>) || (((Class<?>)type).isInstance(adapter))) {
				return adapter;
			}
		}
		return null;
	}

	@Override
	public void addListener(INotifyChangedListener notifyChangedListener) {
		changeNotifier.addListener(notifyChangedListener);
	}

	@Override
	public void removeListener(INotifyChangedListener notifyChangedListener) {
		changeNotifier.removeListener(notifyChangedListener);
	}

	/**
	 * Informs the local listeners first, then repeats the same notification on the parent, so
	 * listeners registered on the composed factory also see it.
	 */
	@Override
	public void fireNotifyChanged(Notification notification) {
		changeNotifier.fireNotifyChanged(notification);
		if (parentAdapterFactory != null) {
			parentAdapterFactory.fireNotifyChanged(notification);
		}
	}

	/**
	 * Disposes only the providers that were created; one never requested stays null and is
	 * skipped.
	 */
	@Override
	public void dispose() {
		if (assignmentExpressionItemProvider != null) assignmentExpressionItemProvider.dispose();
		if (binaryExpressionItemProvider != null) binaryExpressionItemProvider.dispose();
		if (conditionalExpressionItemProvider != null) conditionalExpressionItemProvider.dispose();
		if (declarationExpressionItemProvider != null) declarationExpressionItemProvider.dispose();
		if (eventValueReferenceExpressionItemProvider != null) eventValueReferenceExpressionItemProvider.dispose();
		if (loopExpressionItemProvider != null) loopExpressionItemProvider.dispose();
		if (reactionEffectItemProvider != null) reactionEffectItemProvider.dispose();
		if (regularEventSpecItemProvider != null) regularEventSpecItemProvider.dispose();
		if (switchCaseItemProvider != null) switchCaseItemProvider.dispose();
		if (tryExpressionItemProvider != null) tryExpressionItemProvider.dispose();
	}
}
