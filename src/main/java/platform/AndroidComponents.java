/*
 * Holds the single process-wide pair of logger and main-thread support, created at class load only
 * when an Android main looper exists.
 */
package platform;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class AndroidComponents {
    private static final AndroidComponents implementation;

    static {
        // Decided once. If the looper check fails or creation returns null, implementation stays
        // null for the life of the process.
        implementation = AndroidComponentsLoader.hasMainLooper()
                ? AndroidComponentsLoader.createAndroidComponents()
                : null;
    }

    public final Logger loggerFactory;
    public final MainThreadSupport mainThreadSupport;

    public AndroidComponents(Logger loggerFactory, MainThreadSupport threadSupport) {
        this.loggerFactory = loggerFactory;
        this.mainThreadSupport = threadSupport;
    }

    public static boolean isAvailable() {
        return implementation != null;
    }

    /**
     * May return null; check isAvailable first.
     */
    public static AndroidComponents getImplementation() {
        return implementation;
    }
}
