/*
 * Builds the screen from queues: the constructor binds names and handlers, and queues event pairs,
 * the Clock1 component and setup thunks; then $define, run from the form's onCreate, turns the
 * queues into live objects in a fixed order. Events come back through dispatchEvent, which finds
 * the handler bound as component$event in the form environment and runs it as a ModuleMethod.
 * Setup leaves Clock1 disabled with a 3000 ms interval, Initialize starts it, and its Timer
 * handler closes the screen.
 */
package com.calsanix.louddeveloper.expressnews;

import android.util.Log;
import android.widget.Toast;

import com.google.appinventor.components.runtime.Clock;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;

import gnu.expr.ModuleMethod;
import gnu.mapping.Symbol;
import gnu.mapping.Values;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The visit screen: Clock1 closes it 3 s after it starts, and Back closes it at once. Its
 * procedures are the ModuleMethods below, which visit$frame routes by selector.
 */
public class visit extends Form {
    /**
     * Shared by every visit instance, and each constructor repoints $main, so the frame's
     * forwarded calls reach the screen constructed last; VisitTest's defineRunsQueues relies on
     * this when it queues items before create.
     */
    static final visit$frame $instance = new visit$frame();
    /**
     * Each procedure pairs the shared frame with a selector and the name that a WrongType message
     * quotes when an argument is refused.
     */
    public static final ModuleMethod android$Mnlog$Mnform = new ModuleMethod($instance, 1, "android-log-form");
    public static final ModuleMethod add$Mnto$Mnform$Mnenvironment = new ModuleMethod($instance, 2, "add-to-form-environment");
    public static final ModuleMethod lookup$Mnin$Mnform$Mnenvironment = new ModuleMethod($instance, 3, "lookup-in-form-environment");
    public static final ModuleMethod is$Mnbound$Mnin$Mnform$Mnenvironment = new ModuleMethod($instance, 5, "is-bound-in-form-environment");
    public static final ModuleMethod add$Mnto$Mnglobal$Mnvar$Mnenvironment = new ModuleMethod($instance, 6, "add-to-global-var-environment");
    public static final ModuleMethod add$Mnto$Mnevents = new ModuleMethod($instance, 7, "add-to-events");
    public static final ModuleMethod add$Mnto$Mncomponents = new ModuleMethod($instance, 8, "add-to-components");
    public static final ModuleMethod add$Mnto$Mnglobal$Mnvars = new ModuleMethod($instance, 9, "add-to-global-vars");
    public static final ModuleMethod add$Mnto$Mnform$Mndo$Mnafter$Mncreation = new ModuleMethod($instance, 10, "add-to-form-do-after-creation");
    public static final ModuleMethod send$Mnerror = new ModuleMethod($instance, 11, "send-error");
    public static final ModuleMethod process$Mnexception = new ModuleMethod($instance, 12, "process-exception");
    public static final ModuleMethod dispatchEvent = new ModuleMethod($instance, 13, "dispatchEvent");
    public static final ModuleMethod lookup$Mnhandler = new ModuleMethod($instance, 14, "lookup-handler");
    public static final ModuleMethod lambda$Fn2 = new ModuleMethod($instance, 15, "lambda2");
    public static final ModuleMethod $define = new ModuleMethod($instance, 16, "$define");
    public static final ModuleMethod lambda$Fn3 = new ModuleMethod($instance, 17, "lambda3");
    public static final ModuleMethod visit$BackPressed = new ModuleMethod($instance, 18, "visit$BackPressed");
    public static final ModuleMethod visit$Initialize = new ModuleMethod($instance, 19, "visit$Initialize");
    public static final ModuleMethod lambda$Fn4 = new ModuleMethod($instance, 20, "lambda4");
    public static final ModuleMethod lambda$Fn5 = new ModuleMethod($instance, 21, "lambda5");
    public static final ModuleMethod Clock1$Timer = new ModuleMethod($instance, 22, "Clock1$Timer");

