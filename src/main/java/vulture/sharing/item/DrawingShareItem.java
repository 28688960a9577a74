/*
 * Share item of type 1 that carries a drawing stroke as a list of points, with a timestamp,
 * content text and index kept alongside. toJson serializes only the type and the points, and each
 * point's width value decides whether width and color are written.
 */
package vulture.sharing.item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawingShareItem extends ShareItem {
	private long timestamp;
	private String content;
	private int index;
	/**
	 * getPoints returns this list itself, so callers add points by changing it.
	 */
	private ArrayList<DrawingPoint> points = new ArrayList<DrawingPoint>();

	public DrawingShareItem() {
		super(1);
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getIndex() {
		return index;
	}

	public ArrayList<DrawingPoint> getPoints() {
		return points;
	}

	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", getType());
			JSONArray ja = new JSONArray();
			for (DrawingPoint p : getPoints()) {
				JSONObject pj = new JSONObject();
				pj.put("x", p.getX());
				pj.put("y", p.getY());
				// A width above zero writes width and color, exactly zero writes width only, and
				// the default -1 or any negative writes neither. For example, width 3 adds "w":3
				// and "c" beside x and y.
				if (p.getWidth() > 0) {
					pj.put("w", p.getWidth());
					pj.put("c", p.getColor());
				} else if(p.getWidth() == 0){
					pj.put("w",  p.getWidth());
				}
				ja.put(pj);
			}
			jo.put("p", ja);
		} catch (JSONException e) {
			// A JSONException makes the whole result null rather than partial JSON.
			return null;
		}
		return jo.toString();
	}

	public static class DrawingPoint {
		private int x = 0;
		private int y = 0;
		private String color = "";
        /**
         * -1 marks a point with no width set, which toJson leaves out.
         */
        private int width = -1;
		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setColor(String color){
			this.color = color;
		}
		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}
        public String getColor(){
            return color;
        }
        public void setWidth(int width){
            this.width = width;
        }
        public int getWidth(){
            return width;
        }
	}

}
