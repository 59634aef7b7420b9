// Small working replacement, written for Wings, of the outside class
// commonSense.math.curves.BSplineMath, which cannot be had. Only what Wings calls.
package commonSense.math.curves;

import commonSense.math.linear.Vector;

/** Closest points and equal arc-length points on a BSpline. */
public class BSplineMath {
  /** Parameter steps used to sample the curve. */
  private static final int SAMPLES = 4000;
  private final BSpline spline;

  public BSplineMath(BSpline spline) {
    this.spline = spline;
  }

  /** Returns the point on the curve closest to p. */
  public Vector findClosestPoint(double[] p) {
    int best = 0;
    double bestDist = Double.MAX_VALUE;
    for (int i = 0; i <= SAMPLES; i++) {
      double d = dist2(spline.point(i / (double) SAMPLES), p);
      if (d < bestDist) {
        bestDist = d;
        best = i;
      }
    }
    // golden-section search between the neighbouring samples
    double lo = Math.max(0, best - 1) / (double) SAMPLES;
    double hi = Math.min(SAMPLES, best + 1) / (double) SAMPLES;
    double g = (Math.sqrt(5) - 1) / 2;
    for (int i = 0; i < 60; i++) {
      double a = hi - g * (hi - lo);
      double b = lo + g * (hi - lo);
      if (dist2(spline.point(a), p) < dist2(spline.point(b), p)) {
        hi = b;
      } else {
        lo = a;
      }
    }
    double[] q = spline.point((lo + hi) / 2);
    return new Vector(dist2(q, p) <= bestDist ? q : spline.point(best / (double) SAMPLES));
  }

  /** Returns n + 1 parameters from 0 to 1 that cut the curve into n pieces of equal length. */
  public double[] estimateTValues(int n) {
    double[] length = new double[SAMPLES + 1];
    double[] prev = spline.point(0);
    for (int i = 1; i <= SAMPLES; i++) {
      double[] q = spline.point(i / (double) SAMPLES);
      length[i] = length[i - 1] + Math.sqrt(dist2(prev, q));
      prev = q;
    }
    double total = length[SAMPLES];
    double[] t = new double[n + 1];
    int j = 0;
    for (int i = 0; i <= n; i++) {
      if (total == 0) {
        t[i] = n == 0 ? 0 : i / (double) n;
        continue;
      }
      double target = n == 0 ? 0 : total * i / n;
      while (j < SAMPLES - 1 && length[j + 1] < target) {
        j++;
      }
      double step = length[j + 1] - length[j];
      double f = step == 0 ? 0 : (target - length[j]) / step;
      t[i] = (j + Math.min(1, Math.max(0, f))) / SAMPLES;
    }
    return t;
  }

  /** Returns the curve points at the parameters t. */
  public double[][] extractPoints(double[] t) {
    double[][] out = new double[t.length][];
    for (int i = 0; i < t.length; i++) {
      out[i] = spline.point(t[i]);
    }
    return out;
  }

  private static double dist2(double[] a, double[] b) {
    double s = 0;
    for (int i = 0; i < a.length; i++) {
      s += (a[i] - b[i]) * (a[i] - b[i]);
    }
    return s;
  }
}
