/*
 * Describes one cell: a position in degrees, a signal strength, an identifier and a display
 * colour, with getters and setters for all but the colour. getDistance gives the great-circle
 * distance in metres from a given point to the cell, on a sphere of EARTH_RADIUS.
 */
package com.ericsson.networksim.dss;

import java.awt.Color;

public class CellInfo
{
  /**
   * The radius of the earth in m
   */
  private final static int EARTH_RADIUS = 6371000; // m
  
  private float  iLongitude, iLatitude;
  private float  iStrength;
  private String iID;
  private Color  iColor;
  
  public CellInfo( float aLongitude, float aLatitude,
                   float aStrength, String aID, Color aColor )
  {
    iLongitude = aLongitude;
    iLatitude  = aLatitude;
    iStrength  = aStrength;
    iID        = aID;
    iColor     = aColor;
  }

  public float getLongitude()
  {
    return iLongitude;
  }

  public void setLongitude( float iLongitude )
  {
    this.iLongitude = iLongitude;
  }

  public float getLatitude()
  {
    return iLatitude;
  }

  public void setLatitude( float iLatitude )
  {
    this.iLatitude = iLatitude;
  }

  public float getStrength()
  {
    return iStrength;
  }

  public void setStrength( float iStrength )
  {
    this.iStrength = iStrength;
  }

  public String getID()
  {
    return iID;
  }

  public void setID( String iID )
  {
    this.iID = iID;
  }

  /**
   * Uses the spherical law of cosines; for the cell's own position the cosine term is 1, so the
   * distance is 0.
   */
  public double getDistance(float aLong, float aLat)
  {
    double latDiff =  aLat - iLatitude;
    double longDiff = aLong - iLongitude;
    
    // Math.min caps rounding error just above 1.0, which would otherwise make acos return NaN.
    return EARTH_RADIUS * Math.acos( Math.min( 1.0,
                            Math.sin( toRadians( aLat ) ) *
                            Math.sin( toRadians( iLatitude ) ) +
                            Math.cos( toRadians( aLat ) ) * 
                            Math.cos( toRadians( iLatitude ) ) *
                            Math.cos( toRadians( longDiff ) )));
  }
  
  public Color getColor()
  {
    return iColor;
  }
  
  /**
   * Converts degrees to radians, e.g. 90 gives PI/2.
   */
  public double toRadians(double aDegrees)
  {
	return Math.PI * aDegrees / 180.0; 
  }
}
