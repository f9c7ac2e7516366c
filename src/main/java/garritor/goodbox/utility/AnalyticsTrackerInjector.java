/*
 * Copies one instance from each of three providers into AnalyticsTracker's package-visible fields;
 * create is a static factory that only wraps the constructor. Each provider's get runs on every
 * injectMembers call, so whether trackers share a PrefManager, AccountStore or AppVariant depends
 * on how those providers are scoped.
 */
package garritor.goodbox.utility;

import dagger.MembersInjector;

import javax.inject.Provider;

import garritor.goodbox.application.AppVariant;

/**
 * Member injector that fills settings, accountStore and session on AnalyticsTracker. The tracker's
 * constructor calls it before it reads any of them.
 */
public final class AnalyticsTrackerInjector implements MembersInjector<AnalyticsTracker> {
    private final Provider<PrefManager> settingsProvider;
    private final Provider<AccountStore> accountStoreProvider;
    private final Provider<AppVariant> sessionProvider;

    public AnalyticsTrackerInjector(Provider<PrefManager> settingsProvider, Provider<AccountStore> accountStoreProvider, Provider<AppVariant> sessionProvider) {
        // These asserts take effect only when assertions are enabled at runtime. Otherwise a null
        // provider is stored and fails on the first injectMembers.
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert accountStoreProvider != null;
        this.accountStoreProvider = accountStoreProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void injectMembers(AnalyticsTracker instance) {
        // A null target fails fast with an explicit NullPointerException before any provider is
        // called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.settings = settingsProvider.get();
        instance.accountStore = accountStoreProvider.get();
        instance.session = sessionProvider.get();
    }

    public static MembersInjector<AnalyticsTracker> create(Provider<PrefManager> settingsProvider, Provider<AccountStore> accountStoreProvider, Provider<AppVariant> sessionProvider) {
        return new AnalyticsTrackerInjector(settingsProvider, accountStoreProvider, sessionProvider);
    }
}
