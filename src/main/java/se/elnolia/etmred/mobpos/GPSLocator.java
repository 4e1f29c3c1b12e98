/*
 * Fetches one position report from a service on the local host at a given port. Each getLocation
 * call opens a new TCP socket, sends a getpos line, reads one reply line and parses it into a
 * GpsLocation. Parsing is attempted only when the reply has exactly twelve whitespace-separated
 * tokens. Any other reply, an empty stream, or an exception during connect or parse makes the
 * method return null.
 */
package se.elnolia.etmred.mobpos;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.StringTokenizer;

public class GPSLocator {

	private static final int ERR_NONE = 0;
	private static final int ERR_NOK = 1;
	private static final int TIMEOUT = 5000;
	private int itsPort;
	
	public GPSLocator(int aPort) {
		itsPort = aPort;
	}
	
	public GpsLocation getLocation() {
		BufferedReader itsInput = null;
		BufferedWriter itsOutput = null;
		int error = ERR_NOK;

		GpsLocation itsGpsLocation = null;
		Socket s = null;
		
		try {
			System.out.println("Open socket 127.0.0.1:" + itsPort);
			s = new Socket("127.0.0.1", itsPort);

			if (s != null) {
				System.out.println("socket 127.0.0.1:" + itsPort + " is open");
				itsInput = new BufferedReader(new InputStreamReader(s
						.getInputStream()));
				itsOutput = new BufferedWriter(new OutputStreamWriter(s
						.getOutputStream()));

				// request the position and parse the response
				itsOutput.write("getpos\r\n");
				itsOutput.flush();
				System.out.println("Send:getpos and wait for response");
				
				// Only one line is read. A null means the peer closed without replying, and the
				// method then returns null.
				String itsLine = itsInput.readLine();
				if (itsLine != null) {
					StringTokenizer itsWord = new StringTokenizer(itsLine);
					System.out.println("Response: " + itsLine
					+ itsWord.countTokens());
					if (itsWord.countTokens() == 12) {
						itsGpsLocation = new GpsLocation();
						// The first token is discarded. The remaining eleven are read in fixed
						// order: fix, latitude, longitude, altitude, direction, speed, satellite
						// count, horizontal and vertical accuracy, date and time. Integer fields
						// use parseInt, so a decimal there throws and the result is null.
						itsWord.nextToken();
						itsGpsLocation.setPositionFix(Integer.parseInt(itsWord
								.nextToken()));
						itsGpsLocation.setLatitude(Float.valueOf(itsWord
								.nextToken()).floatValue());
						itsGpsLocation.setLongitude(Float.valueOf(itsWord
								.nextToken()).floatValue());
						itsGpsLocation.setAltitude(Integer.parseInt(itsWord
								.nextToken()));
						itsGpsLocation.setDirection(Float.valueOf(itsWord
								.nextToken()).floatValue());
						itsGpsLocation.setSpeed(Float.valueOf(itsWord
								.nextToken()).floatValue());
						itsGpsLocation
								.setNrOfSatellites(Integer.parseInt(itsWord
										.nextToken()));
						itsGpsLocation.setHorAccuracy(Integer.parseInt(itsWord
								.nextToken()));
						itsGpsLocation.setVerAccuracy(Integer.parseInt(itsWord
								.nextToken()));
						itsGpsLocation.setDate(itsWord.nextToken());

						// An all-zero date string is replaced by 010101 before the time is read.
						if (itsGpsLocation.getDate().equals("000000")) {
							itsGpsLocation.setDate("010101");
						}
						itsGpsLocation.setTime(itsWord.nextToken());
						// A fix value of 4 marks the source as MANUAL; every other value,
						// including 0, marks it GPS.
						if (itsGpsLocation.getPositionFix() == 4) {
							itsGpsLocation.setSource("MANUAL");
						} else {
							itsGpsLocation.setSource("GPS");
						}

						System.out.println("Response ok");
						error = ERR_NONE;
					}

				}

			}
		} catch (Exception e) {
			System.out.println("Problem while reading result");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		
		if(s != null) {
			try {
				itsOutput.close();
				itsInput.close();
				
				s.close();
			} catch(Exception e) {
				System.out.println("Problem while closing connections");
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
		// error becomes ERR_NONE only after the whole parse finishes, so a partly filled
		// GpsLocation left by a mid-parse exception is never returned.
		if(error == ERR_NONE) {			
			return itsGpsLocation;
		}
		
		return null;
		
	}
	
}
