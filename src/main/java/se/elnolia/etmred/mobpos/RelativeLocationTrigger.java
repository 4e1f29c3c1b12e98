package se.elnolia.etmred.mobpos;

import com.ericsson.networksim.Leg;

public class RelativeLocationTrigger implements LocationTrigger {


private static final int EARTH_RADIUS = 6371000;
		
		// Trigger information in radians
		private double itsLongitude = 0;
		/**
		 * The reference point starts at 0,0, so the first fix farther than itsDistance from there
		 * fires and becomes the new reference.
		 */
		private double itsLatitude = 0;
		// Trigger distance in meters
		private int itsDistance;
		// Persistent trigger boolean
		private boolean isPersistent;
		// Trigger id
		private int itsId;
		// leg to respond to
		private Leg itsLeg;
		
		public RelativeLocationTrigger(	int aDistance, 
										boolean anIsPersistent, 
										int anId,
										Leg aLeg) {
			itsDistance = aDistance;
			isPersistent = anIsPersistent;
			itsId = anId;
			itsLeg = aLeg;
		}

		public boolean handleLocation(GpsLocation aLocation) {
			
			double distance = getDistance(aLocation);
			// Only a move beyond itsDistance from the last reported point fires. The reference
			// then moves to this fix, so a persistent trigger reports every step of that size.
			if(distance > itsDistance) {
				itsLongitude = toRadians(aLocation.getLongitude());
				itsLatitude = toRadians(aLocation.getLatitude());
				// Report the location to the leg
				itsLeg.handleLocationTrigger(aLocation, itsId);
				
				return !isPersistent;
			}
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
			
			return EARTH_RADIUS * Math.acos( Math.sin(aLat)*Math.sin(itsLatitude)+Math.cos(aLat)*Math.cos(itsLatitude)*Math.cos(longDiff) );
		}

		private double toRadians(double anAngle) {
			return Math.PI*anAngle/180;
		}
}