    /**
     * Must stay public: $define assigns the created Clock through getClass().getFields(), which
     * lists only public fields, and it stays null until then.
     */
    public Clock Clock1;
    /**
     * Filled by $define with each global thunk's return value under the name's Symbol; a repeated
     * name keeps the last value.
     */
    public final Map<Symbol, Object> global$Mnvar$Mnenvironment = new HashMap<>();
    /**
     * Holds the form under visit, created components and handlers keyed component$event; lookups
     * default to Boolean.FALSE, which dispatchEvent reads as no handler.
     */
    private final Map<Symbol, Object> formEnvironment = new HashMap<>();
    // What $define creates, registers and runs, in the order it was queued.
    private final List<Object[]> events = new ArrayList<>();
    /**
     * Each entry is {container name, runtime class name, component name, init thunk}.
     */
    private final List<Object[]> components = new ArrayList<>();
    private final List<Object[]> globalVars = new ArrayList<>();
    private final List<Object> afterCreation = new ArrayList<>();

    public visit() {
        // The frame's non-static cases forward to $main, so it is set before any of them runs.
        $instance.$main = this;
        // Nothing is created here; each handler is bound under the component$event key that
        // lookupHandler builds.
        Symbol visit = Symbol.valueOf("visit");
        addToFormEnvironment(visit, this);
        addToEvents(visit, Symbol.valueOf("BackPressed"));
        addToFormEnvironment(Symbol.valueOf("visit$BackPressed"), visit$BackPressed);
        addToEvents(visit, Symbol.valueOf("Initialize"));
        addToFormEnvironment(Symbol.valueOf("visit$Initialize"), visit$Initialize);
        addToEvents(Symbol.valueOf("Clock1"), Symbol.valueOf("Timer"));
        addToFormEnvironment(Symbol.valueOf("Clock1$Timer"), Clock1$Timer);
        // Clock1 goes in the form bound as visit; its init thunk lambda4 sets the 3000 ms interval
        // once it exists.
        addToComponents(visit, Symbol.valueOf("Clock"), Symbol.valueOf("Clock1"), lambda$Fn4);
        // After-creation thunks run last, in this order: title, orientation, then Clock1 disabled,
        // so the timer only starts when Initialize enables it.
        addToFormDoAfterCreation(lambda$Fn2);
        addToFormDoAfterCreation(lambda$Fn3);
        addToFormDoAfterCreation(lambda$Fn5);
    }

    public void androidLogForm(Object message) {
        Log.i("visit", String.valueOf(message));
    }

    public void addToFormEnvironment(Symbol name, Object value) {
        formEnvironment.put(name, value);
    }

    public Object lookupInFormEnvironment(Symbol name) {
        // An unbound y gives false here, while the two-argument form with default 7 gives 7.
        return lookupInFormEnvironment(name, Boolean.FALSE);
    }

    public Object lookupInFormEnvironment(Symbol name, Object defaultValue) {
        // The default applies only when the key is absent; a name bound to null gives null.
        return formEnvironment.getOrDefault(name, defaultValue);
    }

    public boolean isBoundInFormEnvironment(Symbol name) {
        // True even for a name bound to null or Boolean.FALSE, which a lookup cannot tell from
        // unbound.
        return formEnvironment.containsKey(name);
    }

    public void addToGlobalVarEnvironment(Symbol name, Object value) {
        global$Mnvar$Mnenvironment.put(name, value);
    }

    public void addToEvents(Object component, Object event) {
        // The queue methods only record; items queued after $define has run are not read unless it
        // runs again.
        events.add(new Object[] {component, event});
    }

    public void addToComponents(Object container, Object type, Object name, Object initThunk) {
        components.add(new Object[] {container, type, name, initThunk});
    }

    public void addToGlobalVars(Object name, Object valueThunk) {
        globalVars.add(new Object[] {name, valueThunk});
    }

    public void addToFormDoAfterCreation(Object thunk) {
        afterCreation.add(thunk);
    }

    public void sendError(Object error) {
        Log.e("visit", String.valueOf(error));
    }

    public void processException(Object ex) {
        // A Throwable gives its message, so IllegalStateException("boom") gives boom; anything
        // else gives its text.
        String message = ex instanceof Throwable ? ((Throwable) ex).getMessage() : String.valueOf(ex);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        sendError(message);
    }

