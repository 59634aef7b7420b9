package kim.bin.bio.wings.images;

/**
 * DisplayType
 * Constants for the kinds of display.
 */
public interface DisplayType {
	/**
	 * Distinct ints 0 to 4 so the kinds can be compared or switched on.
	 */
	public static final int SPLINES=0;
	public static final int RAWDATA=1;
	public static final int RAWANALYSIS=2;
	public static final int RAWDATASUBSET=3;
	public static final int RAWANALYSISSUBSET=4;
}
