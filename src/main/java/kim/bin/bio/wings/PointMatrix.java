/*
 * Holds a point set as a Matrix, one row per point and one column per coordinate, with one
 * distortion factor and one correction offset per column. Constructors fill the rows and then size
 * both arrays via setCorrections; getCorrectedDataMatrix combines data, distortions, corrections
 * and orientation into a new Matrix.
 */
package kim.bin.bio.wings;

import commonSense.DifferentArrayLengthException;
import commonSense.math.linear.Matrix;

import java.awt.geom.Point2D;

import kim.bin.bio.wings.util.Side;

public class PointMatrix extends Matrix implements Side {
  protected boolean pointsSet = false;
  public double[] distortions = null;
  public double[] corrections = null;
  protected int orientation = 0;

  public PointMatrix(double[] distortions) {
    super();
    setCorrections(distortions);
    pointsSet = false;
  }

  public PointMatrix(int noPoints, double[] distortions) {
    super(noPoints, distortions.length);
    setCorrections(distortions);
    pointsSet = false;
  }

  public PointMatrix(double[][] values, double[] distortions) {
    super(values);
    setCorrections(distortions);
    pointsSet = false;
  }

  public PointMatrix(Point2D.Double[] points, double[] distortions) {
    super(points.length, 2);
    this.setCorrections(distortions);
    for (int x = 0; x < rows; x++) {
      data[x][0] = points[x].x;
      data[x][1] = points[x].y;
    }
    pointsSet = true;
  }

  public PointMatrix(double[] x, double[] y, double[] distortions) {
    super(x.length, 2);
    this.setCorrections(distortions);
    if (x.length != y.length) {
      throw new DifferentArrayLengthException("X (" + x + ") and Y (" + y +
                                              ") are of different length");
    }
    for (int i = 0; i < rows; i++) {
      data[i][0] = x[i];
      data[i][1] = y[i];
    }
    pointsSet = true;
  }

  /**
   * Copies one distortion per column from dis and sets every correction to 0; dis needs at least
   * as many values as there are columns, and at least two.
   */
  public void setCorrections(double[] dis) {
    distortions = new double[columns];
    corrections = new double[columns];
    corrections[0] = 0d;
    corrections[1] = 0d;
    distortions[0] = dis[0];
    distortions[1] = dis[1];
    for (int x = 2; x < columns; x++) {
      distortions[x] = dis[x];
      corrections[x] = 0d;
    }
  }

  /**
   * Replaces data with a zero-filled noPoints by dim array; distortions and corrections keep their
   * old length.
   */
  public boolean setNoPoints(int noPoints, int dim) {
    if (this != null) {
      data = new double[noPoints][dim];
      rows = noPoints;
      columns = dim;
      return true;
    }
    return false;
  }

  public int getNoPoints() {
    return rows;
  }

  public double[] getPoint(int number) throws
      ArrayIndexOutOfBoundsException {
    // return the row with x- and y-value
    return this.getRow(number);
  }

  /**
   * Values are joined by delimiter, rows end with a newline when multiple is true, else with the
   * delimiter. For [[1,2],[3,4]], "," and a count: "2\n1.0,2.0\n3.0,4.0", or "2,1.0,2.0,3.0,4.0".
   * At least one row is needed.
   */
  public String getDataString(String delimiter, boolean multiple, boolean includePointCount) {
    String lineEnd = (multiple) ? "\n" : delimiter;
    String temp = (includePointCount) ? rows + "" + lineEnd : "";
    int x, y;
    for (x = 0; x < rows - 1; x++) {
      for (y = 0; y < (columns - 1); y++) {
        temp = temp + data[x][y] + delimiter;
      }
      temp = temp + data[x][columns - 1] + lineEnd;
    }
    for (y = 0; y < (columns - 1); y++) {
      temp = temp + data[rows - 1][y] + delimiter;
    }
    temp = temp + data[rows - 1][columns - 1];
    return temp;
  }

  /**
   * A false flag makes its factor neutral: distortion 1, correction 0.
   */
  public Matrix getCorrectedDataMatrix( boolean distortionCorrection, boolean rotationCorrection ) {
    double[][] newData = new double[rows][columns];
    double[] dis = new double[columns];
    double[] cors = new double[columns];
    for (int col = 0; col < columns; col++) {
       dis[col] = distortionCorrection ? distortions[col] : 1f;
       cors[col] = rotationCorrection ? orientation * corrections[col] : 0f;
    }
    for (int x = 0; x < rows; x++) {
      for (int y = 0; y < columns; y++) {
        // For value 3.0, distortion 2.0, correction 1.0 and orientation 1 the result is |1 - 6| =
        // 5; with orientation still 0 the correction term drops out.
        newData[x][y] = Math.abs(cors[y]-(data[x][y]*dis[y]));
      }
    }
    return new Matrix(newData);
  }
}