    public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args) {
        Object handler = lookupHandler(componentName, eventName);
        // The raising component must be the very object bound under componentName, which makes the
        // dispatcher's loop over registrations sharing an event name run only the matching one:
        // Clock1 with componentName visit is refused, as visit names the form. A false result lets
        // Form.onBackPressed fall back to the default.
        if (lookupInFormEnvironment(Symbol.valueOf(componentName)) != component || handler == Boolean.FALSE) {
            return false;
        }
        androidLogForm("Dispatching " + componentName + "$" + eventName);
        // The cast is inside the try, so a binding that is not a ModuleMethod ends, like a
        // throwing handler, in a toast and false.
        try {
            ((ModuleMethod) handler).applyN(args);
            // True stops EventDispatcher from offering the event to later registrations.
            return true;
        } catch (Throwable e) {
            processException(e);
            return false;
        }
    }

    public Object lookupHandler(Object component, Object event) {
        // ("Clock1", "Timer") gives Clock1$Timer, bound by the constructor; an unbound key gives
        // Boolean.FALSE.
        return lookupInFormEnvironment(Symbol.valueOf(component + "$" + event));
    }

    /**
     * One try covers every step, so the first failure (an unknown class, a container that is not a
     * Form, a thunk that throws) shows its message and skips all later steps.
     */
    public void $define() {
        try {
            // Every component exists before any event is registered or any thunk runs, so an init
            // thunk may reach any component.
            for (Object[] c : components) {
                // Names count by their text, whether they come as Symbols or Strings.
                Object container = lookupInFormEnvironment(Symbol.valueOf(c[0].toString()));
                // Clock gives com.google.appinventor.components.runtime.Clock, built with its
                // one-Form constructor; an unbound container passes Boolean.FALSE, which the call
                // refuses.
                Object component = Class.forName("com.google.appinventor.components.runtime." + c[1])
                        .getConstructor(Form.class).newInstance(container);
                String name = c[2].toString();
                // A name with no public field, like Clock2 in VisitTest, is reached only through
                // the environment.
                for (Field field : getClass().getFields()) {
                    if (field.getName().equals(name)) {
                        field.set(this, component);
                    }
                }
                addToFormEnvironment(Symbol.valueOf(name), component);
                androidLogForm("Created " + name);
            }
            for (Object[] e : events) {
                EventDispatcher.registerEventForDelegation(this, e[0].toString(), e[1].toString());
            }
            for (Object[] g : globalVars) {
                // Globals are computed before any init thunk: VisitTest sees its global, init and
                // after-creation thunks run as 2, 1, 3.
                addToGlobalVarEnvironment(Symbol.valueOf(g[0].toString()), ((ModuleMethod) g[1]).applyN());
            }
            // Second pass over the same queue, now that every component exists.
            for (Object[] c : components) {
                ((ModuleMethod) c[3]).applyN();
            }
            for (Object thunk : afterCreation) {
                ((ModuleMethod) thunk).applyN();
            }
        } catch (Throwable e) {
            processException(e);
        }
    }

    // The screen's own thunks are static and reach it as the active form, never through $main.
    static Object lambda2() {
        // The active form is set in onCreate before $define runs this.
        Form.getActiveForm().Title("visit");
        return Values.empty;
    }

    static Object lambda3() {
        Form.getActiveForm().ScreenOrientation("portrait");
        return Values.empty;
    }

    /**
     * The cast needs the active form to be a visit; otherwise the ClassCastException lands in
     * $define's catch.
     */
    static Object lambda4() {
        ((visit) Form.getActiveForm()).Clock1.TimerInterval(3000);
        return Values.empty;
    }

    static Object lambda5() {
        ((visit) Form.getActiveForm()).Clock1.TimerEnabled(false);
        return Values.empty;
    }

    public Object visit$BackPressed() {
        // The true result from dispatchEvent makes Form.onBackPressed skip the default back
        // handling.
        finish();
        return Values.empty;
    }

    public Object visit$Initialize() {
        // Posts Clock1's first tick one interval later, so with lambda4's 3000 the screen closes
        // 3000 ms after Initialize, not at 2999.
        Clock1.TimerEnabled(true);
        return Values.empty;
    }

    public Object Clock1$Timer() {
        // Disabling first removes the tick the Clock reposted before raising Timer, so Timer does
        // not fire again after finishing.
        Clock1.TimerEnabled(false);
        finish();
        return Values.empty;
    }
}
