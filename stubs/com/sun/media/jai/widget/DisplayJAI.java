// Small working replacement, written for Wings, of com.sun.media.jai.widget.DisplayJAI from Java
// Advanced Imaging, which cannot be had.
package com.sun.media.jai.widget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import javax.swing.JPanel;

/**
 * A panel that paints an image at its own size.
 */
public class DisplayJAI extends JPanel {
	private final RenderedImage image;

	public DisplayJAI(RenderedImage image) {
		this.image = image;
		setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		((Graphics2D) g).drawRenderedImage(image,
				AffineTransform.getTranslateInstance(-image.getMinX(), -image.getMinY()));
	}
}
