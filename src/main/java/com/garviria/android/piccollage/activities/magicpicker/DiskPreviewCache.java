package com.garviria.android.piccollage.activities.magicpicker;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.bumptech.glide.disklrucache.DiskLruCache;

import org.apache.commons.io.FileUtils;

public class DiskPreviewCache implements PreviewCache {
    private DiskLruCache diskCache;
    private final File cacheDir;
    private final int maxSize;
    private final Object lock = new Object();

    public DiskPreviewCache(File dir, int maxSize) throws IOException {
        // Files live in a magic_preview subfolder. Nothing on disk is touched until open.
        this.cacheDir = new File(dir, "magic_preview");
        this.maxSize = maxSize;
    }

    @Override
    public void open() throws IOException {
        synchronized (lock) {
            // close runs first, inside the lock, so no put or get runs between close and reopen.
            close();
            if (cacheDir.exists()) {
                FileUtils.deleteDirectory(cacheDir);
            }

            // diskCache is only reassigned when mkdir creates the folder. mkdir returns false if
            // the folder still exists.
            if (cacheDir.mkdir()) {
                diskCache = DiskLruCache.open(cacheDir, 62012, 1, maxSize);
            }
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (lock) {
            if (diskCache != null) {
                diskCache.flush();
                diskCache.close();
                diskCache = null;
            }
        }
    }

    @Override
    public File put(Long stateId, Bitmap bitmap) throws IOException {
        synchronized (lock) {
            // Lazy open on first use. The null check is made inside the lock, so only one
            // thread opens.
            if (diskCache == null) {
                open();
            }

            DiskLruCache.Editor editor = diskCache.edit(stateId.toString());
            File file = editor.getFile(0);

            // JPEG at quality 90. The stream is closed before editor.commit(), so all bytes are flushed
            // to the file first.
            OutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            editor.commit();
            // commit renames the edit's file, so the stored entry's file is returned.
            return diskCache.get(stateId.toString()).getFile(0);
        }
    }

    @Override
    public File get(Long stateId) throws IOException {
        synchronized (lock) {
            //open cache if not
            if (diskCache == null) {
                open();
            }

            // With no entry for this id, null is returned.
            DiskLruCache.Value cache = diskCache.get(stateId.toString());
            return cache == null ? null : cache.getFile(0);
        }
    }
}
