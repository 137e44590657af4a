/* Stand-in for Jawin's GUID: a small replacement written for this project, a COM identifier kept
 * as its text. */
package com.develop.jawin;

public class GUID {

    private String text;

    public GUID(String text) {
        this.text = text;
    }

    public boolean equals(Object other) {
        return other instanceof GUID && text.equalsIgnoreCase(((GUID) other).text);
    }

    public int hashCode() {
        return text.toUpperCase().hashCode();
    }

    public String toString() {
        return text;
    }
}
