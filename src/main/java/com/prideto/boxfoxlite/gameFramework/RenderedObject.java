/*
 * Gives a game object a float position and an integer draw order, which the comparator uses to
 * sort.
 */
package com.prideto.boxfoxlite.gameFramework;

import java.util.Comparator;

public abstract class RenderedObject extends GameObject {

	public static class RenderedObjectComparator implements Comparator {

		public int compare(Object o1, Object o2) {

			if (!(o1 instanceof RenderedObject)) {
				return 0;
			}
			if (!(o2 instanceof RenderedObject)) {
				return 0;
			}

			RenderedObject first = (RenderedObject) o1;
			RenderedObject second = (RenderedObject) o2;

			// Sorts ascending by drawOrder. Pairs where either object is not a RenderedObject
			// count as equal.
			return (first.drawOrder - second.drawOrder);
		}

	}

	public float x;
	public float y;

	public int drawOrder = 0;
}
