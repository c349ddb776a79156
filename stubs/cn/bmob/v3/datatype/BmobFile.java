// Stand-in for the Bmob SDK (cn.bmob.v3), not the real library: a file reference whose url is a local
// file (file: URL or path; relative paths are resolved against the system property bmob.data.dir).
package cn.bmob.v3.datatype;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;

/**
 * Copies the file to saveFile on the calling thread, reporting progress and then calling done with
 * the saved path or an error code. Unlike the Bmob SDK, which fetches the file from its network
 * URL, this stub rejects http(s) and other scheme URLs with a 400 error.
 */
public class BmobFile {
    private String filename;
    private String url;

    public String getFilename() {
        return filename;
    }

    /** Copies the file named by url to saveFile, synchronously on the calling thread. */
    public void download(File saveFile, DownloadFileListener listener) {
        if (saveFile == null) {
            listener.done(null, new BmobException(400, "no file to save to"));
            return;
        }
        File source = sourceFile();
        if (source == null) {
            listener.done(null, new BmobException(400, "unsupported file url: " + url));
            return;
        }
        if (!source.isFile()) {
            listener.done(null, new BmobException(404, "file not found: " + source.getPath()));
            return;
        }
        String error = null;
        File parent = saveFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            error = "cannot create folder " + parent.getPath();
        } else {
            try {
                copy(source, saveFile, listener);
            } catch (IOException e) {
                saveFile.delete();
                error = "download failed: " + e.getMessage();
            }
        }
        if (error != null) {
            listener.done(null, new BmobException(500, error));
        } else {
            listener.done(saveFile.getAbsolutePath(), null);
        }
    }

    private File sourceFile() {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File file;
        if (url.startsWith("file:")) {
            try {
                file = new File(new URI(url));
            } catch (Exception e) { // not a hierarchical file URI, e.g. "file:some/relative/path"
                file = new File(url.substring("file:".length()));
            }
        } else if (url.matches("^[A-Za-z][A-Za-z0-9+.-]+://.*")) {
            return null; // http(s) and other schemes are not served by this stand-in
        } else {
            file = new File(url);
        }
        String dir = System.getProperty("bmob.data.dir");
        if (!file.isAbsolute() && dir != null) {
            file = new File(dir, file.getPath());
        }
        return file;
    }

    private static void copy(File source, File target, DownloadFileListener listener) throws IOException {
        long total = source.length();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent, total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (lastPercent != 100) {
            listener.onProgress(100, total);
        }
    }
}
