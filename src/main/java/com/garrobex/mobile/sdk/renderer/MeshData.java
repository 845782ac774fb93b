package com.garrobex.mobile.sdk.renderer;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Geometry that a 360 degree video is drawn on.
 */
public interface MeshData {
    FloatBuffer getVertices();

    ShortBuffer getIndices();

    int getVertexDataSize();

    int getIndexDataSize();

    int getIndexCount();
}
