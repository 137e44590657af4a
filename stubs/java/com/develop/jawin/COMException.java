/* Stand-in for Jawin's COMException: a small replacement written for this project, the error of a
 * call into the (here simulated) COM component. */
package com.develop.jawin;

public class COMException extends Exception {

    public COMException(String message) {
        super(message);
    }

    public COMException(String message, Throwable cause) {
        super(message, cause);
    }
}
