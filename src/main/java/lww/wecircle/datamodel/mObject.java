/*
 * Wraps one value and reports its runtime type for callers that branch on it. The type checks call
 * value.getClass(), so they throw NullPointerException when the wrapped value is null.
 */
package lww.wecircle.datamodel;

import android.os.Parcelable;

import java.io.Serializable;

public class mObject<T> implements Serializable {
    private T value;

    public mObject(T value) {
        this.value = value;
    }

    /**
     * getClass on a boxed value returns Integer.class, so the result comes from the first
     * comparison.
     */
    public boolean isInt() {
        return (value.getClass().equals(Integer.class) || (value.getClass().equals(int.class)));
    }

    public boolean isLong() {
        return (value.getClass().equals(Long.class) || (value.getClass().equals(long.class)));
    }

    public boolean isDouble() {
        return (value.getClass().equals(Double.class) || (value.getClass().equals(double.class)));
    }

    public boolean isBoolean() {
        return (value.getClass().equals(Boolean.class) || (value.getClass().equals(boolean.class)));
    }

    /**
     * Compares the class exactly; since String is final, this works the same as instanceof.
     */
    public boolean isString() {
        return value.getClass().equals(String.class);
    }

    /**
     * Uses instanceof, so a null value gives false here and in isParcelable instead of throwing.
     */
    public boolean isSerializable(){
        return value instanceof Serializable;
    }

    public boolean isParcelable(){
        return value instanceof Parcelable;
    }

    public T getValue() {
        return value;
    }
}
