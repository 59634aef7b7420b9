// Small working replacement, written for Wings, of the outside class kim.math.Random, which
// cannot be had. Only what Wings calls.
package kim.math;

/** Random numbers. */
public class Random {
  private static final java.util.Random RANDOM = new java.util.Random();

  /** Returns n uniform random doubles in [0, max). */
  public static double[] multiDouble(double max, int n) {
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      out[i] = RANDOM.nextDouble() * max;
    }
    return out;
  }
}
