// Stand-in for the Android host (a device): Robolectric's test runner, which by itself starts no
// content provider of the manifest. Android starts them before the application's onCreate (the
// Firebase libraries start their default app that way); this runner has Robolectric do the same.
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;

public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected AndroidSandbox getSandbox(FrameworkMethod method) {
        AndroidSandbox sandbox = super.getSandbox(method);
        Object environment = sandbox.getTestEnvironment();
        try {
            // The environment is loaded by the sandbox's class loader, so it is reached reflectively.
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric cannot start the manifest's content providers", e);
        }
        return sandbox;
    }
}
