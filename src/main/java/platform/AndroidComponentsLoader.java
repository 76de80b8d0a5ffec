package platform;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

public abstract class AndroidComponentsLoader {

    public static boolean isAndroidPresent() {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Touches AndroidComponentsImpl so that the class has to be loaded.
            int useEventBus = org.greenrobot.eventbus.android.AndroidComponentsImpl.d;
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public static AndroidComponents createAndroidComponents() {
        try {
            int useEventBus = AndroidComponentsImpl.d;
            // Any throwable while loading or constructing the implementation yields null instead
            // of propagating.
            return AndroidComponentsImpl.class.getConstructor().newInstance();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Uses reflection so it runs where android.os.Looper is absent. Returns false if the class or
     * method is missing, the call fails, or getMainLooper returns null.
     */
    public static boolean hasMainLooper() {
        try {
            Class<?> looper = Class.forName("android.os.Looper");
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
