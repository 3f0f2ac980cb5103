// Stand-in for libpag's org.libpag.PAGFile (the native PAG animation library, which cannot load
// on the host JVM). It only checks that the asset can be opened; the PAG format is not decoded.
package org.libpag;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class PAGFile {

    /**
     * Returns null when the asset cannot be opened.
     */
    public static PAGFile Load(AssetManager manager, String path) {
        try (InputStream in = manager.open(path)) {
            return new PAGFile();
        } catch (IOException e) {
            return null;
        }
    }
}
