// Small working replacement, written for Wings, of the outside class
// commonSense.DifferentArrayLengthException, which cannot be had.
package commonSense;

/** Thrown when arrays that belong together differ in length. */
public class DifferentArrayLengthException extends RuntimeException {
  public DifferentArrayLengthException(String message) {
    super(message);
  }
}
