// Small working replacement, written for Wings, of kim.image.ScrollableImagePane, an outside
// class that cannot be had.
package kim.image;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Shows an image file at a scale in a scroll pane.
 */
public class ScrollableImagePane extends JScrollPane {
	private final JLabel view = new JLabel();
	private BufferedImage image;
	private float scale;

	/** @throws IOException if the file cannot be read as an image. */
	public ScrollableImagePane(File imageFile, float scale) throws IOException {
		this.scale = scale;
		setViewportView(view);
		set(imageFile);
	}

	/**
	 * Shows another image at the current scale.
	 * @throws IOException if the file cannot be read as an image.
	 */
	public void set(File imageFile) throws IOException {
		BufferedImage read = ImageIO.read(imageFile);
		if (read == null) {
			throw new IOException("not a readable image: " + imageFile);
		}
		image = read;
		showImage();
	}

	/** Shows the image at another scale (1 is full size). */
	public void rescaleImage(float scale) {
		this.scale = scale;
		showImage();
	}

	/** The size of the scaled image, but at most half the screen wide and the screen less 200 pixels high. */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		Dimension screen = getToolkit().getScreenSize();
		return new Dimension(Math.min(d.width, screen.width / 2), Math.min(d.height, screen.height - 200));
	}

	private void showImage() {
		view.setIcon(new ImageIcon(ScalableImage.rescale(image, scale)));
		revalidate();
		repaint();
	}
}
