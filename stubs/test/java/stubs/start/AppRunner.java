/*
 * Robolectric's runner with the app's start as on a device: Robolectric 4.18 parses the manifest's
 * providers but creates them only on request; here it installs them (so com.sylatec.InitProvider's
 * onCreate runs) before the application's onCreate, as Android's process start does. Each test is
 * a new process: it runs in a sandbox of its own, so no static state of the app is carried over.
 * The stand-in server (StandInServer.running()) is up before the app starts, as the network is,
 * and the device has the Play Store (PlayStore.Device, unless a test names another application).
 */
package stubs.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import java.lang.reflect.Method;

public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(GlobalConfigProvider.class,
                () -> new Config.Builder().setApplication(PlayStore.Device.class).build()).build());
    }

    private static int processes;
    private Class<?> server;

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("stubs.start.Process" + ++processes).build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        server = sandbox.getRobolectricClassLoader().loadClass("stubs.server.StandInServer");
        server.getMethod("start").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            Object running = server.getMethod("running").invoke(null);
            running.getClass().getMethod("stop").invoke(running);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.finallyAfterTest(method);
    }
}
