/*
 * Represents one pen or eraser stroke. Touch points arrive in a pending list, and takeNextPoints
 * moves them into a committed list in small segments for drawing, replacing segment ends with
 * integer midpoints so that consecutive segments join. Separately, outline points are gathered and
 * toProto turns them into a DrawingShareItem, encoding width and alpha on the first point. Pending
 * and committed are shared between threads; the methods that touch both lock on the stroke itself.
 */
package vulture.sharing.whiteboard.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import vulture.sharing.item.DrawingShareItem;

public class Stroke {
	public static final float ALPHA_OPAQUE = 1.0f;
	public static final float ALPHA_HALF = 0.5f;
	public static final float ALPHA_NONE = 0.0f;
	private static final float[] DEFAULT_COLOR = { 1.0f, 0.0f, 0.0f, 1.0f };
	private static final int DEFAULT_WIDTH = 200;

	private float[] color;
	private int width;
	private boolean ready;
	private boolean closed;
	private long startTime;
	private boolean erasing;
	/**
	 * Synchronized lists, but the compound remove-then-add steps rely on the lock on this, not on
	 * the list's own lock.
	 */
	private List<StrokePoint> pending;
	private List<StrokePoint> committed;
	private List<StrokePoint> outline;
	private ArrayList<Vec2f> vectors;
	private boolean finished;

	public Stroke() {
		this(DEFAULT_COLOR, DEFAULT_WIDTH);
	}

	public Stroke(float[] color, int width) {
		this.pending = Collections
				.synchronizedList(new ArrayList<StrokePoint>());
		this.committed = Collections
				.synchronizedList(new ArrayList<StrokePoint>());
		this.color = color;
		this.width = width;
		this.startTime = -1;
		this.erasing = false;
		this.vectors = new ArrayList<Vec2f>(3);
		this.outline = new ArrayList<StrokePoint>(4);
		this.finished = false;
	}

	public Stroke(float[] color, int width, long startTime) {
		this(color, width);
		this.startTime = startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setErasing(boolean erasing) {
		this.erasing = erasing;
	}

	public synchronized void addPoint(StrokePoint point) {
		pending.add(point);
	}

	public StrokePoint getLastPoint() {
		synchronized (this) {
			StrokePoint lastPoint = null;
			if (pending.size() > 0) {
				lastPoint = pending.get(pending.size() - 1);
			} else if (committed.size() > 0) {
				lastPoint = committed.get(committed.size() - 1);
			}
			return lastPoint;
		}
	}

	public boolean isCommitted(StrokePoint point) {
		synchronized (this) {
			return committed.contains(point);
		}
	}

	public void commitPoint(StrokePoint point) {
		synchronized (this) {
			pending.remove(point);
			committed.add(point);
		}
	}

	/**
	 * Takes no lock itself, so call it only while holding the stroke's monitor, as takeNextPoints
	 * does.
	 */
	public void markCommitted(StrokePoint point) {
		pending.remove(point);
		committed.add(point);
	}

	/**
	 * A drawing segment needs four points plus one look-ahead on the first pass and three plus one
	 * afterwards. An eraser accepts two pending points at first and then one.
	 */
	public boolean hasEnoughPoints() {
		boolean has = false;
		if (committed.isEmpty() && pending.size() > 4
				|| !committed.isEmpty() && pending.size() > 3) {
			has = true;
		} else if (isErasing()) {
			if (committed.isEmpty() && pending.size() >= 2
					|| !committed.isEmpty() && pending.size() >= 1) {
				has = true;
			}
		}
		return has;
	}

	/**
	 * Moves the next segment of pending points into the given array,
	 * replacing segment ends with midpoints to neighbouring points.
	 * Returns the number of points written.
	 */
	public int takeNextPoints(StrokePoint[] points) {
		synchronized (this) {
			int size = 0;
			// Example: pending p0..p4 yields p0, p1, p2 and midpoint(p2, p4); with p2 = (10, 0)
			// and p4 = (20, 4) the end is (15, 2). p3 is committed but not returned.
			if (committed.isEmpty() && pending.size() > 4) {
				points[0] = pending.remove(0);
				points[1] = pending.remove(0);
				points[2] = pending.remove(0);
				points[3] = pending.remove(0);

				// The look-ahead point stays pending and starts the next segment.
				StrokePoint lastPoint = pending.get(0);

				markCommitted(points[0]);
				markCommitted(points[1]);
				markCommitted(points[2]);
				markCommitted(points[3]);

				int x = (points[2].getX() + lastPoint.getX()) / 2;
				int y = (points[2].getY() + lastPoint.getY()) / 2;
				points[3] = new StrokePoint(x, y);
				size = 4;

			} else if (!committed.isEmpty() && pending.size() > 3) {
				// After a drawing segment the second-to-last committed point is the previous p2
				// and the new points[1] is the previous look-ahead. So this start equals the
				// previous segment's end midpoint.
				StrokePoint prevPoint = committed.get(committed.size() - 2);

				points[1] = pending.remove(0);
				int x = (prevPoint.getX() + points[1].getX()) / 2;
				int y = (prevPoint.getY() + points[1].getY()) / 2;
				points[0] = new StrokePoint(x, y);
				points[2] = pending.remove(0);
				points[3] = pending.remove(0);

				StrokePoint lastPoint = pending.get(0);

				markCommitted(points[1]);
				markCommitted(points[2]);
				markCommitted(points[3]);

				x = (points[2].getX() + lastPoint.getX()) / 2;
				y = (points[2].getY() + lastPoint.getY()) / 2;
				points[3] = new StrokePoint(x, y);
				size = 4;

			} else if (isErasing()) {
				// An eraser with exactly two pending points and nothing committed falls to the
				// two-point branch below instead.
				if (committed.isEmpty() && pending.size() > 2) {
					points[0] = pending.remove(0);
					points[1] = pending.remove(0);
					points[2] = pending.get(0);

					markCommitted(points[0]);
					markCommitted(points[1]);

					StrokePoint lastPoint = points[2];
					int x = (points[1].getX() + lastPoint.getX()) / 2;
					int y = (points[1].getY() + lastPoint.getY()) / 2;
					points[2] = new StrokePoint(x, y);

					size = 3;
				} else if (!committed.isEmpty() && pending.size() > 1) {
					// The start is the midpoint between the last committed point and the next
					// pending one, while the end is a midpoint toward the point kept pending.
					StrokePoint prevPoint = committed.get(committed.size() - 1);

					points[1] = pending.remove(0);
					int x = (prevPoint.getX() + points[1].getX()) / 2;
					int y = (prevPoint.getY() + points[1].getY()) / 2;
					points[0] = new StrokePoint(x, y);
					points[2] = pending.get(0);

					markCommitted(points[1]);

					StrokePoint lastPoint = points[2];
					x = (points[1].getX() + lastPoint.getX()) / 2;
					y = (points[1].getY() + lastPoint.getY()) / 2;
					points[2] = new StrokePoint(x, y);
					size = 3;

				} else if (committed.isEmpty() && pending.size() > 1) {
					points[0] = pending.remove(0);
					points[1] = pending.remove(0);
					markCommitted(points[0]);
					markCommitted(points[1]);
					size = 2;
				} else if (!committed.isEmpty() && pending.size() >= 1) {
					// Reuses the last committed point so a single new eraser point still forms a
					// two-point segment.
					points[0] = committed.get(committed.size() - 1);
					points[1] = pending.remove(0);
					markCommitted(points[1]);
					size = 2;
				}
			}
			// Stays 0 when no branch applies, leaving the array unchanged.
			return size;
		}
	}

	public float[] getColor() {
		return color;
	}

	public void setColor(float[] color) {
		this.color = color;
	}

	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width){
	    this.width = width;
	}

