/*
 * Accumulates one mesh on the CPU and appends it to shared GPU-bound buffers. Vertices go in as x,
 * y and a constant z, colors as RGBA quadruples, and triangle indices as numbers local to this
 * mesh. writeTo rebases those indices so that several meshes can be packed one after another into
 * the same vertex, color and index buffers.
 */
package vulture.sharing.whiteboard.view;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MeshBuilder {
	private float[] positions;
	private float[] colors;
	private short[] baseIndices;
	private short[] indices;
	private int positionCount = 0;
	private int colorCount = 0;
	private int indexCount = 0;
	private float lineWidth = 1.0f;

	public MeshBuilder(int capacity, float lineWidth) {
		// Arrays are fixed at construction and never grow, so adding past their length throws
		// ArrayIndexOutOfBoundsException.
		positions = new float[3 * 10 * (capacity + 8)];
		colors = new float[4 * 10 * (capacity + 8)];
		baseIndices = new short[3 * 8 * (capacity + 8)];
		indices = new short[3 * 8 * (capacity + 8)];
		positionCount = 0;
		colorCount = 0;
		indexCount = 0;
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	// Indices are offset by the number of vertices already in the buffer.
	public void writeTo(FloatBuffer vb, FloatBuffer cb, ShortBuffer ib) {
		// Each vertex takes three floats, so a buffer at float position 30 already holds 10
		// vertices and a local index 2 becomes 12; the short cast wraps above 32767.
		short baseIdx = (short) (vb.position() / 3);
		for (int i = 0; i < indexCount; ++i) {
			indices[i] = (short) (baseIndices[i] + baseIdx);
		}
		vb.put(positions, 0, positionCount);
		cb.put(colors, 0, colorCount);
		ib.put(indices, 0, indexCount);
	}

	public void addPosition(Vec2f p) {
		positions[positionCount++] = p.x;
		positions[positionCount++] = p.y;
		// Every vertex lies in the z = 0 plane.
		positions[positionCount++] = 0.0f;
	}

	public void addIndex(short i) {
		baseIndices[indexCount++] = i;
	}

	public void addColor(float[] c) {
		colors[colorCount++] = c[0];
		colors[colorCount++] = c[1];
		colors[colorCount++] = c[2];
		colors[colorCount++] = c[3];
	}

}
