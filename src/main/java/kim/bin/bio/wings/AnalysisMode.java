/*
 * Integer codes for analysis modes; Parameters.save chooses output names and folders from them.
 */
package kim.bin.bio.wings;

public interface AnalysisMode {
  public static final int PERMANENT = 0;
  public static final int DEBUG = 1;
  public static final int FRACTION = 2;
  public static final int ALL_TEMP = 3;
  public static final int INDIVIDUAL = 4;
}
