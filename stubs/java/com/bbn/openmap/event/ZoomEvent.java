/* Stand-in for OpenMap's ZoomEvent: a small replacement written for this project. ABSOLUTE sets
 * the scale to the amount, RELATIVE multiplies the scale by it. */
package com.bbn.openmap.event;

import java.util.EventObject;

public class ZoomEvent extends EventObject {

    public static final int ABSOLUTE = 0;
    public static final int RELATIVE = 1;

    private int   type;
    private float amount;

    public ZoomEvent(Object source, int type, float amount) {
        super(source);
        this.type   = type;
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public float getAmount() {
        return amount;
    }
}
