package se.elnolia.etmred.test;

import se.elnolia.etmred.mobpos.GpsLocation;

/**
 * BlueGPSListener defines the interface to events send by the
 * socket application.
 */
public interface BlueGpsListener
{
	/**
	 * Status codes: ERR_NONE for success, ERR_NOK for failure.
	 */
	int ERR_NONE  = 0;
	int ERR_NOK = 1;

	/**
	 * Be able to fetch the position of the
	 * simulator.
	 *
	 * @return GpsLocation
	 */
	GpsLocation getGpsLocation();
}
