/*
 * Binds five static methods to the native library LibNative and runs them from main in a fixed
 * order. It plays an audio file, shows the returned code and its description as an info message,
 * and pauses three seconds. Then it shows the IMEI in a two-button box and echoes the chosen
 * button. The library loads in the static initializer, so the first use of the class fails with
 * UnsatisfiedLinkError if the library cannot be found.
 */
package se.elnolia.etmred.p800;

/**
 * This is a class for native method invocation.
 */
public class LibNative {

    private static final int KErrNone = 0;
    private static int err;

    static {
        System.loadLibrary("LibNative");
        err = KErrNone;
    }

    public static native int playAudioFile(String fileName);

    public static native int printInfoMsg(String message);

    /**
     * Usage: int result = printMsgBox("My title","My message", "Cancel",
     * "Ok");
     * 
     * @param title
     * @param message
     * @param cancelText
     * @param okText
     * @return 0 = Cancel <br>
     *         1 = Ok
     */
    public static native int printMsgBox(String title, String message,
            String cancelText, String okText);

    public static native String getErrorDescription(int errorCode);

    public static native String getImeiNumber();

    public static void main(String[] args) {
        try {
            err = playAudioFile("C:\\documents\\Media files\\audio\\unfiled\\Oldfashioned.wav");
            printInfoMsg("EPOC error: " + err + ", " + getErrorDescription(err));
            Thread.sleep(3000);
            int theResult = printMsgBox("IMEI number", getImeiNumber(),
                    "Cancel", "Ok");
            if (theResult == 0) {
                printInfoMsg("Cancel");
            }
            if (theResult == 1) {
                printInfoMsg("Ok");
            }
        } catch (InterruptedException e) {
            System.err.println(e.getMessage());
        } finally {
            // Runs even after an interrupted sleep or another exception, so main ends the process
            // with status 0 whether or not the steps above succeed.
            System.exit(0);
        }
    }
}
