/*
 * Declares b_2, a package-private interface with no members.
 */
package android.support.v7.widget.b;

interface b_2 {
}
