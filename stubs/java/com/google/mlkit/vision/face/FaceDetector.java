// Stand-in for ML Kit vision (com.google.mlkit.vision), whose served versions lack this API; written here from its callers.
// No recognition model is bundled. Face detection follows a plain rule on the image's brightness, not a model:
// a face is a connected bright region (luma >= 160) at least minFaceSize of the image wide, its bounding box in
// upright coordinates; with CLASSIFICATION_MODE_ALL each eye's open probability is 50 x the share of dark pixels
// (luma < 80) inside the face's outline in its quarter of the box's upper half, at most 1 (open eyes show dark
// pupils, closed lids don't).
// Smiling is not judged (null).
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        int[][] luma = uprightLuma(image);
        int w = luma.length, h = luma[0].length;
        boolean[][] seen = new boolean[w][h];
        List<Face> faces = new ArrayList<>();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (seen[x][y] || luma[x][y] < 160) continue;
                Rect box = region(luma, seen, x, y);
                if (box.width() < options.minFaceSize * w) continue;
                boolean classify = options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL;
                // the subject's left eye shows on the image's right
                faces.add(new Face(box, null, classify ? eyeOpen(luma, box, box.centerX(), box.right) : null,
                        classify ? eyeOpen(luma, box, box.left, box.centerX()) : null));
            }
        }
        return Tasks.forResult(faces);
    }

    /** Holds no model or native buffer, so there is nothing to release. */
    public void close() {
    }

    /** Marks the 4-connected bright region from (x, y) as seen; returns its bounding box. */
    private static Rect region(int[][] luma, boolean[][] seen, int x, int y) {
        Rect box = new Rect(x, y, x + 1, y + 1);
        ArrayDeque<int[]> todo = new ArrayDeque<>();
        todo.add(new int[]{x, y});
        seen[x][y] = true;
        while (!todo.isEmpty()) {
            int[] p = todo.poll();
            box.union(p[0], p[1]);
            box.union(p[0] + 1, p[1] + 1);
            for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int nx = p[0] + d[0], ny = p[1] + d[1];
                if (nx >= 0 && ny >= 0 && nx < luma.length && ny < luma[0].length && !seen[nx][ny] && luma[nx][ny] >= 160) {
                    seen[nx][ny] = true;
                    todo.add(new int[]{nx, ny});
                }
            }
        }
        return box;
    }

    /** Counts, row by row, the pixels of columns [from, to) that lie between the row's outermost bright pixels. */
    private static float eyeOpen(int[][] luma, Rect box, int from, int to) {
        int dark = 0, all = 0;
        for (int y = box.top; y < box.centerY(); y++) {
            int first = box.left, last = box.right - 1;
            while (first < last && luma[first][y] < 160) first++;
            while (last > first && luma[last][y] < 160) last--;
            for (int x = Math.max(from, first); x < Math.min(to, last + 1); x++, all++) if (luma[x][y] < 80) dark++;
        }
        return all == 0 ? 0f : Math.min(1f, 50f * dark / all);
    }

    /** The image's luma as [x][y] of the upright image (turned by its rotation). */
    private static int[][] uprightLuma(InputImage input) {
        Image media = input.getMediaImage();
        Bitmap bitmap = input.getBitmapInternal();
        int sw = media != null ? media.getWidth() : bitmap.getWidth(), sh = media != null ? media.getHeight() : bitmap.getHeight();
        int r = input.getRotationDegrees();
        int w = r % 180 == 0 ? sw : sh, h = r % 180 == 0 ? sh : sw;
        Image.Plane y = media != null ? media.getPlanes()[0] : null;
        ByteBuffer buffer = y != null ? y.getBuffer() : null;
        int[][] luma = new int[w][h];
        for (int u = 0; u < w; u++) {
            for (int v = 0; v < h; v++) {
                int sx = r == 90 ? v : r == 180 ? sw - 1 - u : r == 270 ? sw - 1 - v : u;
                int sy = r == 90 ? sh - 1 - u : r == 180 ? sh - 1 - v : r == 270 ? u : v;
                if (buffer != null) {
                    luma[u][v] = buffer.get(sy * y.getRowStride() + sx * y.getPixelStride()) & 0xff;
                } else {
                    int c = bitmap.getPixel(sx, sy);
                    luma[u][v] = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                }
            }
        }
        return luma;
    }
}
