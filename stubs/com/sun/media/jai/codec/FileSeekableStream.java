// Small working replacement, written for Wings, of com.sun.media.jai.codec.FileSeekableStream
// from Java Advanced Imaging, which cannot be had.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of a file.
 */
public class FileSeekableStream extends SeekableStream {
	private final InputStream in;

	/** @throws java.io.FileNotFoundException if the file cannot be opened. */
	public FileSeekableStream(File file) throws IOException {
		in = new FileInputStream(file);
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	public void close() throws IOException {
		in.close();
	}
}
