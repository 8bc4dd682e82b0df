/**
 * Holds a single static int array shared by all code; it starts null.
 */
public final class LookupTable {
    public static int[] table;
}
