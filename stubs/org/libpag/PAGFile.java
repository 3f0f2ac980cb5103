// Stand-in for libpag's org.libpag.PAGFile (the native PAG animation library, which cannot load
// on the host JVM). It only reads the asset's bytes; the PAG format is not decoded.
package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PAGFile {

    private final byte[] data;

    private PAGFile(byte[] data) {
        this.data = data;
    }

    /**
     * Returns null when the asset cannot be read.
     */
    public static PAGFile Load(AssetManager manager, String path) {
        try (InputStream in = manager.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new PAGFile(out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
