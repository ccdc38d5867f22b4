// Stand-in for the old Kawa API's gnu.mapping.Values: only the empty result.
package gnu.mapping;

public class Values {
    public static final Values empty = new Values();
}
