/*
 * Runs a background thread that every three seconds asks a terminal for its location and passes it
 * to each registered trigger, dropping any trigger whose handleLocation returns true. Triggers can
 * be added as absolute circles, as relative distance triggers, or as ready-made objects, and
 * removed by id or all at once. The trigger Vector is the shared state: every read and change of
 * it happens under its lock, so adds and removals from other threads never interleave with a
 * polling pass.
 */
package se.elnolia.etmred.mobpos;

import com.ericsson.networksim.Leg;
import com.ericsson.networksim.terminals.Terminal;

import java.util.Vector;

public class LocationTriggerHandler extends Thread {
	private boolean legExists = true;
	private Vector itsTriggers;
	private Terminal itsTerminal;
	
	public LocationTriggerHandler(Terminal aTerminal) { 
		itsTerminal = aTerminal;
		itsTriggers = new Vector();
	}
	
	public void run() {
		try {
			
			while (legExists) {
				try {
					// An interrupt during the sleep is only logged; the pass still runs and the
					// loop continues.
					sleep(3*1000);
				} catch (Exception e) {
					System.out.println("LocationTriggerHandler interrupted: "
							+ e);
				}
				synchronized(itsTriggers) {
					if(itsTriggers.size() > 0) {
						// The terminal is queried only when at least one trigger exists, and
						// inside the lock, so adders wait until this pass ends.
						GpsLocation location = itsTerminal.getLocation();
						// Readings with a fix of 0 or less are skipped, so no trigger sees them or
						// changes state.
						if(location.getPositionFix() > 0) {
							for(int i=0; i<itsTriggers.size(); i++) {
								if( ((LocationTrigger)itsTriggers.elementAt(i)).handleLocation(location) ) {
									itsTriggers.removeElementAt(i);
									// Stepping back keeps the trigger that shifted into slot i
									// from being skipped. With three triggers, removing index 1
									// moves the old index 2 to index 1, which is checked next.
									i--;
								}
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			System.out.println("Exception in trigger thread: " + t.getMessage());
			t.printStackTrace();
		}
	}

	public void addAbsoluteTrigger(int aLong, int aLat, int aDistance, boolean anIsEnter, boolean anIsPersistent, int anId, Leg aLeg) {
		System.out.println("Adding trigger, long=" + aLong + ", lat=" + aLat + ", dist=" + aDistance + ", " + (anIsEnter?"enter":"leave") + ", " + (anIsPersistent?"persistent":"once") + ", id=" + anId);
		LocationTrigger trigger = new AbsoluteLocationTrigger(aLong, aLat, aDistance, anIsEnter, anIsPersistent, anId, aLeg);
		synchronized(itsTriggers) {
			itsTriggers.addElement(trigger);
		}
	}
	
	public void addRelativeTrigger(int aDistance, boolean anIsPersistent, int anId, Leg aLeg) {
		System.out.println("Adding relative trigger, dist=" + aDistance + ", " + (anIsPersistent?"persistent":"once") + ", id=" + anId);
		LocationTrigger trigger = new RelativeLocationTrigger(aDistance, anIsPersistent, anId, aLeg);
		synchronized (itsTriggers) {
            itsTriggers.addElement(trigger);
        }
	}
	
	public void addTrigger(LocationTrigger aTrigger) {
		synchronized(itsTriggers) {
			itsTriggers.addElement(aTrigger);
		}
	}
	
	public void removeTrigger(int anId) {
		// Cancel the trigger with the given id
		if(anId >= 0) {
			System.out.println("Request to remove location trigger " + anId);
			// Survivors are copied back into the same Vector rather than replacing it, so the
			// object that other methods lock on stays the same.
			Vector newTriggers = new Vector(); 
			synchronized(itsTriggers) {
				for(int i=0; i<itsTriggers.size(); i++) {
					if(((LocationTrigger)itsTriggers.elementAt(i)).getTriggerId() != anId) {
						newTriggers.addElement(itsTriggers.elementAt(i));
					} else {
						// Removing trigger with correct ID
						System.out.println("Removing trigger with id " + anId);
					}
				}
				// Equal sizes mean nothing matched; this is only logged.
				if(itsTriggers.size() == newTriggers.size()) {
					System.out.println("Trigger with id " + anId + " was not found.");
				}
				itsTriggers.removeAllElements();
				itsTriggers.addAll(newTriggers);
			}
		}
		// Cancel all location triggers
		else {
			System.out.println("Request to remove all location triggers");
			synchronized(itsTriggers) {
				itsTriggers.removeAllElements();
			}
		}
	}
}
