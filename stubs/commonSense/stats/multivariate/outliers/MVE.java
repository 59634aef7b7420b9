// Small working replacement, written for Wings, of the outside class
// commonSense.stats.multivariate.outliers.MVE, which cannot be had. Only what Wings calls.
package commonSense.stats.multivariate.outliers;

import commonSense.math.linear.Matrix;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Outliers by the minimum volume ellipsoid (Rousseeuw). Many random subsets of p + 1 cases each
 * span an ellipsoid; the h = (n + p + 1) / 2 cases closest to it are refitted (mean and
 * covariance), and the refit whose ellipsoid covers h cases with the smallest volume wins. Cases
 * are set aside when their squared distance, in units of that ellipsoid, exceeds the 97.5% limit
 * for a new case against a fit to h cases (Hotelling, F distribution) times the consistency factor
 * of a fit to the inner h / n of normal data. This is lenient on purpose: with few cases per
 * variable an ordinary case left out of the reweighting would look far away. One reweighting step
 * then takes the mean and covariance of the kept cases, and a case is an outlier when its
 * Mahalanobis distance to them exceeds the square root of the 97.5% chi-square quantile with p
 * degrees of freedom. The random subsets are seeded, so a run repeats.
 */
public class MVE {
  private static final int TRIALS = 3000;
  private static final long SEED = 20050101L;
  private final int[] outliers;
  private final double[] distances;

  /**
   * @param data the cases in rows; needs at least p + 2 rows for p columns
   * @param verbose print the distances and what was found
   */
  public MVE(Matrix data, boolean verbose) {
    double[][] x = data.getData();
    int n = data.getRowDimension();
    int p = data.getColumnDimension();
    if (p < 1 || n < p + 2) {
      throw new IllegalArgumentException("MVE needs at least " + (p + 2) + " cases for " + p
                                         + " variables, got " + n);
    }
    standardise(x);
    int h = (n + p + 1) / 2;

    // the smallest ellipsoid covering h cases, from refits of random (p + 1)-subsets
    Random random = new Random(SEED);
    int[] index = new int[n];
    int[] subset = new int[p + 1];
    double bestVolume = Double.POSITIVE_INFINITY;
    double[] centre = null;
    RealMatrix inverse = null;
    double coverage = 0;
    for (int trial = 0; trial < TRIALS; trial++) {
      for (int i = 0; i < n; i++) {
        index[i] = i;
      }
      for (int i = 0; i <= p; i++) {
        int j = i + random.nextInt(n - i);
        int t = index[i];
        index[i] = index[j];
        index[j] = t;
        subset[i] = index[i];
      }
      double[] m = mean(x, subset);
      LUDecomposition lu = new LUDecomposition(covariance(x, subset, m), 1e-12);
      if (!lu.getSolver().isNonSingular()) {
        continue;
      }
      int[] inner = closest(distances(x, m, lu.getSolver().getInverse()), h);
      m = mean(x, inner);
      lu = new LUDecomposition(covariance(x, inner, m), 1e-12);
      double det = lu.getDeterminant();
      if (!(det > 0) || !lu.getSolver().isNonSingular()) {
        continue;
      }
      RealMatrix inv = lu.getSolver().getInverse();
      double[] d2 = distances(x, m, inv);
      Arrays.sort(d2);
      double volume = 0.5 * (p * Math.log(d2[h - 1]) + Math.log(det));
      if (volume < bestVolume) {
        bestVolume = volume;
        centre = m;
        inverse = inv;
        coverage = d2[h - 1];
      }
    }
    if (centre == null) {
      throw new IllegalStateException("MVE found no subset of full rank");
    }

    // set aside the cases far outside the ellipsoid (the limit exceeds 1, so h cases stay)
    ChiSquaredDistribution chi2 = new ChiSquaredDistribution(p);
    double alpha = h / (double) n;
    double consistency = alpha / new ChiSquaredDistribution(p + 2).cumulativeProbability(
        chi2.inverseCumulativeProbability(alpha));
    double limit = consistency * p * ((double) h * h - 1) / ((double) h * (h - p))
                   * new FDistribution(p, h - p).inverseCumulativeProbability(0.975);
    double[] d2 = distances(x, centre, inverse);
    int[] kept = new int[n];
    int noKept = 0;
    for (int i = 0; i < n; i++) {
      if (d2[i] <= coverage * limit) {
        kept[noKept++] = i;
      }
    }

    // one reweighting step: mean and covariance of the kept cases
    kept = Arrays.copyOf(kept, noKept);
    double[] m = mean(x, kept);
    d2 = distances(x, m, new LUDecomposition(covariance(x, kept, m)).getSolver().getInverse());
    double cutoff = chi2.inverseCumulativeProbability(0.975);
    outliers = new int[n];
    distances = new double[n];
    for (int i = 0; i < n; i++) {
      distances[i] = Math.sqrt(d2[i]);
      outliers[i] = d2[i] > cutoff ? 0 : 1;
      if (verbose) {
        System.out.println("MVE: case " + i + " distance " + distances[i]
                           + (outliers[i] == 0 ? " outlier" : ""));
      }
    }
    if (verbose) {
      System.out.println("MVE: n = " + n + ", p = " + p + ", h = " + h + ", " + noKept
                         + " cases kept for reweighting, cutoff " + Math.sqrt(cutoff));
    }
  }

