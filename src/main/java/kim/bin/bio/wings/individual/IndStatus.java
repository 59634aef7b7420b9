/*
 * Integer stages of an individual, ordered so callers test whether a stage is reached with >=;
 * EXCLUDED is lowest.
 */
package kim.bin.bio.wings.individual;

public interface IndStatus {
  public final static int EXCLUDED = -1;
  public final static int NEW = 0;
  public final static int ASC = 1;
  public final static int IMAGE = 2;
  public final static int LOG = 3;
  public final static int LOGCHECKED = 4;
  public final static int SPLINED = 6;
  public final static int CORRECTED = 7;
}
