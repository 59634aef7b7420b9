package kim.bin.bio.wings.spline;

/**
 * Where on a spline a landmark lies, as the landmark definition file names it.
 */
public interface SplineLocationConstants {
  public static final int BEGIN = 0;
  public static final int END = 1;
  public static final int INTERNAL = 2;
  public static final int CONTROL = 3;
  public static final int UNDEFINED = 4;
}
