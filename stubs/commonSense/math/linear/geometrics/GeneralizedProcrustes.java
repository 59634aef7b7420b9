// Small working replacement, written for Wings, of the outside class
// commonSense.math.linear.geometrics.GeneralizedProcrustes, which cannot be had. Only what Wings
// calls.
package commonSense.math.linear.geometrics;

import commonSense.math.linear.Matrix;

import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * Generalized Procrustes analysis of landmark configurations (points x dimensions, all of the same
 * size). Each shape is centred on its centroid, scaled to unit centroid size and rotated (never
 * reflected) onto the mean shape; the mean is recomputed until it no longer changes.
 */
public class GeneralizedProcrustes {
  private static final int MAX_ITERATIONS = 100;
  private static final double TOLERANCE = 1e-14;
  private final RealMatrix[] shapes;

  public GeneralizedProcrustes(Matrix[] shapes) {
    this(shapes, false);
  }

  /** With verbose set, the progress of the iterations is printed. */
  public GeneralizedProcrustes(Matrix[] shapes, boolean verbose) {
    int n = shapes.length;
    this.shapes = new RealMatrix[n];
    for (int i = 0; i < n; i++) {
      this.shapes[i] = normalise(MatrixUtils.createRealMatrix(shapes[i].getData()));
    }
    if (n == 0) {
      return;
    }
    RealMatrix mean = this.shapes[0];
    for (int it = 1; it <= MAX_ITERATIONS; it++) {
      RealMatrix sum = mean.scalarMultiply(0);
      for (int i = 0; i < n; i++) {
        this.shapes[i] = rotate(this.shapes[i], mean);
        sum = sum.add(this.shapes[i]);
      }
      RealMatrix newMean = normalise(sum);
      double change = squaredNorm(newMean.subtract(mean));
      mean = newMean;
      if (verbose) {
        System.out.println("GeneralizedProcrustes: iteration " + it + ", mean shape change "
                           + change);
      }
      if (change < TOLERANCE) {
        break;
      }
    }
  }

  /** Returns the aligned shapes in the order they were given. */
  public Matrix[] getShapeMatrices() {
    Matrix[] out = new Matrix[shapes.length];
    for (int i = 0; i < shapes.length; i++) {
      out[i] = new Matrix(shapes[i].getData());
    }
    return out;
  }

  /** Centres x on its centroid and scales it to centroid size 1. */
  private static RealMatrix normalise(RealMatrix x) {
    RealMatrix c = x.copy();
    for (int j = 0; j < c.getColumnDimension(); j++) {
      double m = 0;
      for (int i = 0; i < c.getRowDimension(); i++) {
        m += c.getEntry(i, j);
      }
      m /= c.getRowDimension();
      for (int i = 0; i < c.getRowDimension(); i++) {
        c.addToEntry(i, j, -m);
      }
    }
    double size = Math.sqrt(squaredNorm(c));
    return size > 0 ? c.scalarMultiply(1 / size) : c;
  }

  /** Rotates x onto target: x R with R = U V' from the SVD of x' target, det R = +1. */
  private static RealMatrix rotate(RealMatrix x, RealMatrix target) {
    SingularValueDecomposition svd = new SingularValueDecomposition(x.transpose().multiply(target));
    RealMatrix u = svd.getU().copy();
    RealMatrix r = u.multiply(svd.getVT());
    if (new LUDecomposition(r).getDeterminant() < 0) {
      // flip the axis of the smallest singular value to avoid a reflection
      int last = u.getColumnDimension() - 1;
      u.setColumnVector(last, u.getColumnVector(last).mapMultiply(-1));
      r = u.multiply(svd.getVT());
    }
    return x.multiply(r);
  }

  private static double squaredNorm(RealMatrix x) {
    double f = x.getFrobeniusNorm();
    return f * f;
  }
}
