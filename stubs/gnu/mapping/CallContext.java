// Stand-in for the old Kawa API's gnu.mapping.CallContext: what a match stores for its apply.
package gnu.mapping;

public class CallContext {
    public Object value1, value2, value3, value4;
    public Object proc;
    // The number of values stored.
    public int pc;
}
