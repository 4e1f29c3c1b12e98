package se.elnolia.etmred.animation;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A background that paints one image at the top left corner of its component.
 */
public class ImageBackground
{
	private Component itsComponent;
	private Image itsImage;

	public ImageBackground(Component aComponent, Image anImage)
	{
		itsComponent = aComponent;
		itsImage = anImage;
	}

	public void draw(Graphics g)
	{
		g.drawImage(itsImage, 0, 0, itsComponent);
	}
}
