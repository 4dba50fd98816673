package com.prideto.boxfoxlite.gameFramework;

/**
 * Vertex grid of the 3D path. The renderer is not rebuilt, so the grid only holds what it is
 * given.
 */
public class Grid {
	final int width;
	final int height;
	final boolean useFixedPoint;
	final float[] vertices;
	final float[] texCoords;
	final float[][] colors;

	public Grid(int width, int height, boolean useFixedPoint) {
		this.width = width;
		this.height = height;
		this.useFixedPoint = useFixedPoint;
		vertices = new float[width * height * 3];
		texCoords = new float[width * height * 2];
		colors = new float[width * height][];
	}

	public void set(int i, int j, float x, float y, float z, float u, float v, float[] color) {
		// Row-major: in a grid 4 wide, (1, 2) is vertex 9, at vertices[27..29] and
		// texCoords[18..19].
		int index = j * width + i;
		vertices[index * 3] = x;
		vertices[index * 3 + 1] = y;
		vertices[index * 3 + 2] = z;
		texCoords[index * 2] = u;
		texCoords[index * 2 + 1] = v;
		// The color array is stored by reference, not copied.
		colors[index] = color;
	}
}
