/*
 * Generates a sphere of radius 500 as interleaved vertex data (x, y, z, u, v) plus a triangle
 * index list, exposed through the MeshData getters. The vertices form a grid of 91 latitude rows
 * by 91 longitude columns. Index triangles join each row to the next. Both buffers are built once
 * per instance in field initializers. The size fields must come after them because they read the
 * buffers' capacities.
 */
package com.garrobex.mobile.sdk.renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class SphereMesh implements MeshData {

    private final FloatBuffer vertices = createVertices();
    private final ShortBuffer indices = createIndices();
    /**
     * Four bytes per float: 91 * 91 * 5 = 41405 floats, or 165620 bytes.
     */
    private final int vertexDataSize = vertices.capacity() * 4;
    private final int indexCount = indices.capacity();
    /**
     * Two bytes per short: 90 rows * 540 indices = 48600 indices, or 97200 bytes.
     */
    private final int indexDataSize = indexCount * 2;
    private static final float radius = 500.0f;
    private static final int longDegreesCount = 90;
    private static final int latDegreesCount = 90;

    private static FloatBuffer createVertices() {
        final int longDegreesCount = SphereMesh.longDegreesCount;
        final int latDegreesCount = SphereMesh.latDegreesCount;

        // one row of vertices, written out once per latitude step
        float[] vertexData = new float[(longDegreesCount + 1) * 5];
        // Room for 91 rows of 455 floats each. Native byte order is what GL expects when the
        // buffer is uploaded.
        ByteBuffer bb = ByteBuffer.allocateDirect((latDegreesCount + 1) * vertexData.length * 4);
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer uvsBuffer = bb.asFloatBuffer();

        for (int latDegree = 0; latDegree <= latDegreesCount; latDegree++) {
            for (int longDegree = 0; longDegree <= longDegreesCount; longDegree++) {
                int index = longDegree * 5;
                // pi / 90: two degrees per latitude step
                float latRadians = 0.034906585f * latDegree;
                float sinLatRadians = (float) Math.sin(latRadians);
                float cosLatRadians = (float) Math.cos(latRadians);

                // pi / 45: four degrees per longitude step
                float longRadians = 0.06981317f * longDegree;
                float sinLongRadians = (float) Math.sin(longRadians);
                float cosLongRadians = (float) Math.cos(longRadians);
                // The z axis runs through the poles. For latDegree 45 (90 degrees) and longDegree
                // 0 the vertex is (0, 500, 0) with u 0 and v 0.5.
                vertexData[index + 0] = sinLongRadians * (sinLatRadians * radius);
                vertexData[index + 1] = sinLatRadians * radius * cosLongRadians;
                vertexData[index + 2] = cosLatRadians * radius;
                // Columns 0 and 90 sit at the same position but get u of 0 and 1, so the texture
                // wraps once without a seam.
                vertexData[index + 3] = (float) longDegree / longDegreesCount;
                vertexData[index + 4] = 1f - (float) latDegree / latDegreesCount;
            }
            // put copies the row, so the same array can be refilled for the next latitude.
            uvsBuffer.put(vertexData);
        }
        // Rewinding lets consumers read from the first vertex.
        uvsBuffer.position(0);

        return uvsBuffer;
    }

    private static ShortBuffer createIndices() {
        final int latDegreesCount = SphereMesh.latDegreesCount;
        final int longDegreesCount = SphereMesh.longDegreesCount;
        final int longVerticesCount = longDegreesCount + 1;
        // Each longitude step between two rows forms a quad of two triangles, giving 180 triangles
        // and 540 indices per row.
        final int trianglesCount = longDegreesCount * 2;
        final int indicesCount = trianglesCount * 3;
        // one row of indices, written out once per latitude step
        final short[] indexData = new short[indicesCount];

        // Only 90 rows of indices exist, one per band between adjacent vertex rows.
        ByteBuffer bb = ByteBuffer.allocateDirect(latDegreesCount * indexData.length * 2);
        bb.order(ByteOrder.nativeOrder());

        ShortBuffer indexBuffer = bb.asShortBuffer();

        for (int latDegree = 0; latDegree < latDegreesCount; latDegree++) {
            for (int longDegree = 0; longDegree < longDegreesCount; longDegree++) {
                int index = longDegree * 6;
                // For latDegree 0 and longDegree 0 the quad becomes triangles (0, 91, 92) and (0,
                // 92, 1). The largest index is 8280, which fits in a short.
                indexData[index] = (short) (longDegree + latDegree * (longVerticesCount));
                indexData[index + 1] = (short) (longDegree + (latDegree + 1) * longVerticesCount);
                indexData[index + 2] = (short) ((longDegree + 1) + (latDegree + 1) * longVerticesCount);

                indexData[index + 3] = indexData[index];
                indexData[index + 4] = indexData[index + 2];
                indexData[index + 5] = (short) ((longDegree + 1) + latDegree * (longVerticesCount));
            }
            indexBuffer.put(indexData);
        }
        // Rewound so the index buffer is read from its start.
        indexBuffer.position(0);

        return indexBuffer;
    }


    @Override
    public final FloatBuffer getVertices() {
        return vertices;
    }

    @Override
    public final ShortBuffer getIndices() {
        return indices;
    }

    @Override
    public final int getVertexDataSize() {
        return vertexDataSize;
    }

    @Override
    public final int getIndexDataSize() {
        return indexDataSize;
    }

    @Override
    public final int getIndexCount() {
        return indexCount;
    }
}
