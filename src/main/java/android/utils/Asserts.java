/*
 * Static argument checks that throw IllegalArgumentException: one when the object is null, the
 * other when the expression is true.
 */
package android.utils;

public class Asserts {

	private Asserts() {
	}

	public static void assertNullArgument(Object obj, String message) {
		if (obj == null)
			throw new IllegalArgumentException(message);
	}

	public static void assertTrueArgument(boolean expr, String message) {
		if (expr)
			throw new IllegalArgumentException(message);
	}

}
