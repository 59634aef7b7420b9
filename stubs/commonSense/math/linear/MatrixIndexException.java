// Small working replacement, written for Wings, of the outside class
// commonSense.math.linear.MatrixIndexException, which cannot be had.
package commonSense.math.linear;

/** Thrown when a row or column index lies outside a matrix. */
public class MatrixIndexException extends RuntimeException {
  public MatrixIndexException(String message) {
    super(message);
  }
}
