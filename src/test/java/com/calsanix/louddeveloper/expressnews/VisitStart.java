/*
 * Runs the visit screen through setup with logs echoed to standard output, advances the main
 * looper 3 s, and prints the title and whether the screen is finishing, asserting nothing.
 */
package com.calsanix.louddeveloper.expressnews;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the visit screen: its log, its title, and whether it closed after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class VisitStart {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        visit screen = Robolectric.buildActivity(visit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("title: " + screen.getTitle() + ", finishing: " + screen.isFinishing());
    }
}
