/*
 * Dispatches calls from the Kawa runtime to the visit form by each ModuleMethod's integer
 * selector. Each matchN method checks argument types and records the arguments, method and
 * argument count in the CallContext, returning 0 on success. Each applyN method casts the
 * arguments and invokes the matching visit method, returning Values.empty for calls with no result
 * and Boolean.TRUE or Boolean.FALSE for boolean results. Instance calls go through the shared
 * $main field, while selectors 15, 17, 20 and 21 call static methods of visit. Selectors not
 * listed fall through to the ModuleBody implementations.
 */
package com.calsanix.louddeveloper.expressnews;

import com.google.appinventor.components.runtime.Component;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;

/**
 * Routes the form's module method calls, by selector, to the matching methods of the visit form.
 */
public class visit$frame extends ModuleBody {
    /**
     * The visit instance that every instance-method selector is forwarded to; nothing here assigns
     * it, so it must be set before any apply call that reaches it, or that call throws
     * NullPointerException.
     */
    visit $main;

    /**
     * Runs a one-argument call by selector; selectors with no result return Values.empty so the
     * caller still receives an object.
     */
    public Object apply1(ModuleMethod method, Object arg)
            throws Throwable {
        switch (method.selector) {
            case 1:
                this.$main.androidLogForm(arg);
                return Values.empty;
            // Selector 3 is also handled in apply2, so lookup-in-form-environment accepts one or
            // two arguments; this branch calls the one-argument overload.
            case 3: {
                Symbol symbol;
                try {
                    symbol = (Symbol) arg;
                } catch (ClassCastException e) {
                    // A non-Symbol argument is reported as a WrongType naming the procedure and
                    // argument position 1, instead of surfacing as a bare ClassCastException.
                    throw new WrongType(e, "lookup-in-form-environment", 1, arg);
                }
                return this.$main.lookupInFormEnvironment(symbol);
            }
            case 5: {
                Symbol symbol;
                try {
                    symbol = (Symbol) arg;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "is-bound-in-form-environment", 1, arg);
                }
                // The primitive boolean is boxed as one of the shared Boolean constants because
                // apply must return an Object.
                return this.$main.isBoundInFormEnvironment(symbol) ? Boolean.TRUE : Boolean.FALSE;
            }
            case 10:
                this.$main.addToFormDoAfterCreation(arg);
                return Values.empty;
            case 11:
                this.$main.sendError(arg);
                return Values.empty;
            case 12:
                this.$main.processException(arg);
                return Values.empty;
        }
        return super.apply1(method, arg);
    }

    /**
     * Checks a single argument before a call; on success it fills context.value1, context.proc and
     * the argument count 1 in context.pc, then returns 0, and on a type mismatch it returns a
     * negative code without touching the context.
     */
    public int match1(ModuleMethod method, Object arg, CallContext context) {
        switch (method.selector) {
            // Selectors 1, 10 and 11 take any object, so they always match.
            case 1:
                context.value1 = arg;
                context.proc = method;
                context.pc = 1;
                return 0;
            case 3:
                if ((arg instanceof Symbol)) {
                    context.value1 = arg;
                    context.proc = method;
                    context.pc = 1;
                    return 0;
                }
                // The same code is returned for every first-argument mismatch in this class,
                // including selectors 5, 12 and the Symbol checks in match2.
                return -786431;
            case 5:
                if ((arg instanceof Symbol)) {
                    context.value1 = arg;
                    context.proc = method;
                    context.pc = 1;
                    return 0;
                }
                return -786431;
            case 10:
                context.value1 = arg;
                context.proc = method;
                context.pc = 1;
                return 0;
            case 11:
                context.value1 = arg;
                context.proc = method;
                context.pc = 1;
                return 0;
            // This check admits only Throwable values for selector 12, although apply1 itself
            // passes the argument to processException uncast.
            case 12:
                if ((arg instanceof Throwable)) {
                    context.value1 = arg;
                    context.proc = method;
                    context.pc = 1;
                    return 0;
                }
                return -786431;
        }
        return super.match1(method, arg, context);
    }

    /**
     * Two-argument dispatch; selectors 2, 3 and 6 require a Symbol first argument and cast it,
     * while 7, 9 and 14 pass both arguments through, and lookupHandler's result is returned as is.
     */
    public Object apply2(ModuleMethod method, Object arg1, Object arg2)
            throws Throwable {
        switch (method.selector) {
            case 2: {
                Symbol symbol;
                try {
                    symbol = (Symbol) arg1;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "add-to-form-environment", 1, arg1);
                }
                this.$main.addToFormEnvironment(symbol, arg2);
                return Values.empty;
            }
            case 3: {
                Symbol symbol;
                try {
                    symbol = (Symbol) arg1;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "lookup-in-form-environment", 1, arg1);
                }
                return this.$main.lookupInFormEnvironment(symbol, arg2);
            }
            case 6: {
                Symbol symbol;
                try {
                    symbol = (Symbol) arg1;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "add-to-global-var-environment", 1, arg1);
                }
                this.$main.addToGlobalVarEnvironment(symbol, arg2);
                return Values.empty;
            }
            case 7:
                this.$main.addToEvents(arg1, arg2);
                return Values.empty;
            case 9:
                this.$main.addToGlobalVars(arg1, arg2);
                return Values.empty;
            case 14:
                return this.$main.lookupHandler(arg1, arg2);
        }
        return super.apply2(method, arg1, arg2);
    }

    /**
     * Follows apply2's type rules: only arg1 is checked, and only for selectors 2, 3 and 6, while
     * arg2 is never checked; pc is set to 2.
     */
    public int match2(ModuleMethod method, Object arg1, Object arg2, CallContext context) {
        switch (method.selector) {
            case 2:
                if ((arg1 instanceof Symbol)) {
                    context.value1 = arg1;
                    context.value2 = arg2;
                    context.proc = method;
                    context.pc = 2;
                    return 0;
                }
                return -786431;
            case 3:
                if ((arg1 instanceof Symbol)) {
                    context.value1 = arg1;
                    context.value2 = arg2;
                    context.proc = method;
                    context.pc = 2;
                    return 0;
                }
                return -786431;
            case 6:
                if ((arg1 instanceof Symbol)) {
                    context.value1 = arg1;
                    context.value2 = arg2;
                    context.proc = method;
                    context.pc = 2;
                    return 0;
                }
                return -786431;
            case 7:
                context.value1 = arg1;
                context.value2 = arg2;
                context.proc = method;
                context.pc = 2;
                return 0;
            case 9:
                context.value1 = arg1;
                context.value2 = arg2;
                context.proc = method;
                context.pc = 2;
                return 0;
            case 14:
                context.value1 = arg1;
                context.value2 = arg2;
                context.proc = method;
                context.pc = 2;
                return 0;
        }
        return super.match2(method, arg1, arg2, context);
    }

    /**
     * Selector 13 casts its four arguments in order, so the first wrong one is reported with its
     * position; for example a String in arg1 gives WrongType for position 1 even if arg4 is also
     * wrong.
     */
    public Object apply4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4)
            throws Throwable {
        switch (method.selector) {
            case 8:
                this.$main.addToComponents(arg1, arg2, arg3, arg4);
                return Values.empty;
            case 13:
                Component component;
                try {
                    component = (Component) arg1;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "dispatchEvent", 1, arg1);
                }
                String componentName;
                try {
                    componentName = (String) arg2;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "dispatchEvent", 2, arg2);
                }
                String eventName;
                try {
                    eventName = (String) arg3;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "dispatchEvent", 3, arg3);
                }
                Object[] args;
                try {
                    args = (Object[]) arg4;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "dispatchEvent", 4, arg4);
                }
                return this.$main.dispatchEvent(component, componentName, eventName, args) ? Boolean.TRUE : Boolean.FALSE;
        }
        return super.apply4(method, arg1, arg2, arg3, arg4);
    }

    public int match4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4, CallContext context) {
        switch (method.selector) {
            case 8:
                context.value1 = arg1;
                context.value2 = arg2;
                context.value3 = arg3;
                context.value4 = arg4;
                context.proc = method;
                context.pc = 4;
                return 0;
            // Arguments are checked left to right and stored as each passes, so earlier values
            // stay in the context when a later one fails; each failing position returns a
            // different code, one higher per later position.
            case 13:
                if ((arg1 instanceof Component)) {
                    context.value1 = arg1;
                    if ((arg2 instanceof String)) {
                        context.value2 = arg2;
                        if ((arg3 instanceof String)) {
                            context.value3 = arg3;
                            if ((arg4 instanceof Object[])) {
                                context.value4 = arg4;
                                context.proc = method;
                                context.pc = 4;
                                return 0;
                            }
                            return -786428;
                        }
                        return -786429;
                    }
                    return -786430;
                }
                return -786431;
        }
        return super.match4(method, arg1, arg2, arg3, arg4, context);
    }

    /**
     * Zero-argument calls. Selectors 15, 17, 20 and 21 run static lambdas of visit that do not use
     * $main, selector 16 runs $define, and 18, 19 and 22 run the form's back-press, initialize and
     * timer handlers on $main and return their results.
     */
    public Object apply0(ModuleMethod method)
            throws Throwable {
        switch (method.selector) {
            case 15:
                return visit.lambda2();
            case 16:
                this.$main.$define();
                return Values.empty;
            case 17:
                return visit.lambda3();
            case 18:
                return this.$main.visit$BackPressed();
            case 19:
                return this.$main.visit$Initialize();
            case 20:
                return visit.lambda4();
            case 21:
                return visit.lambda5();
            case 22:
                return this.$main.Clock1$Timer();
        }
        return super.apply0(method);
    }

    /**
     * With no arguments there is nothing to check, so every handled selector matches and only the
     * method and a count of 0 are recorded.
     */
    public int match0(ModuleMethod method, CallContext context) {
        switch (method.selector) {
            case 15:
                context.proc = method;
                context.pc = 0;
                return 0;
            case 16:
                context.proc = method;
                context.pc = 0;
                return 0;
            case 17:
                context.proc = method;
                context.pc = 0;
                return 0;
            case 18:
                context.proc = method;
                context.pc = 0;
                return 0;
            case 19:
                context.proc = method;
                context.pc = 0;
                return 0;
            case 20:
                context.proc = method;
                context.pc = 0;
                return 0;
            case 21:
                context.proc = method;
                context.pc = 0;
                return 0;
            case 22:
                context.proc = method;
                context.pc = 0;
                return 0;
        }
        return super.match0(method, context);
    }
}
