// Small working replacement, written for Wings, of javax.media.jai.CanvasJAI from Java Advanced
// Imaging, which cannot be had.
package javax.media.jai;

import java.awt.Canvas;
import java.awt.GraphicsConfiguration;

/**
 * An AWT canvas for painting images; subclasses override paint.
 */
public class CanvasJAI extends Canvas {

	public CanvasJAI(GraphicsConfiguration config) {
		super(config);
	}
}
