// Small working replacement, written for Wings, of kim.image.ScalableImage, an outside class that
// cannot be had. Scaling is done by Java 2D.
package kim.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;

/**
 * Scales images.
 */
public final class ScalableImage {

	private ScalableImage() {}

	/**
	 * A new image scaled by the factor (0.5 halves, 2 doubles), at least 1x1 pixel, with the
	 * colour model of the original.
	 */
	public static BufferedImage rescale(RenderedImage image, float scale) {
		int w = Math.max(1, Math.round(image.getWidth() * scale));
		int h = Math.max(1, Math.round(image.getHeight() * scale));
		ColorModel cm = image.getColorModel();
		BufferedImage scaled = new BufferedImage(cm, cm.createCompatibleWritableRaster(w, h),
				cm.isAlphaPremultiplied(), null);
		AffineTransform at = AffineTransform.getScaleInstance((double) w / image.getWidth(),
				(double) h / image.getHeight());
		at.translate(-image.getMinX(), -image.getMinY());
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawRenderedImage(image, at);
		g.dispose();
		return scaled;
	}
}
