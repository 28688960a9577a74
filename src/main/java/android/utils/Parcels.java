/*
 * Converts booleans to and from int codes and serializes a SparseArray of Parcelable values into a
 * Parcel as a size followed by key/value pairs, with -1 marking a null array. readSparseArray
 * expects exactly the layout that writeSparseArray produces.
 */
package android.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Parcels provides utility methods to help with {@link Parcel} I/O.
 */
public final class Parcels {

	public static final int FALSE_CODE = 0;
	public static final int TRUE_CODE = 1;

	private Parcels() {
		// Non-instantiable.
	}

	/**
	 * Any code other than FALSE_CODE reads as true, so 2 or -1 also give true.
	 */
	public static final boolean getBoolean(final int code) {
		return code != FALSE_CODE;
	}

	public static final int getInt(final boolean b) {
		return b ? TRUE_CODE : FALSE_CODE;
	}

	/**
	 * Read a sparse array from a Parcel.
	 */
	public static final <T extends Parcelable> SparseArray<T> readSparseArray(final Parcel parcel,
			final ClassLoader loader) {
		final int size = parcel.readInt();
		SparseArray<T> sparseArray;

		// A negative size is the -1 that writeSparseArray writes for a null array.
		if (size < 0) {
			sparseArray = null;
		} else {
			sparseArray = new SparseArray<T>(size);
			for (int i = size; i > 0; --i) {
				// Each entry is read as key then value, the same order the writer uses.
				sparseArray.append(parcel.readInt(), parcel.<T> readParcelable(loader));
			}
		}

		return sparseArray;
	}

	/**
	 * Write a sparse array to a Parcel.
	 */
	public static final <T extends Parcelable> void writeSparseArray(final Parcel parcel,
			final SparseArray<T> sparseArray,
			final int flags) {
		if (sparseArray == null) {
			parcel.writeInt(-1);
			return;
		}

		final int size = sparseArray.size();

		parcel.writeInt(size);
		for (int i = 0; i < size; i++) {
			parcel.writeInt(sparseArray.keyAt(i));
			parcel.writeParcelable(sparseArray.valueAt(i), flags);
		}
	}

}
