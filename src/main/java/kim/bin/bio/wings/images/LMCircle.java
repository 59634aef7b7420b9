package kim.bin.bio.wings.images;

import kim.geom.Circle;

/**
 * LMCircle
 * A circle that scale with magnification
 */
public class LMCircle extends Circle {
	float mag=1.0f;

	public LMCircle(float magnification, double x, double y, double diameter) {
		// Stored coordinates are already multiplied by the magnification; the diameter is not.
		super(magnification*x,magnification*y,diameter);
		mag=magnification;
	}

	/**
	 * Sets the magnification, it then scales the existing point, relative to its
	 * initially magnification level
	 */
	public void setMagnification(float magnification) {
		// Dividing by the old magnification recovers the base point, e.g. x=20 at 2.0 becomes 30
		// at 3.0.
		x = (x/mag)*magnification;
		y = (y/mag)*magnification;
		mag = magnification;
	}

	/**
	 * toString exists, but without the diameter or magnification....
	 */
	public String toString() {
		return ""+x+" "+y;
	}
}
