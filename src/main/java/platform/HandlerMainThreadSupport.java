/*
 * Lets EventBus detect the main thread and deliver events to it through a Handler on the main
 * looper.
 */
package platform;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

public class HandlerMainThreadSupport implements MainThreadSupport {

    @Override
    public boolean isMainThread() {
            // Threads without a looper get null from myLooper, so they report false.
            return Looper.getMainLooper() == Looper.myLooper();
        }

    @Override
    public Poster createPoster(EventBus eventBus) {
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

}
