package se.elnolia.etmred.test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import se.elnolia.etmred.mobpos.GpsLocation;

/**
 * Acts as the socket listener in the application, reacts to data and sends
 * messages back to the client.
 */
public class BlueGpsSocket extends Thread
{
	/**Listener for  messages from the application*/
	BlueGpsListener itsListener;

	/**The Socket object*/
	volatile ServerSocket itsServerSocket;

	/**For spawning the socket*/
	int itsPort;

	/**
	 * Initializes the server for the socket.
	 */
	public BlueGpsSocket(BlueGpsListener aListener, int aPort)
	{
		itsListener = aListener;
		itsPort     = aPort;
	}

	/** Closes the server socket and stops accepting clients. */
	public void end()
	{
		try
		{
			itsServerSocket.close();
		}
		catch (Exception e)
		{
		}
		itsServerSocket = null;
	}

	/** Accepts clients on the local port and serves each in its own thread. */
	public void run()
	{
		try
		{
			// Bound to loopback with a backlog of 2, so only local clients can connect.
			itsServerSocket = new ServerSocket(itsPort, 2, InetAddress.getByName("127.0.0.1"));
			// end closes the socket, which makes accept throw. The loop stops once the field is
			// null.
			while (null != itsServerSocket)
			{
				try
				{
					Socket itsSocket = itsServerSocket.accept();
					// Each client is served on its own thread.
					HandleSocket itsHandler = new HandleSocket(itsListener, itsSocket);
					(new Thread(itsHandler)).start();
				}
				catch (Exception e)
				{
					//Log error
					System.out.println(e.getMessage());
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			//Log error
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	//===================================================================================================
	/**
	 * Serves one client connection until the client closes it.
	 */
	public class HandleSocket extends Thread
	{
		//Possible state
		private static final int STATE_INIT = 0;
		private static final int STATE_EXIT = 1;

		/** Socket to communicate on */
		private Socket itsSocket;
		private BufferedReader itsInput;
		private BufferedWriter itsOutput;
		private String itsLine;
		private String itsCommand;
		private StringTokenizer itsWord;
		private int itsState;
		private BlueGpsListener itsListener;

		/**
		 * Constructor to initialize its socket
		 */
		public HandleSocket(BlueGpsListener aListener, Socket aSocket)
		{
			itsListener = aListener;
			itsSocket   = aSocket;
		}

		/** Reads commands line by line and answers them. */
		public void run()
		{
			do
			{
				try
				{
					// Both the inner loop and the catch finish in STATE_EXIT, so this outer body
					// runs once.
					itsState  = STATE_INIT; //Just initialize
					itsInput  = new BufferedReader(new InputStreamReader(itsSocket.getInputStream()));
					itsOutput = new BufferedWriter(new OutputStreamWriter(itsSocket.getOutputStream()));
					do
					{
						//Just read a line
						itsLine   = itsInput.readLine();
						// A null line means the client closed its side.
						if (null == itsLine)
						{
							itsState = STATE_EXIT;
						}
						else
						{
							// Only the first token counts. Blank lines and unknown commands get no
							// reply.
							itsWord   = new StringTokenizer(itsLine);

							//If there is a commmand
							if (itsWord.countTokens() > 0)
							{
								itsCommand = itsWord.nextToken();
								System.out.println("inputCommand:" + itsCommand);
								//Check to get position
								if (itsCommand.equals("getpos"))
								{
									//Fetch the GpsLocation from the listener
									GpsLocation location = itsListener.getGpsLocation();
									// The reply is one space-separated line of 11 fields after
									// GETPOS_OK, ending in CRLF.
									if (null != location)
									{
										//Write the position as one line
										itsOutput.write("GETPOS_OK " +
														location.itsPositionFix + " " +
														location.itsLatitude + " " +
														location.itsLongitude + " " +
														location.itsAltitude + " " +
														location.itsDirection + " " +
														location.itsSpeed + " " +
														location.itsNrOfSatellites + " " +
														location.itsHorAccuracy + " "+
														location.itsVerAccuracy + " " +
														location.itsDate + " "+
														location.itsTime + "\r\n");
														// Flushing per reply lets the client read the answer
														// without waiting.
														itsOutput.flush();
									}
									else
									{
										// Sent when the listener has no location.
										itsOutput.write("NOK\r\n");
										itsOutput.flush();
									}
								}
							}
						}
					}
					while (itsState != STATE_EXIT);
				}
				catch (IOException e)
				{
					//Log error
					System.out.println(e.getMessage());
					e.printStackTrace();
					itsState = STATE_EXIT;
				}
			}
			while (itsState != STATE_EXIT);

			try
			{
				// Close failures are ignored, and the socket is closed separately afterwards.
				itsInput.close();
				itsOutput.close();
			}
			catch (Exception e)
			{
			}

			//Try to close the socket
			try
			{
				itsSocket.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
