package com.selmevo.heytaxi.taxista;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the app's host, with the whole of org.apache.http taken from Apache HttpClient: the
 * android-all jar carries a few framework copies of its classes (SSLSocketFactory among them), which
 * break HttpClient's HTTPS connections when mixed with the rest of the library.
 */
public class TaxistaTestRunner extends RobolectricTestRunner {

    public TaxistaTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
