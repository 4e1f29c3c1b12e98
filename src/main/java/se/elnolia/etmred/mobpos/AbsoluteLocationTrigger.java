package se.elnolia.etmred.mobpos;

import com.ericsson.networksim.Leg;

public class AbsoluteLocationTrigger implements LocationTrigger {

	// Radius of the earth, in meters
	private static final int EARTH_RADIUS = 6371000;
	
	// Trigger information in radians
	private double itsLongitude;
	private double itsLatitude;
	// Trigger distance in meters
	private int itsDistance;
	// boolean if this is a move in or move out trigger
	private boolean isEntering;
	// Persistent trigger boolean
	private boolean isPersistent;
	// Trigger id
	private int itsId;
	// Was last location outside the circle
	private boolean lastIsOutside;
	// leg to respond to
	private Leg itsLeg;
	
	/**
	 * Coordinates come in millionths of a degree, so 59329000 becomes 59.329 degrees, about 1.0355
	 * radians.
	 */
	public AbsoluteLocationTrigger(	int aLongitude, 
									int aLatitude, 
									int aDistance, 
									boolean anIsEntering, 
									boolean anIsPersistent, 
									int anId,
									Leg aLeg) {
		// Convert longitude to radians
		itsLongitude = toRadians(aLongitude / (double)1000000);
		// Convert latitude to radians
		itsLatitude = toRadians(aLatitude / (double)1000000);
		
		itsDistance = aDistance;
		isEntering = anIsEntering;
		isPersistent = anIsPersistent;
		itsId = anId;
		// An entering trigger starts as if outside and a leaving one as if inside, so a first fix
		// already on the target side fires at once.
		lastIsOutside = anIsEntering;
		itsLeg = aLeg;
	}

	public boolean handleLocation(GpsLocation aLocation) {
		
		double distance = getDistance(aLocation);
		boolean isOutside = (distance>itsDistance);

		// Fires only on a crossing toward the wanted side. A point exactly at the trigger distance
		// counts as inside.
		if(isOutside != lastIsOutside && isEntering == lastIsOutside) {
			// crossed the circle border in the triggering direction
				// Report the location to the leg
				itsLeg.handleLocationTrigger(aLocation, itsId);
				lastIsOutside = isOutside;
				//return true for non-persistent triggers to remove trigger
				return !isPersistent;
		}
		//was, and still is located in/out 
		lastIsOutside = isOutside;
		return false;
	}

	public int getTriggerId() {
		return itsId;
	}
	
	/**
	 * Calculates the distance between another point and this trigger.
	 * 
	 * @param aLocation
	 * @return Distance between points in meters
	 */
	private double getDistance(GpsLocation aLocation) {
		// Convert parameters to radians
		double aLat = toRadians(aLocation.getLatitude());
		double aLong = toRadians(aLocation.getLongitude());
		
		double latDiff = aLat - itsLatitude;
		double longDiff = aLong - itsLongitude;
		
		// Spherical law of cosines on a sphere of EARTH_RADIUS meters; both points are in radians
		// here.
		return EARTH_RADIUS * Math.acos( Math.sin(aLat)*Math.sin(itsLatitude)+Math.cos(aLat)*Math.cos(itsLatitude)*Math.cos(longDiff) );
	}

	private double toRadians(double anAngle) {
		return Math.PI*anAngle/180;
	}
	
}
