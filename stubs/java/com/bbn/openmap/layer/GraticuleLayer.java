/* Stand-in for OpenMap's GraticuleLayer: a small replacement written for this project. It keeps
 * its properties and draws nothing. */
package com.bbn.openmap.layer;

import com.bbn.openmap.Layer;

/**
 * Draws nothing, unlike OpenMap's GraticuleLayer, which draws latitude and longitude lines.
 */
public class GraticuleLayer extends Layer {
}
