package platform;

import android.os.Looper;

import eventbus.EventBusProvider;
import eventbus.HandlerPoster;
import eventbus.MainThreadSupport;
import eventbus.Poster;

public class HandlerMainThreadSupport implements MainThreadSupport {

    @Override
    public boolean isMainThread() {
            // True only on the thread whose looper is the main looper.
            return Looper.getMainLooper() == Looper.myLooper();
        }

    @Override
    public Poster createPoster(EventBusProvider eventBus) {
        // Every poster delivers on the main looper; 10 goes to HandlerPoster unchanged.
        return new HandlerPoster(eventBus, Looper.getMainLooper(), 10);
    }

}
