package se.elnolia.etmred.animation;

import java.awt.Graphics;
import java.util.Vector;

/**
 * The sprites of one view, drawn in add order on top of their background.
 */
public class SpriteVector extends Vector
{
	private ImageBackground itsBackground;

	public SpriteVector(ImageBackground aBackground)
	{
		itsBackground = aBackground;
	}

	public void update()
	{
		for (int i = 0; i < size(); i++)
		{
			((Sprite) elementAt(i)).update();
		}
	}

	public void draw(Graphics g)
	{
		itsBackground.draw(g);
		for (int i = 0; i < size(); i++)
		{
			((Sprite) elementAt(i)).draw(g);
		}
	}
}
