// Stand-in for the old Kawa API's gnu.mapping.WrongType: an argument refused for its type.
package gnu.mapping;

public class WrongType extends RuntimeException {
    public WrongType(ClassCastException cause, String procedureName, int position, Object value) {
        super("Argument #" + position + " (" + value + ") to '" + procedureName + "' has the wrong type", cause);
    }
}