  /** One entry per case: 0 for an outlier, 1 for a regular case. */
  public int[] getOutliers() {
    return outliers.clone();
  }

  /** The robust Mahalanobis distances of the cases, rounded to the given number of decimals. */
  public double[] getDistances(int digits) {
    double scale = Math.pow(10, digits);
    double[] out = new double[distances.length];
    for (int i = 0; i < out.length; i++) {
      out[i] = Math.round(distances[i] * scale) / scale;
    }
    return out;
  }

  /** Centres and scales each column; distances do not change, but the numbers behave better. */
  private static void standardise(double[][] x) {
    int n = x.length;
    for (int j = 0; j < x[0].length; j++) {
      double m = 0;
      double ss = 0;
      for (double[] row : x) {
        m += row[j];
      }
      m /= n;
      for (double[] row : x) {
        ss += (row[j] - m) * (row[j] - m);
      }
      double sd = Math.sqrt(ss / (n - 1));
      for (double[] row : x) {
        row[j] = sd > 0 ? (row[j] - m) / sd : row[j] - m;
      }
    }
  }

  /** The indices of the h smallest distances. */
  private static int[] closest(double[] d2, int h) {
    Integer[] order = new Integer[d2.length];
    for (int i = 0; i < order.length; i++) {
      order[i] = i;
    }
    Arrays.sort(order, (a, b) -> Double.compare(d2[a], d2[b]));
    int[] out = new int[h];
    for (int i = 0; i < h; i++) {
      out[i] = order[i];
    }
    return out;
  }

  private static double[] mean(double[][] x, int[] cases) {
    double[] m = new double[x[0].length];
    for (int i : cases) {
      for (int j = 0; j < m.length; j++) {
        m[j] += x[i][j] / cases.length;
      }
    }
    return m;
  }

  private static RealMatrix covariance(double[][] x, int[] cases, double[] m) {
    int divisor = cases.length - 1;
    int p = m.length;
    RealMatrix c = MatrixUtils.createRealMatrix(p, p);
    for (int a = 0; a < p; a++) {
      for (int b = a; b < p; b++) {
        double s = 0;
        for (int i : cases) {
          s += (x[i][a] - m[a]) * (x[i][b] - m[b]);
        }
        c.setEntry(a, b, s / divisor);
        c.setEntry(b, a, s / divisor);
      }
    }
    return c;
  }

  /** Squared Mahalanobis distances of all cases to centre m under inverse covariance inv. */
  private static double[] distances(double[][] x, double[] m, RealMatrix inv) {
    int p = m.length;
    double[] d2 = new double[x.length];
    double[] diff = new double[p];
    for (int i = 0; i < x.length; i++) {
      for (int j = 0; j < p; j++) {
        diff[j] = x[i][j] - m[j];
      }
      double[] w = inv.operate(diff);
      for (int j = 0; j < p; j++) {
        d2[i] += diff[j] * w[j];
      }
    }
    return d2;
  }
}
