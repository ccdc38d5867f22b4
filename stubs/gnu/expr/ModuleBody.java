// Stand-in for the old Kawa API's gnu.expr.ModuleBody: what a frame's unlisted selectors fall to.
package gnu.expr;

import gnu.mapping.CallContext;

public abstract class ModuleBody {
    // Kawa's code for a call with the wrong number of arguments; it names no position.
    static final int NO_MATCH = 0xfff10000;

    public Object apply0(ModuleMethod method) throws Throwable {
        throw new UnsupportedOperationException(method.name);
    }

    public Object apply1(ModuleMethod method, Object arg) throws Throwable {
        throw new UnsupportedOperationException(method.name);
    }

    public Object apply2(ModuleMethod method, Object arg1, Object arg2) throws Throwable {
        throw new UnsupportedOperationException(method.name);
    }

    public Object apply4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4)
            throws Throwable {
        throw new UnsupportedOperationException(method.name);
    }

    public int match0(ModuleMethod method, CallContext context) {
        return NO_MATCH;
    }

    public int match1(ModuleMethod method, Object arg, CallContext context) {
        return NO_MATCH;
    }

    public int match2(ModuleMethod method, Object arg1, Object arg2, CallContext context) {
        return NO_MATCH;
    }

    public int match4(ModuleMethod method, Object arg1, Object arg2, Object arg3, Object arg4, CallContext context) {
        return NO_MATCH;
    }
}
