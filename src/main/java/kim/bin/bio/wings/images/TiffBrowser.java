/*
 * Declares an entry point whose main does nothing when run.
 */
package kim.bin.bio.wings.images;

public class TiffBrowser {
	public TiffBrowser() {}

	public static void main(String[] arg){
	}
}
