// Replacement for the Luban image compression library (top.zibin.luban), not the real library: compresses with
// Android's BitmapFactory (inSampleSize, longer side <= ~1280 px) and Bitmap.compress (JPEG quality 60).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;
    private static final Object NAME_LOCK = new Object();

    private Luban() {
    }

    public static Builder with(Context ctx) {
        return new Builder(ctx);
    }

    public static class Builder {
        private final Context context;
        private int ignoreByKb = 100;
        private String path;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /** Files of at most this many KB are returned unchanged (default 100). */
        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder load(String path) {
            // Each call replaces the earlier path, so one launch compresses a single file, whereas
            // the library's load adds to a list and reports each file in turn.
            this.path = path;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** onStart() on the calling thread, then onSuccess/onError from a new background thread. */
        public void launch() {
            final OnCompressListener l = listener;
            final String p = path;
            final int ignoreKb = ignoreByKb;
            final CompressionPredicate pred = predicate;
            final File cacheDir = context == null ? null : context.getCacheDir();
            if (l != null) {
                l.onStart();
            }
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    File result;
                    try {
                        result = compress(p, ignoreKb, pred, cacheDir);
                    } catch (Throwable t) {
                        if (l != null) {
                            l.onError(t);
                        }
                        return;
                    }
                    // The library posts onSuccess and onError to the main thread, but here they
                    // run on the worker, so listeners that touch views must switch threads
                    // themselves.
                    if (l != null) {
                        l.onSuccess(result);
                    }
                }
            }, "luban-compress");
            worker.setDaemon(true);
            worker.start();
        }
    }

    private static File compress(String path, int ignoreKb, CompressionPredicate predicate, File cacheDir)
            throws IOException {
        if (path == null) {
            throw new FileNotFoundException("no image path");
        }
        File source = new File(path);
        if (predicate != null && !predicate.apply(path)) {
            return source;
        }
        if (!source.isFile() || !source.canRead()) {
            throw new FileNotFoundException(path);
        }
        if (source.length() <= (long) ignoreKb * 1024) {
            return source;
        }
        // decodeByteArray rather than decodeFile: same result, and no FileDescriptor reflection under Robolectric
        byte[] data = Files.readAllBytes(source.toPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("cannot decode image: " + path);
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        data = null;
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        if (cacheDir == null) {
            throw new IOException("no cache directory");
        }
        File dir = new File(cacheDir, "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target;
        synchronized (NAME_LOCK) {
            long stamp = System.currentTimeMillis();
            target = new File(dir, stamp + ".jpg");
            while (!target.createNewFile()) {
                stamp++;
                target = new File(dir, stamp + ".jpg");
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("JPEG encoding failed");
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        } finally {
            bitmap.recycle();
        }
        return target;
    }

}