	public void addOutlinePoint(StrokePoint point) {
		outline.add(point);
	}

	private String hexColor(long colorOpt) {
		return "#" + Integer.toHexString((int) colorOpt);
	}

	public DrawingShareItem toProto(long sessionTime, PenType type) {
		// Eraser outlines need at least two points before the first send and one afterwards. Pen
		// outlines need five and then four. Otherwise null is returned and the outline is kept for
		// a later call.
		boolean valid = erasing
				&& (!this.finished && outline.size() >= 2 || this.finished
						&& outline.size() > 0)
				|| !erasing
				&& (!this.finished && outline.size() >= 5 || this.finished
						&& outline.size() > 3);

		if (!valid) {
			return null;
		}
		DrawingShareItem item = new DrawingShareItem();
		for (int i = 0; i < outline.size(); ++i) {
			StrokePoint point2 = outline.get(i);
			DrawingShareItem.DrawingPoint point = new DrawingShareItem.DrawingPoint();
			point.setX(point2.getX());
			point.setY(point2.getY());
			// Only the first point of the first item sent carries the width and the color word.
			if (!this.finished && i == 0) {
				point.setWidth(this.getWidth());

				// low byte holds the alpha, the bits above it the session time
				long colorOpt = 0x000000ff;
				// Example: session time 5 with an opaque pen gives 0x500 | 0xff, sent as "#5ff";
				// the eraser always gives "#0".
				long sessionTimeOpt = sessionTime << 8;
				
				if (PenType.TRANSLUCENT == type) {
					colorOpt = 0x0000007f;
				} else if (PenType.ERASER == type) {
					colorOpt = 0x00000000;
					sessionTimeOpt = 0;
				}

				String colorHex = hexColor(colorOpt | sessionTimeOpt);
				point.setColor(colorHex);

			} else if (this.isErasing() && i == outline.size() - 1) {
				// The eraser's last point is sent with width 0.
				point.setWidth(0);
			}
			item.getPoints().add(point);
		}
		// Later calls send only new outline points, and finished lowers the size thresholds and
		// skips the header.
		outline.clear();
		this.finished = true;
		return item;
	}

	public boolean isErasing() {
		return erasing;
	}

	public ArrayList<Vec2f> getVectors() {
		return vectors;
	}

	public boolean isFinished() {
		return finished;
	}
	
	public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
