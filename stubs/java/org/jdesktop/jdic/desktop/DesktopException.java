/* Stand-in for JDIC's DesktopException: a small replacement written for this project, thrown when
 * the desktop's browser cannot be started. */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception {

    public DesktopException(String message) {
        super(message);
    }

    public DesktopException(String message, Throwable cause) {
        super(message, cause);
    }
}
