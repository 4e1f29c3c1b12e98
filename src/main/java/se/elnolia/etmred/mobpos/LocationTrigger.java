/*
 * Handles each location; returns true once the trigger should be removed.
 */
package se.elnolia.etmred.mobpos;

public interface LocationTrigger {

	public boolean handleLocation(GpsLocation aLocation);
	public int getTriggerId();
	
}
