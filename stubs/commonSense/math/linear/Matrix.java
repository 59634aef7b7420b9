// Small working replacement, written for Wings, of the outside class
// commonSense.math.linear.Matrix, which cannot be had. Only what Wings calls.
package commonSense.math.linear;

/**
 * A rows x columns matrix of doubles. Subclasses may write the fields directly. Every matrix or
 * array handed in or out is a copy, so matrices never share data.
 */
public class Matrix {
  protected int rows;
  protected int columns;
  protected double[][] data;

  /** An empty 0 x 0 matrix. */
  public Matrix() {
    this(0, 0);
  }

  /** A rows x cols matrix of zeros. */
  public Matrix(int rows, int cols) {
    this.rows = rows;
    this.columns = cols;
    data = new double[rows][cols];
  }

  /** A matrix holding a copy of values (one inner array per row). */
  public Matrix(double[][] values) {
    rows = values.length;
    columns = rows == 0 ? 0 : values[0].length;
    data = copyOf(values);
  }

  private static double[][] copyOf(double[][] values) {
    double[][] out = new double[values.length][];
    for (int i = 0; i < values.length; i++) {
      out[i] = values[i].clone();
    }
    return out;
  }

  public int getRowDimension() {
    return rows;
  }

  public int getColumnDimension() {
    return columns;
  }

  /** Returns a copy of the values. */
  public double[][] getData() {
    return copyOf(data);
  }

  /** Replaces the values by a copy of values; the dimensions follow. */
  public void setData(double[][] values) {
    rows = values.length;
    columns = rows == 0 ? 0 : values[0].length;
    data = copyOf(values);
  }

  public void setEntry(int row, int column, double value) throws MatrixIndexException {
    if (row < 0 || row >= rows || column < 0 || column >= columns) {
      throw new MatrixIndexException("Entry (" + row + ", " + column + ") outside a " + rows
                                     + " x " + columns + " matrix");
    }
    data[row][column] = value;
  }

  /** Returns a copy of row number row. */
  public double[] getRow(int row) {
    return data[row].clone();
  }

  /** Returns all values row after row, e.g. x0 y0 x1 y1 ... */
  public double[] getRowPackedCopy() {
    double[] out = new double[rows * columns];
    for (int i = 0; i < rows; i++) {
      System.arraycopy(data[i], 0, out, i * columns, columns);
    }
    return out;
  }

  public Matrix copy() {
    return new Matrix(data);
  }

  /** Returns the given rows, columns firstCol to lastCol inclusive. */
  public Matrix getSubMatrix(int[] rowIndices, int firstCol, int lastCol) throws
      MatrixIndexException {
    checkRange(0, rows - 1, firstCol, lastCol);
    Matrix m = new Matrix(rowIndices.length, lastCol - firstCol + 1);
    for (int i = 0; i < rowIndices.length; i++) {
      if (rowIndices[i] < 0 || rowIndices[i] >= rows) {
        throw new MatrixIndexException("Row " + rowIndices[i] + " outside " + rows + " rows");
      }
      System.arraycopy(data[rowIndices[i]], firstCol, m.data[i], 0, m.columns);
    }
    return m;
  }

  /** Returns rows firstRow to lastRow and columns firstCol to lastCol, ends inclusive. */
  public Matrix getSubMatrix(int firstRow, int lastRow, int firstCol, int lastCol) throws
      MatrixIndexException {
    checkRange(firstRow, lastRow, firstCol, lastCol);
    Matrix m = new Matrix(lastRow - firstRow + 1, lastCol - firstCol + 1);
    for (int i = 0; i < m.rows; i++) {
      System.arraycopy(data[firstRow + i], firstCol, m.data[i], 0, m.columns);
    }
    return m;
  }

  private void checkRange(int firstRow, int lastRow, int firstCol, int lastCol) {
    if (firstRow < 0 || lastRow >= rows || firstRow > lastRow
        || firstCol < 0 || lastCol >= columns || firstCol > lastCol) {
      throw new MatrixIndexException("Rows " + firstRow + "-" + lastRow + ", columns " + firstCol
                                     + "-" + lastCol + " outside a " + rows + " x " + columns
                                     + " matrix");
    }
  }

  /** Returns a new matrix with the rows of m below the rows of this one. */
  public Matrix concatenateColumns(Matrix m) throws MatrixIndexException {
    if (m.columns != columns) {
      throw new MatrixIndexException("Cannot stack " + m.columns + " columns below " + columns);
    }
    Matrix out = new Matrix(rows + m.rows, columns);
    for (int i = 0; i < rows; i++) {
      out.data[i] = data[i].clone();
    }
    for (int i = 0; i < m.rows; i++) {
      out.data[rows + i] = m.data[i].clone();
    }
    return out;
  }

  /** All values row after row on one line, separated by delim. */
  public String toLinearString(String delim) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        if (i > 0 || j > 0) {
          sb.append(delim);
        }
        sb.append(data[i][j]);
      }
    }
    return sb.toString();
  }

  /** The row count on the first line, then one line per row; every line ends in "\n". */
  public String toSquareString(String delim) {
    StringBuilder sb = new StringBuilder().append(rows).append('\n');
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        if (j > 0) {
          sb.append(delim);
        }
        sb.append(data[i][j]);
      }
      sb.append('\n');
    }
    return sb.toString();
  }
}
