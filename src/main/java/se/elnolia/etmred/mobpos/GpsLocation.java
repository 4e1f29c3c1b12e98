/*
 * Holds one position report as public fields with getters and setters, filled field by field by
 * the locator's parser. It also computes the great-circle distance from this point to another
 * point given in degrees. Latitude and longitude stay in degrees as floats; getDistance converts
 * them to radians only inside the formula.
 */
package se.elnolia.etmred.mobpos;

public class GpsLocation  {

	/**
	 * Fix code as received. The locator labels 4 as a manual position, and the trigger handler
	 * ignores readings where this is 0 or less.
	 */
	public int itsPositionFix;
	public float itsLatitude;
	public float itsLongitude;
	public int itsAltitude;
	public float itsDirection;
	public float itsSpeed;
	public int itsNrOfSatellites;
	public int itsHorAccuracy;
	public int itsVerAccuracy;
	public String itsSource;
	public String itsDate;
	public String itsTime;

	private static final int EARTH_RADIUS = 6371000;
	
	public GpsLocation() {
	}
	
	public int getPositionFix() {
		return itsPositionFix;
	}
	
	public void setPositionFix(int aPositionFix) {
		itsPositionFix = aPositionFix;
	}
	
	public float getLatitude() {
		return itsLatitude;
	}
	
	public void setLatitude(float aLatitude) {
		itsLatitude = aLatitude;
	}
	
	public float getLongitude() {
		return itsLongitude;
	}
	
	public void setLongitude(float aLongitude) {
		itsLongitude = aLongitude;
	}
	
	public int getAltitude() {
		return itsAltitude;
	}
	
	public void setAltitude(int aAltitude) {
		itsAltitude = aAltitude;
	}
	
	public float getDirection() {
		return itsDirection;
	}
	
	public void setDirection(float aDirection) {
		itsDirection = aDirection;
	}
	
	public float getSpeed() {
		return itsSpeed;
	}
	
	public void setSpeed(float aSpeed) {
		itsSpeed = aSpeed;
	}
	
	public int getNrOfSatellites() {
		return itsNrOfSatellites;
	}
	
	public void setNrOfSatellites(int aNrOfSatellites) {
		itsNrOfSatellites = aNrOfSatellites;
	}
	
	public int getHorAccuracy() {
		return itsHorAccuracy;
	}
	
	public void setHorAccuracy(int aHorAccuracy) {
		itsHorAccuracy = aHorAccuracy;
	}
	
	public int getVerAccuracy() {
		return itsVerAccuracy;
	}
	
	public void setVerAccuracy(int aVerAccuracy) {
		itsVerAccuracy = aVerAccuracy;
	}
	
	public String getSource() {
		return itsSource;
	}
	
	public void setSource(String aSource) {
		itsSource = aSource;
	}
	
	public String getDate() {
		return itsDate;
	}
	
	public void setDate(String aDate) {
		itsDate = aDate;
	}
	
	public String getTime() {
		return itsTime;
	}
	
	public void setTime(String aTime) {
		itsTime = aTime;
	}
	
	/**
	 * Calculates the distance between another point and this location.
	 * 
	 * @param aLong longitude in degrees
	 * @param aLat latitude in degrees
	 * @return Distance between points in meters
	 */
	public double getDistance(float aLong, float aLat) {
		double latDiff = aLat - itsLatitude;
		double longDiff = aLong - itsLongitude;
		
		// Spherical law of cosines with a 6371000 m radius: both latitudes and the longitude
		// difference go to radians, and the central angle from acos is multiplied by the radius.
		// Two equator points one degree apart give about 111195 m. Identical points give acos(1) =
		// 0, but rounding can push the argument just above 1, where Math.acos returns NaN.
		return EARTH_RADIUS * Math.acos( Math.sin(toRadians(aLat)) * Math.sin(toRadians(itsLatitude))+Math.cos(toRadians(aLat))*Math.cos(toRadians(itsLatitude))*Math.cos(toRadians(longDiff)) );
	}
	

	/**
	 * toRadians and toDegrees are inverses: toRadians(180) is pi and toDegrees(pi) is 180.
	 */
	public double toRadians(double aDegrees) {
		return Math.PI*aDegrees/180;
	}
	
	public double toDegrees(double aRadians) {
		return 180*aRadians/Math.PI;
	}
	
}
