// Small working replacement, written for Wings, of javax.media.jai.JAI from Java Advanced
// Imaging, which cannot be had. Only the "fileload" and "Crop" operations are done, with javax.imageio.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Runs the image operations Wings asks for by name.
 */
public final class JAI {

	private JAI() {}

	/**
	 * "fileload": reads the first image of the file at path.
	 * @throws IllegalArgumentException if the operation is unknown or the file cannot be read as an image.
	 */
	public static RenderedImage create(String opName, String path) {
		if (!"fileload".equalsIgnoreCase(opName)) {
			throw new IllegalArgumentException("unsupported operation: " + opName);
		}
		try {
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null) {
				throw new IllegalArgumentException("not a readable image: " + path);
			}
			return image;
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read image: " + path, e);
		}
	}

	/**
	 * "Crop": copies the region given by the float parameters x, y, width and height of pb's
	 * source image into a new image whose origin is (0, 0). The hints are ignored.
	 * @throws IllegalArgumentException if the operation is unknown or the region is not inside the image.
	 */
	public static RenderedImage create(String opName, ParameterBlock pb, RenderingHints hints) {
		if (!"crop".equalsIgnoreCase(opName)) {
			throw new IllegalArgumentException("unsupported operation: " + opName);
		}
		RenderedImage source = (RenderedImage) pb.getSource(0);
		Rectangle r = new Rectangle2D.Float(pb.getFloatParameter(0), pb.getFloatParameter(1),
				pb.getFloatParameter(2), pb.getFloatParameter(3)).getBounds();
		Rectangle bounds = new Rectangle(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight());
		if (r.isEmpty() || !bounds.contains(r)) {
			throw new IllegalArgumentException("crop region " + r + " is not inside the image " + bounds);
		}
		Raster data = source.getData(r);
		WritableRaster raster = data.createCompatibleWritableRaster(r.width, r.height);
		raster.setRect(-r.x, -r.y, data);
		ColorModel cm = source.getColorModel();
		return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
	}
}
