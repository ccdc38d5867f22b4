/*
 * Robolectric tests of the visit screen: its setup, the Clock1 and Back closing paths, the form
 * environment, the order $define runs queued items, event dispatch, error reporting and refused
 * argument types. Most calls go through visit's static ModuleMethods with applyN, which reach the
 * screen constructed last, so each test builds a screen first. The anonymous ModuleBody supplies
 * zero-argument thunks that record their selector in ran.
 */
package com.calsanix.louddeveloper.expressnews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.Log;
import com.google.appinventor.components.runtime.Clock;
import com.google.appinventor.components.runtime.EventDispatcher;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.WrongType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitTest {
    /**
     * Selectors of the test's thunks, in the order they ran.
     */
    final List<Integer> ran = new ArrayList<>();
    // Thunks of the test's own: each records its selector, and selector 0 throws.
    final ModuleBody thunks = new ModuleBody() {
        // A 0 code passes ModuleMethod's check, and pc stays 0, so applyN calls apply0 for any
        // zero-argument call.
        public int match0(ModuleMethod method, CallContext context) {
            return 0;
        }

        public Object apply0(ModuleMethod method) {
            if (method.selector == 0) throw new IllegalStateException("boom");
            ran.add(method.selector);
            return method.selector;
        }
    };

    static visit start() {
        // setup runs create, so $define and Initialize have run before the screen is returned.
        return Robolectric.buildActivity(visit.class).setup().get();
    }

    static Symbol symbol(String name) {
        return Symbol.valueOf(name);
    }

    @Test
    public void startSetsTheScreen() {
        visit screen = start();
        // Title and orientation come from lambda2 and lambda3; the field and the environment
        // binding are the same Clock from $define.
        assertEquals("visit", screen.getTitle());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertSame(screen.Clock1, screen.lookupInFormEnvironment(symbol("Clock1")));
    }

    @Test
    public void clock1ClosesAfter3s() {
        // Timed from create, where Initialize starts Clock1: setup's later steps take time.
        visit screen = Robolectric.buildActivity(visit.class).create().get();
        // 2999 ms leaves the 3000 ms tick pending; the next 1 ms runs it and Clock1$Timer finishes
        // the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backCloses() {
        visit screen = start();
        // Form.onBackPressed dispatches BackPressed, and visit$BackPressed finishes.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void formEnvironment() throws Throwable {
        start();
        // Bound x gives 5 with or without a default; unbound y gives false or the default 7;
        // is-bound tells them apart.
        visit.add$Mnto$Mnform$Mnenvironment.applyN(symbol("x"), 5);
        assertEquals(5, visit.lookup$Mnin$Mnform$Mnenvironment.applyN(symbol("x")));
        assertEquals(5, visit.lookup$Mnin$Mnform$Mnenvironment.applyN(symbol("x"), 7));
        assertEquals(false, visit.lookup$Mnin$Mnform$Mnenvironment.applyN(symbol("y")));
        assertEquals(7, visit.lookup$Mnin$Mnform$Mnenvironment.applyN(symbol("y"), 7));
        assertEquals(true, visit.is$Mnbound$Mnin$Mnform$Mnenvironment.applyN(symbol("x")));
        assertEquals(false, visit.is$Mnbound$Mnin$Mnform$Mnenvironment.applyN(symbol("y")));
    }

    @Test
    public void defineRunsQueues() throws Throwable {
        // buildActivity constructs the screen and points the frame at it, so the items below land
        // in its queues before create runs $define.
        var controller = Robolectric.buildActivity(visit.class);
        visit.add$Mnto$Mncomponents.applyN("visit", "Clock", "Clock2", new ModuleMethod(thunks, 1, "init"));
        visit.add$Mnto$Mnglobal$Mnvars.applyN("g", new ModuleMethod(thunks, 2, "g"));
        visit.add$Mnto$Mnform$Mndo$Mnafter$Mncreation.applyN(new ModuleMethod(thunks, 3, "after"));
        visit.add$Mnto$Mnevents.applyN("Clock2", "Ping");
        visit.add$Mnto$Mnform$Mnenvironment.applyN(symbol("Clock2$Ping"), new ModuleMethod(thunks, 4, "handler"));
        visit screen = controller.create().get();
        // The global holds its thunk's return value, the selector 2.
        assertEquals(2, screen.global$Mnvar$Mnenvironment.get(symbol("g")));
        Clock clock2 = (Clock) screen.lookupInFormEnvironment(symbol("Clock2"));
        // Clock2 has no field; dispatch finds it through its binding, the (Clock2, Ping)
        // registration and handler Clock2$Ping, selector 4.
        assertTrue(EventDispatcher.dispatchEvent(clock2, "Ping"));
        // Global 2 runs first, then Clock2's init 1, then after-creation 3; the handler 4 runs at
        // dispatch.
        assertEquals(List.of(2, 1, 3, 4), ran);
    }

    @Test
    public void dispatch() throws Throwable {
        visit screen = start();
        // lookup-handler builds Clock1$Timer and returns the ModuleMethod the constructor bound
        // there.
        assertSame(visit.Clock1$Timer, visit.lookup$Mnhandler.applyN("Clock1", "Timer"));
        // visit is bound to the form, not Clock1, so the call is refused and nothing finishes.
        assertEquals(false, visit.dispatchEvent.applyN(screen.Clock1, "visit", "BackPressed", new Object[0]));
        assertFalse(screen.isFinishing());
        assertEquals(true, visit.dispatchEvent.applyN(screen.Clock1, "Clock1", "Timer", new Object[0]));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void errors() throws Throwable {
        visit screen = start();
        // Selector 0 makes apply0 throw IllegalStateException("boom").
        screen.addToFormEnvironment(symbol("visit$Boom"), new ModuleMethod(thunks, 0, "boom"));
        // processException toasts and logs boom, and dispatch returns false.
        assertEquals(false, visit.dispatchEvent.applyN(screen, "visit", "Boom", new Object[0]));
        assertEquals("boom", ShadowToast.getTextOfLatestToast());
        visit.process$Mnexception.applyN(new Exception("oops"));
        assertEquals("oops", ShadowToast.getTextOfLatestToast());
        visit.send$Mnerror.applyN("bad");
        visit.android$Mnlog$Mnform.applyN("note");
        // Expects error entries for boom and bad and an info entry for note, all under tag visit.
        assertTrue(ShadowLog.getLogsForTag("visit").stream().map(item -> item.type + item.msg).toList()
                .containsAll(List.of(Log.ERROR + "boom", Log.ERROR + "bad", Log.INFO + "note")));
    }

    @Test
    public void wrongTypes() {
        visit screen = start();
        // Expects a String refused as the exception at argument 1, a String name for the
        // environment at 1, and a String in place of the args array at 4.
        refused("process-exception", 1, () -> visit.process$Mnexception.applyN("x"));
        refused("add-to-form-environment", 1, () -> visit.add$Mnto$Mnform$Mnenvironment.applyN("x", 1));
        refused("dispatchEvent", 4, () -> visit.dispatchEvent.applyN(screen, "visit", "Timer", "x"));
    }

    static void refused(String procedure, int position, ThrowingRunnable call) {
        // WrongType's message reads Argument #position (value) to 'name' has the wrong type, so
        // the check reads its start and the quoted name.
        String message = assertThrows(WrongType.class, call).getMessage();
        assertTrue(message, message.startsWith("Argument #" + position) && message.contains("'" + procedure + "'"));
    }
}
