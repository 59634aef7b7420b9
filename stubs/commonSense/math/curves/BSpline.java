// Small working replacement, written for Wings, of the outside class
// commonSense.math.curves.BSpline, which cannot be had. Only what Wings calls.
package commonSense.math.curves;

/**
 * A clamped uniform B-spline: it starts at the first and ends at the last control point and runs
 * over the parameter range 0 to 1. With too few points the degree drops to points - 1.
 */
public class BSpline {
  private final double[][] points;
  private final int degree;
  private final double[] knots;

  public BSpline(int degree, double[][] controlPoints) {
    points = new double[controlPoints.length][];
    for (int i = 0; i < points.length; i++) {
      points[i] = controlPoints[i].clone();
    }
    int k = points.length;
    this.degree = Math.max(0, Math.min(degree, k - 1));
    // degree + 1 zeros, the inner knots evenly spaced, degree + 1 ones
    knots = new double[k + this.degree + 1];
    for (int i = 0; i < knots.length; i++) {
      knots[i] = Math.min(1d, Math.max(0d, (i - this.degree) / (double) (k - this.degree)));
    }
  }

  /** Returns n + 1 curve points at the parameters 0, 1/n, ..., 1. */
  public double[][] getCurveCoordinates(int n) {
    double[][] out = new double[n + 1][];
    for (int i = 0; i <= n; i++) {
      out[i] = point(n == 0 ? 0d : i / (double) n);
    }
    return out;
  }

  /** The curve point at parameter t in [0, 1] (de Boor's algorithm). */
  double[] point(double t) {
    int k = points.length;
    if (k == 0) {
      return new double[0];
    }
    int p = degree;
    int s = p;
    while (s < k - 1 && knots[s + 1] <= t) {
      s++;
    }
    double[][] d = new double[p + 1][];
    for (int j = 0; j <= p; j++) {
      d[j] = points[j + s - p].clone();
    }
    for (int r = 1; r <= p; r++) {
      for (int j = p; j >= r; j--) {
        double a = (t - knots[j + s - p]) / (knots[j + 1 + s - r] - knots[j + s - p]);
        for (int c = 0; c < d[j].length; c++) {
          d[j][c] = (1 - a) * d[j - 1][c] + a * d[j][c];
        }
      }
    }
    return d[p];
  }
}
