// Stand-in for the old Kawa API's gnu.expr.ModuleMethod: a module's procedure, by selector.
package gnu.expr;

import gnu.mapping.CallContext;
import gnu.mapping.WrongType;

public class ModuleMethod {
    final ModuleBody module;
    public final int selector;
    final String name;

    public ModuleMethod(ModuleBody module, int selector, String name) {
        this.module = module;
        this.selector = selector;
        this.name = name;
    }

    /** Kawa's checked call: the module's match refuses a wrong argument before its apply runs. */
    public Object applyN(Object... args) throws Throwable {
        CallContext context = new CallContext();
        int code = ModuleBody.NO_MATCH;
        switch (args.length) {
            case 0: code = module.match0(this, context); break;
            case 1: code = module.match1(this, args[0], context); break;
            case 2: code = module.match2(this, args[0], args[1], context); break;
            case 4: code = module.match4(this, args[0], args[1], args[2], args[3], context); break;
        }
        if (code != 0) {
            // The low 16 bits are the 1-based position of the refused argument.
            int position = code & 0xffff;
            throw new WrongType(null, name, position, position > 0 && position <= args.length ? args[position - 1] : null);
        }
        switch (context.pc) {
            case 0: return module.apply0(this);
            case 1: return module.apply1(this, context.value1);
            case 2: return module.apply2(this, context.value1, context.value2);
            default: return module.apply4(this, context.value1, context.value2, context.value3, context.value4);
        }
    }
}
