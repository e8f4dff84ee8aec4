/*
 * Two static arrays shared across the program; they are not initialised here.
 */
package unnamed;

public final class SharedArrays {

	public static int[] intValues;

	public static Model[] objectSlots;
}
