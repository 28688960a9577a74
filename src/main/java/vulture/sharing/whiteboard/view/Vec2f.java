/*
 * Mutable 2D float vector. add and subtract return new vectors, while normalize and scale change
 * this instance in place and normalize returns it.
 */
package vulture.sharing.whiteboard.view;

public class Vec2f {
    public float x;
    public float y;

    public Vec2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float dot(Vec2f v) {
        return x * v.x + y * v.y;
    }

    public static Vec2f subtract(Vec2f v1, Vec2f v2) {
        return new Vec2f(v1.x - v2.x, v1.y - v2.y);
    }

    public static Vec2f add(Vec2f v1, Vec2f v2) {
        return new Vec2f(v1.x + v2.x, v1.y + v2.y);
    }

    public Vec2f normalize() {
        Vec2f nv = this;
        // A zero-length vector yields NaN components, because float division by zero raises no
        // exception.
        float length = (float) Math.sqrt(x * x + y * y);
        try {
            x /= length;
            y /= length;
        } catch (Exception e) {
            e.printStackTrace();
            nv = null;
        }
        return nv;
    }

    public void scale(float factor) {
        x *= factor;
        y *= factor;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && obj instanceof Vec2f) {
            Vec2f v = (Vec2f) obj;
            // Exact float comparison, so 0.0f equals -0.0f and a NaN component is never equal.
            if (v.x == x && v.y == y) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public String toString() {
        return "Vec2f [x=" + x + ", y=" + y + "]";
    }

}
