// Small working replacement, written for Wings, of javax.media.jai.widget.ScrollingImagePanel
// from Java Advanced Imaging, which cannot be had.
package javax.media.jai.widget;

import java.awt.Dimension;
import java.awt.image.RenderedImage;

import javax.swing.JScrollPane;

import com.sun.media.jai.widget.DisplayJAI;

/**
 * Shows an image in a scroll view of a given size.
 */
public class ScrollingImagePanel extends JScrollPane {

	public ScrollingImagePanel(RenderedImage image, int width, int height) {
		super(new DisplayJAI(image));
		setPreferredSize(new Dimension(width, height));
	}
}
