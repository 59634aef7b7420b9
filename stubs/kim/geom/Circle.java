// Small working replacement, written for Wings, of kim.geom.Circle, an outside class that cannot
// be had.
package kim.geom;

import java.awt.geom.Ellipse2D;

/**
 * A circle given by its centre and diameter.
 */
public class Circle extends Ellipse2D.Double {

	public Circle(double centerX, double centerY, double diameter) {
		super(centerX - diameter / 2, centerY - diameter / 2, diameter, diameter);
	}

	/** Moves the circle so that its centre is at (x, y). */
	public void setCenter(double x, double y) {
		this.x = x - width / 2;
		this.y = y - height / 2;
	}
}
