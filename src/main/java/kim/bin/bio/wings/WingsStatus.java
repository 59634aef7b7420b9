package kim.bin.bio.wings;

/**
 * The status of <code>Wings</code> which refers to the current phase
 * in which the wings program is. Also helps determine which methods
 * to use.<br>
 */
public interface WingsStatus {

	/**
     * Designates an IDLE Wings.
     */
    public final static int IDLE = -1;
    /**
     * Designates a Wings who has gone through the WORKING_DIR phase.
     */
    public final static int WORKING_DIR = 0;
    /**
     * Designates a Wings who has gone through the ADJUSTED phase.
     */
    public final static int ADJUSTED = 1;
    /**
     * Designates a Wings who has gone through the PARTIAL_SPLINED phase.
     */
    public final static int PARTIAL_SPLINED = 2;
    /**
     * Designates a Wings who has gone through the ALL_SPLINED phase.
     */
    public final static int ALL_SPLINED = 3;
    /**
     * Designates a Wings who has gone through the IMPORTED phase.
     */
    public final static int IMPORTED = 4;
    /**
     * Designates a Wings whose table of individuals has been edited
     * but they have not been resplined.
     */
    public final static int EDITED = 5;

}
