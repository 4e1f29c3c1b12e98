package se.elnolia.etmred.animation;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * An image drawn centred on its position, which moves by its velocity on each update. The
 * z-order and bounds action are taken for the callers' form; one sprite a view needs neither.
 */
public class Sprite
{
	private Component itsComponent;
	private Image itsImage;
	private Point itsPosition;
	private Point itsVelocity;

	public Sprite(Component aComponent, Image anImage, Point aPosition, Point aVelocity,
		int aZOrder, int aBoundsAction)
	{
		itsComponent = aComponent;
		itsImage = anImage;
		itsPosition = new Point(aPosition);
		itsVelocity = aVelocity;
	}

	public void setPosition(Point aPosition)
	{
		itsPosition = new Point(aPosition);
	}

	public Point getPosition()
	{
		return new Point(itsPosition);
	}

	public void update()
	{
		itsPosition.translate(itsVelocity.x, itsVelocity.y);
	}

	public void draw(Graphics g)
	{
		g.drawImage(itsImage,
			itsPosition.x - itsImage.getWidth(itsComponent) / 2,
			itsPosition.y - itsImage.getHeight(itsComponent) / 2, itsComponent);
	}
}
