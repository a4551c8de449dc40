/*
 * Chooses a window-layout backend. With a class loader and a layout component available, it
 * returns a V2 backend for extensions version 2 or higher, a V1 backend with a class-loader helper
 * for version 1, or a StatusPresenter otherwise. Lacking either one, or on any throwable, it
 * returns null.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

import kotlin.jvm.functions.Function0;

import java.util.Objects;

public final class WindowExtensionsFactory extends ArityLambda implements Function0 {

    public static final WindowExtensionsFactory INSTANCE = new WindowExtensionsFactory(0);

    @Override
    public final Object invoke() {
        try {
            ClassLoader classLoader = WindowExtensionsLoader.class.getClassLoader();
            SafeLayoutComponentProvider loader = null;
            // A null loader, as for bootstrap classes, skips the lookup entirely.
            if (classLoader != null) {
                ClassLoaderAction extensionsProvider = new ClassLoaderAction(classLoader, 6);
                loader = new SafeLayoutComponentProvider(classLoader, extensionsProvider);
            }

            if (loader != null) {
                WindowLayoutComponent component = loader.getWindowLayoutComponent();
                if (component != null) {
                    ClassLoaderAction decoderFactory = new ClassLoaderAction(Objects.requireNonNull(classLoader), 6);
                    int version = ExtensionsVersion.get();
                    if (version >= 2) return new LayoutComponentBackendV2(component);
                    else if (version == 1) return new LayoutComponentBackendV1(component, decoderFactory);
                    else return new StatusPresenter();
                }
            }
        } catch (Throwable e) {
            // Catching Throwable also covers linkage errors from absent extension classes, which
            // then fall through to null.
            SystemInfoHolder holder = SystemInfoHolder.INSTANCE;
        }
        return null;
    }

    public WindowExtensionsFactory(int arity) {
        super(arity);
    }
}
