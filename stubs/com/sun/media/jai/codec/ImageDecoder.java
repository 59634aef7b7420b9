// Small working replacement, written for Wings, of com.sun.media.jai.codec.ImageDecoder from Java
// Advanced Imaging, which cannot be had. Decoding is done by a javax.imageio reader.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Decodes the pages of an image stream. Made by ImageCodec.createImageDecoder.
 */
public class ImageDecoder {
	private final ImageReader reader;
	private final SeekableStream stream;

	ImageDecoder(ImageReader reader, SeekableStream stream) {
		this.reader = reader;
		this.stream = stream;
	}

	/** Number of pages (images) in the stream. */
	public int getNumPages() throws IOException {
		open();
		return reader.getNumImages(true);
	}

	/** The first page. */
	public RenderedImage decodeAsRenderedImage() throws IOException {
		open();
		return reader.read(0);
	}

	private void open() {
		if (reader.getInput() == null) {
			reader.setInput(new MemoryCacheImageInputStream(stream));
		}
	}
}
