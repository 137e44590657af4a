/* Stand-in for OpenMap's DeclutterMatrix: a small replacement written for this project. It
 * remembers the areas already taken on the map so that labels are moved off each other. */
package com.bbn.openmap.layer;

import java.awt.Rectangle;
import java.util.Vector;

public class DeclutterMatrix {

    private Vector taken = new Vector();

    /** Forgets every taken area, before a new drawing. */
    public void clear() {
        taken.clear();
    }

    /**
     * Returns where to put the area: where asked, or moved down by its height until it overlaps
     * no taken area (at most 20 times). The returned area counts as taken.
     */
    public Rectangle place(Rectangle area) {
        Rectangle spot = new Rectangle(area);
        for (int tries = 0; tries < 20 && overlaps(spot); tries++) {
            spot.y += Math.max(1, spot.height);
        }
        taken.add(spot);
        return spot;
    }

    private boolean overlaps(Rectangle spot) {
        for (int i = 0; i < taken.size(); i++) {
            if (spot.intersects((Rectangle) taken.get(i))) {
                return true;
            }
        }
        return false;
    }
}
