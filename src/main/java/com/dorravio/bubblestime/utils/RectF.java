/*
 * Float rectangle with corner x, y and size w, h.
 */
package com.dorravio.bubblestime.utils;

public class RectF {
    public float x = 0, y = 0, w = 0, h = 0;

    public RectF(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/**
	 * Builds a new rectangle from two opposite corners given in either order, ignoring this
	 * instance: corners (5,8) and (2,3) give x 2, y 3, w 3, h 5.
	 */
	public RectF fromWCoords(float x1, float y1, float x2, float y2) {
        if (x2 >= x1 && y2 >= y1)
            return new RectF(x1, y1, x2-x1, y2-y1);
        else if (x2 < x1 && y2 < y1)
            return new RectF(x2, y2, x1-x2, y1-y2);
        else if (x2 >= x1 && y2 < y1)
            return new RectF(x1, y2, x2-x1, y1-y2);
        else
            return new RectF(x2, y1, x1-x2, y2-y1);
    }

    public float width() { return w; }
    public float height() { return h; }
}
