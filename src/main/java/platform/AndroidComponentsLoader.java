/*
 * Uses reflection to probe for Android classes and builds an AndroidComponents that pairs the
 * "EventBus" logger with HandlerMainThreadSupport. Each method turns failure into false or null
 * instead of throwing.
 */
package platform;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidLogger;

public abstract class AndroidComponentsLoader {

    public static boolean isAndroidPresent() {
        try {
            // Looks AndroidComponentsImpl up so that the class has to be loaded.
            Class.forName("org.greenrobot.eventbus.android.AndroidComponentsImpl");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public static AndroidComponents createAndroidComponents() {
        try {
            // Catching Throwable also covers linkage errors when Android classes cannot load. The
            // empty body creates an anonymous subclass of the abstract type.
            return new AndroidComponents(new AndroidLogger("EventBus"), new HandlerMainThreadSupport()) {};
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean hasMainLooper() {
        try {
            Class<?> looper = Class.forName("android.os.Looper");
            // getMainLooper is static, so it is invoked with a null receiver.
            Object mainLooper = looper.getDeclaredMethod("getMainLooper").invoke(null);
            return mainLooper != null;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
            // Ignore
        }
        return false;
    }
}
