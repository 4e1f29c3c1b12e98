package se.elnolia.etmred.p800phone.gui;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Shows one image, such as an MMS image part, at the top left corner.
 */
public class ImageCanvas extends Canvas {
    private Image itsImage;

    public ImageCanvas(Image anImage) {
        itsImage = anImage;
    }

    public void paint(Graphics g) {
        g.drawImage(itsImage, 0, 0, this);
    }
}
