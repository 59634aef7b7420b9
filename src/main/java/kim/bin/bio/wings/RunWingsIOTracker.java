package kim.bin.bio.wings;

/**
 * Thread which Tracks what is happening to WingsIO<br> 
 */
public class RunWingsIOTracker extends Thread {

	/**
	 * Set once by the constructor and read by run().
	 */
	private Wings w =
		null;
	
	public RunWingsIOTracker(Wings w) {
		this.w = w;		
	}
	
	public void run() {
		w.getDir();
	}
	
}
