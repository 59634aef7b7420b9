// Small working replacement, written for Wings, of javax.media.jai.NullOpImage from Java Advanced
// Imaging, which cannot be had. Wings builds one and throws it away, so it only holds its source.
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.util.Map;

/**
 * Its source image, unchanged.
 */
public class NullOpImage {
	/** Compute type of an image whose work is mostly reading. */
	public static final int OP_IO_BOUND = 2;

	private final RenderedImage source;

	/** The layout and configuration are not used. */
	public NullOpImage(RenderedImage source, Object layout, int computeType, Map<?, ?> configuration) {
		this.source = source;
	}
}
