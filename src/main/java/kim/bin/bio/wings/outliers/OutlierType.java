package kim.bin.bio.wings.outliers;

/**
 * Marks the classes that deal with the kind of an outlier; it holds no members.
 */
public interface OutlierType {
}
