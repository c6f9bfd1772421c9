/*
 * Runs once per process before any activity. It opens the data source, then starts the cast
 * manager with the app id from resources and NAMESPACE and attaches the consumer for its messages.
 * Last, it registers an AdvertisementAdapter for library code, and getDatasource hands out the
 * opened data source.
 */
package com.gardabex.cast.browser;

import android.app.Application;

import com.gardabex.cast.browser.cast.CastBrowserDataCastConsumer;
import com.gardabex.cast.browser.sql.CastBrowserSQLDataSource;
import com.google.android.libraries.cast.companionlibrary.cast.DataCastManager;
import com.jalrinor.basic.registry.InjectionRegistry;
import com.jalrinor.gui.ad.AdvertisementAdapter;

/**
 * Opens the history database, sets up the cast manager on the app's namespace and registers
 * what the library looks up.
 */
public class CastBrowserApplication extends Application
{
    /**
     * The urn:x-cast: prefix is the form Cast uses for custom message namespaces.
     */
    public static final String NAMESPACE = "urn:x-cast:com.gardabex.cast.browser";

    private CastBrowserSQLDataSource datasource;

    @Override
    public void onCreate()
    {
        super.onCreate();

        datasource = new CastBrowserSQLDataSource(this);
        datasource.init();

        DataCastManager.initialize(this, getString(R.string.cast_app_id), NAMESPACE)
                .addDataCastConsumer(new CastBrowserDataCastConsumer());

        // Library code fetches this through InjectionRegistry.getInstance, and a lookup made
        // before this line throws IllegalStateException.
        InjectionRegistry.get().register(AdvertisementAdapter.class, new AdvertisementAdapter());
    }

    public CastBrowserSQLDataSource getDatasource()
    {
        return datasource;
    }
}
