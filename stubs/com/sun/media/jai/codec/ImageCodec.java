// Small working replacement, written for Wings, of com.sun.media.jai.codec.ImageCodec from Java
// Advanced Imaging, which cannot be had. Decoding is done by javax.imageio.
package com.sun.media.jai.codec;

import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Finds decoders by format name.
 */
public abstract class ImageCodec {

	private ImageCodec() {}

	/**
	 * A decoder of the named format ("tiff") reading src, or null if the format is unknown.
	 * The param is not used.
	 */
	public static ImageDecoder createImageDecoder(String name, SeekableStream src, TIFFDecodeParam param) {
		Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(name);
		return readers.hasNext() ? new ImageDecoder(readers.next(), src) : null;
	}
}
