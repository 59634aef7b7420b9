package kim.bin.bio.wings.images;

import kim.bin.bio.wings.Wings;

/**
 * DisplayTiffViewer
 * A simple thread to display the TiffViewer from the Wings class. All
 * it does is to get the thread executing.
 */
public class DisplayTiffViewer extends Thread {
	private Wings w;
	
	public DisplayTiffViewer(Wings w) {
		this.w=w;
		// Starting here means that creating the object runs the viewer on its own thread.
		start();
	}

	public void run() {
		new TiffViewer(w);	
	}
}
