/*
 * A touch point in integer coordinates on a 0 to LIMIT grid, optionally tied to its stroke. toVec2
 * maps it to GL coordinates, flipping y and scaling it by a ratio.
 */
package vulture.sharing.whiteboard.view;

public class StrokePoint{
	public static final int LIMIT = 1000;
	private Stroke stroke;
	private int x;
	private int y;

	public StrokePoint(int x, int y) {
		this.x = x;
		this.y = y;
		this.stroke = null;
	}

	public StrokePoint(int x, int y, Stroke line) {
		this(x, y);
		this.stroke = line;
	}

	public Stroke getStroke(){
		return stroke;
	}

	public Vec2f toVec2(float ratio){
		// Example: x = 250 gives -0.5, and y = 250 gives 0.5 times ratio, so grid 0 is the top
		// edge.
		float wx = (x/(float)LIMIT)*2 - 1.0f;
		float wy = (1.0f - (y/(float)LIMIT)*2)*ratio;
		return new Vec2f(wx, wy);
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setStroke(Stroke line) {
		this.stroke = line;
		// Also appends the point to the stroke's pending list, so each call adds it again.
		line.addPoint(this);
	}

	public int getX() {
		return x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getY() {
		return y;
	}

	@Override
	public String toString() {
		return "Point [line=" + stroke + ", getX()=" + getX() + ", getY()="
				+ getY() + "]";
	}

}
