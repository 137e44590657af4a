/* Stand-in for OpenMap's ShapeLayer: a small replacement written for this project. It keeps its
 * properties (shape file, colours) and draws nothing. */
package com.bbn.openmap.layer.shape;

import com.bbn.openmap.Layer;

/**
 * Draws nothing, unlike OpenMap's ShapeLayer, which draws the shapes of its shape file.
 */
public class ShapeLayer extends Layer {
}
