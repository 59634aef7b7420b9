// Small working replacement, written for Wings, of the outside class
// commonSense.math.linear.Vector, which cannot be had. Only what Wings calls.
package commonSense.math.linear;

/** A point or vector of doubles. */
public class Vector {
  private final double[] data;

  public Vector(double[] values) {
    data = values.clone();
  }

  /** Returns a copy of the values. */
  public double[] getData() {
    return data.clone();
  }
}
