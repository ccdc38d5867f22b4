// Stand-in for App Inventor's runtime: a timer raising Timer on the main looper while enabled.
package com.google.appinventor.components.runtime;

import android.os.Handler;
import android.os.Looper;

public class Clock implements Component {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private int interval = 1000;

    public Clock(Form container) {
    }

    public void TimerInterval(int ms) {
        interval = ms;
    }

    public void TimerEnabled(boolean enabled) {
        handler.removeCallbacks(tick);
        if (enabled) {
            handler.postDelayed(tick, interval);
        }
    }

    private void tick() {
        // Posted before the event, so a handler that disables the timer cancels it.
        handler.postDelayed(tick, interval);
        EventDispatcher.dispatchEvent(this, "Timer");
    }
}
