/* Stand-in for JDIC's Desktop: a small replacement written for this project. browse hands the URL
 * to the system's browser command: $BROWSER when set, else xdg-open. */
package org.jdesktop.jdic.desktop;

import java.io.IOException;
import java.net.URL;

public class Desktop {

    /** Starts the browser on the URL without waiting for it. */
    public static void browse(URL url) throws DesktopException {
        String browser = System.getenv("BROWSER");
        if (browser == null || browser.trim().length() == 0) {
            browser = "xdg-open";
        }
        try {
            new ProcessBuilder(browser.trim(), url.toString()).inheritIO().start();
        } catch (IOException e) {
            throw new DesktopException("Cannot start the browser " + browser + " for " + url, e);
        }
    }
}
