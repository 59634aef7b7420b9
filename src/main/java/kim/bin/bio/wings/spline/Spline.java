package kim.bin.bio.wings.spline;

import commonSense.math.curves.BSpline;
import commonSense.math.curves.BSplineMath;
import commonSense.math.linear.Matrix;
import commonSense.math.linear.MatrixIndexException;

import kim.bin.bio.wings.PointMatrix;

/**
 * <p>Extends the PointMatrix with a method to estimate the number of
 * semi-landmark points</p>
 */

public class Spline extends PointMatrix {
    /** The BSpline of this Spline */
    protected BSpline b = null;

    /** The BSplineMath of this BSpline */
    protected BSplineMath bmath = null;

    /**
     * First constructor of a Spline object
     *
     * @param d Datapoints of the spline
     * @param distortions The distortions in the image the splines were created from; x and y co
     */
    public Spline(double[][] d, double[] distortions) {
        super(d, distortions);
		// The BSpline and its math object are built from the current points. They are rebuilt on
		// every data change so they never describe old points.
		b = new BSpline(2, getData());
		bmath = new BSplineMath(b);
    }

    /**
     * overrides the setData method of the parent class. Creates a new spline
     * object
     *
     * @param inData double[][]
     */

    public void setData(double[][] inData) {
        super.setData(inData);
        b = new BSpline(2, getData());
        bmath = new BSplineMath(b);
    }

    /**
     * Sets a single entry and recreates the spline object.
     *
     * @param row int
     * @param column int
     * @param value double
     * @throws MatrixIndexException Thrown when the coordinates of the entry
     * lie outside the matrix range.
     */
    public void setEntry(int row, int column, double value) throws
        MatrixIndexException {
        super.setEntry(row, column, value);

        // Every single-entry change rebuilds the whole spline, so setting n entries rebuilds it n
        // times.
        b = new BSpline(2, getData());
        bmath = new BSplineMath(b);
    }

    /**
     * Return the values of the last measure point of this spline
     *
     * @return the values of the last measure point of this spline
     */
    public double[] getEndPoint() {
        return getRow(getNoPoints() - 1);
    }

    /**
     * Return the values of the first measure point of this spline
     *
     * @return the values of the first measure point of this spline
     */
    public double[] getBeginPoint() {
        return getRow(0);
    }

    /**
     * Get the last row for this spline, i.e, the row containing the coordinated
     * of the endpoint
     *
     * @return The position of the end point
     */
    public int getEndPointNo() {
        return getNoPoints() - 1;
    }

    /**
     * Returns the B-spline based on the points
     *
     * @return the B-spline
     */
    public BSpline getBSpline() {
        return b;
    }

    /**
     * Returns the mathematical spline based on the BSpline (which is based in
     * its turn on the points of this Spline
     *
     * @return the mathematical spline
     */
    public BSplineMath getBSplineMath() {
        return bmath;
    }

    /**
         * Create a Matrix of points on the spline without considering
         * landmarks
		 *
		 * @param numberOfSemiLandMarks The number of points to extract
         * @return An equidistant Matrix over the whole range of the spline
         */

    public Matrix getSemiLandMarks(int numberOfSemiLandMarks) {
        // The count passed on is one less than the number of semi-landmarks requested; for
        // example, 10 becomes 9.
        return new Matrix(bmath.extractPoints(
											 bmath.estimateTValues(
												  numberOfSemiLandMarks - 1)));
            }


    /**
		 * Create a Matrix of points on the spline without considering
		 * landmarks. The rotation correction and distortion are applied.
		 *
		 * @param numberOfSemiLandMarks The number of points to extract
		 * @param distortionCorrection Whether to apply the distortions
		 * @param rotationCorrection Whether to apply the rotation corrections
         * @return An equidistant Matrix over the whole range of the spline
         */

    public Matrix getSemiLandMarks(int numberOfSemiLandMarks,
                                   boolean distortionCorrection,
                                   boolean rotationCorrection) {
        double[][] newData =
            bmath.extractPoints(bmath.estimateTValues(numberOfSemiLandMarks - 1));

        // The columns, distortions and corrections fields come from PointMatrix.
        double[] dis = new double[columns];
        double[] cors = new double[columns];

        for (int a = 0; a < columns; a++) {
            // A correction that is switched off uses a neutral value: scale 1 and offset 0.
            dis[a] = distortionCorrection ? distortions[a] : 1;
            cors[a] = rotationCorrection ? corrections[a] : 0;
        }
        for (int x = 0; x < newData.length; x++) {
            for (int y = 0; y < newData[0].length; y++) {
                // For example, a distortion of 1.05, a correction of 2 and a value of 10 give |2 -
                // 10.5| = 8.5. With both corrections off the value becomes |v|, so negative
                // coordinates turn positive.
                newData[x][y] = Math.abs(cors[y] - newData[x][y] * dis[y]);
            }
        }


        return new Matrix(newData);
    }

    /**
     * Make a complete copy of the Spline.
     *
     * @return The complete copy of the Spline
     */
    public Spline splineCopy() {
        // The distortion array is copied, so the copy does not share it. The corrections are not
        // passed to the new Spline.
        double[] out = new double[columns];
        System.arraycopy(distortions, 0, out, 0, columns);
        return new Spline(getData(), out);
    }

    /**
     * Return a linear string (i.e., on 1 line) representation of this Spline
     *
     * @return linear String of this Spline
     */
    public String toLinearString() {
        return toLinearString("\t");
    }

    /**
     * Return a linear String (i.e., on 1 line) representation of this Spline
     *
     * @param delim String
     * @return linear String of this Spline
     */
    public String toLinearString(String delim) {
		// The string starts with the number of points. For example, 3 points give "3" and the
		// delimiter, followed by the point values.
		return "" + getNoPoints() + delim + super.toLinearString(delim);
    }

    /**
     * Return a toString representation of this Spline
     *
     * @return toString representation of this Spline
     */
    public String toString() {
        return toString("\t");
    }

    /**
     * Return a toString representation of this Spline
     *
     * @param delim String
     * @return toString representation of this Spline
     */
    public String toString(String delim) {
		// The count and the matrix are separated by "\n\r", in that order.
		return "" + getNoPoints() + "\n\r" + super.toSquareString(delim);
    }

}
