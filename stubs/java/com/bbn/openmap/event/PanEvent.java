/* Stand-in for OpenMap's PanEvent: a small replacement written for this project, asking a map to
 * pan towards an azimuth in degrees clockwise from north. */
package com.bbn.openmap.event;

import java.util.EventObject;

public class PanEvent extends EventObject {

    private float azimuth;

    public PanEvent(Object source, float azimuth) {
        super(source);
        this.azimuth = azimuth;
    }

    public float getAzimuth() {
        return azimuth;
    }
}
