// Stand-in for the old Kawa API's gnu.mapping.Symbol, only what the visit screen calls.
package gnu.mapping;

import java.util.concurrent.ConcurrentHashMap;

public class Symbol {
    // One Symbol per name, so symbols compare and hash by identity.
    private static final ConcurrentHashMap<String, Symbol> table = new ConcurrentHashMap<>();
    private final String name;

    private Symbol(String name) {
        this.name = name;
    }

    public static Symbol valueOf(String name) {
        return table.computeIfAbsent(name, Symbol::new);
    }

    public String toString() {
        return name;
    }
}
