// Small working replacement, written for Wings, of the outside class
// kim.math.alignment.util.AlignmentMatrices, which cannot be had. Only what Wings calls.
package kim.math.alignment.util;

import commonSense.math.linear.Matrix;

/** Puts aligned shapes together for multivariate analysis. */
public class AlignmentMatrices {

  /** One row per shape, holding its values row after row (x0 y0 x1 y1 ...). */
  public static Matrix combineUnitMatrices(Matrix[] shapes) {
    double[][] out = new double[shapes.length][];
    for (int i = 0; i < shapes.length; i++) {
      out[i] = shapes[i].getRowPackedCopy();
    }
    return new Matrix(out);
  }
}
