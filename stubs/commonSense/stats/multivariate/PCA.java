// Small working replacement, written for Wings, of the outside class
// commonSense.stats.multivariate.PCA, which cannot be had. Only what Wings calls.
package commonSense.stats.multivariate;

import commonSense.math.linear.Matrix;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Principal component analysis of a data matrix whose rows are cases and whose columns are
 * variables.
 */
public class PCA {
  /** Eigenvalues at or below this fraction of the largest count as zero. */
  private static final double TOLERANCE = 1e-10;
  private final double[] eigenvalues;
  private final Matrix scores;

  /**
   * @param data the cases in rows
   * @param scaling 0: covariance of the centred data, no rescaling; 1: the variables are also
   *        standardised to unit variance (correlation matrix)
   */
  public PCA(Matrix data, int scaling) {
    double[][] x = data.getData();
    int n = data.getRowDimension();
    int p = data.getColumnDimension();
    for (int j = 0; j < p; j++) {
      double m = 0;
      for (int i = 0; i < n; i++) {
        m += x[i][j];
      }
      m /= n;
      double ss = 0;
      for (int i = 0; i < n; i++) {
        x[i][j] -= m;
        ss += x[i][j] * x[i][j];
      }
      double sd = Math.sqrt(ss / Math.max(1, n - 1));
      if (scaling == 1 && sd > 0) {
        for (int i = 0; i < n; i++) {
          x[i][j] /= sd;
        }
      }
    }
    double[][] cov = new double[p][p];
    for (int a = 0; a < p; a++) {
      for (int b = a; b < p; b++) {
        double s = 0;
        for (int i = 0; i < n; i++) {
          s += x[i][a] * x[i][b];
        }
        cov[a][b] = cov[b][a] = s / Math.max(1, n - 1);
      }
    }
    EigenDecomposition ed = new EigenDecomposition(MatrixUtils.createRealMatrix(cov));
    double[] values = ed.getRealEigenvalues();
    Integer[] order = new Integer[p];
    for (int j = 0; j < p; j++) {
      order[j] = j;
    }
    Arrays.sort(order, Comparator.comparingDouble(j -> -values[j]));
    eigenvalues = new double[p];
    RealMatrix vectors = MatrixUtils.createRealMatrix(p, p);
    for (int j = 0; j < p; j++) {
      eigenvalues[j] = values[order[j]];
      vectors.setColumnVector(j, ed.getEigenvector(order[j]));
    }
    scores = new Matrix(MatrixUtils.createRealMatrix(x).multiply(vectors).getData());
  }

  /** The scores of the cases (rows) on the components (columns, largest eigenvalue first). */
  public Matrix getFactorScores() {
    return scores.copy();
  }

  /** The number of eigenvalues that are not numerically zero. */
  public int noPositiveEigenvalues() {
    int count = 0;
    for (double v : eigenvalues) {
      if (v > TOLERANCE * eigenvalues[0]) {
        count++;
      }
    }
    return count;
  }
}
