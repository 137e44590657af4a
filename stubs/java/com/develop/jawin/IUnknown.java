/* Stand-in for Jawin's IUnknown: a small replacement written for this project, the base of COM
 * interface pointers. */
package com.develop.jawin;

public class IUnknown {
}
