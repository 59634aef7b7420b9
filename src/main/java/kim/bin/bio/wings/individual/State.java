/*
 * Shared integer codes: 1 means included or outlier, -1 excluded or non-outlier, 0 both.
 */
package kim.bin.bio.wings.individual;

public interface State{
	public static int INCLUDED 		= 1;
	public static int OUTLIER		= 1;
	public static int EXCLUDED 		= -1;
	public static int NON_OUTLIER 	= -1;
	public static int BOTH			= 0;
	
}
