// Replacement for the Baidu OCR SDK (com.baidu.ocr.sdk), not the real library: hands recognition on to Debian's tesseract.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Settings (system properties, read at call time):
 * "ocr.tesseract" = tesseract binary (default "tesseract"),
 * "ocr.languages" = tesseract -l value (default "chi_sim+eng").
 */
public class OCR {
    private static final int ERROR_ENGINE_UNAVAILABLE = 283501;
    private static final int ERROR_IMAGE_UNREADABLE = 283502;
    private static final long TIMEOUT_SECONDS = 120;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static OCR instance;
    private final Random random = new Random();

    private OCR() {
    }

    public static synchronized OCR getInstance(Context ctx) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** Synchronous: answers on the calling thread. */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context ctx) {
        // The Baidu SDK fetches the token from Baidu's authorization server using the app's
        // credentials. Here there is no network at all: the only check is that tesseract --version
        // exits with 0 within 30 seconds, and the token is a random UUID with its dashes removed.
        String problem = checkTesseract();
        if (problem != null) {
            listener.onError(new OCRError(ERROR_ENGINE_UNAVAILABLE, "\u6587\u5b57\u8bc6\u522b\u5f15\u64ce\u4e0d\u53ef\u7528\uff1a" + problem));
            return;
        }
        listener.onResult(new AccessToken(UUID.randomUUID().toString().replace("-", "")));
    }

    /** Runs tesseract on a new background thread and answers on that thread. */
    public void recognizeGeneralBasic(final GeneralBasicParams params,
                                      final OnResultListener<GeneralResult> listener) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                GeneralResult result;
                try {
                    result = recognize(params == null ? null : params.getImageFile());
                } catch (OCRError error) {
                    listener.onError(error);
                    return;
                }
                listener.onResult(result);
            }
        }, "ocr-tesseract");
        worker.setDaemon(true);
        worker.start();
    }

    private static String tesseractBinary() {
        return System.getProperty("ocr.tesseract", "tesseract");
    }

    /** Returns null when "tesseract --version" runs and exits 0, else a description of the problem. */
    private static String checkTesseract() {
        try {
            ProcessBuilder pb = new ProcessBuilder(tesseractBinary(), "--version");
            pb.redirectErrorStream(true);
            Process p = pb.start();
            readAll(p.getInputStream());
            if (!p.waitFor(30, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return "tesseract \u65e0\u54cd\u5e94";
            }
            return p.exitValue() == 0 ? null : "tesseract \u9000\u51fa\u7801 " + p.exitValue();
        } catch (IOException e) {
            return String.valueOf(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "interrupted";
        }
    }

    private GeneralResult recognize(File image) throws OCRError {
        if (image == null) {
            throw unreadable("\u6ca1\u6709\u56fe\u7247\u6587\u4ef6");
        }
        if (!image.isFile() || !image.canRead() || image.length() == 0) {
            throw unreadable("\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u4e0d\u53ef\u8bfb " + image.getPath());
        }
        String languages = System.getProperty("ocr.languages", "chi_sim+eng");
        // The Baidu SDK uploads the image to Baidu's recognition service. Here a local tesseract
        // process reads the image, using the languages from ocr.languages, and prints the text to
        // stdout.
        ProcessBuilder pb = new ProcessBuilder(tesseractBinary(), image.getAbsolutePath(), "stdout",
                "-l", languages);
        pb.environment().put("OMP_THREAD_LIMIT", "1");
        final Process p;
        try {
            p = pb.start();
        } catch (IOException e) {
            throw new OCRError(ERROR_ENGINE_UNAVAILABLE, "\u6587\u5b57\u8bc6\u522b\u5f15\u64ce\u4e0d\u53ef\u7528\uff1a" + e.getMessage());
        }
        final ByteArrayOutputStream err = new ByteArrayOutputStream();
        Thread errReader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(p.getErrorStream(), err);
                } catch (IOException ignored) {
                    // process went away
                }
            }
        }, "ocr-tesseract-stderr");
        errReader.setDaemon(true);
        errReader.start();
        String out;
        int exit;
        try {
            out = new String(readAll(p.getInputStream()), UTF8);
            if (!p.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw unreadable("tesseract \u8d85\u65f6");
            }
            exit = p.exitValue();
            errReader.join(5000);
        } catch (IOException e) {
            p.destroyForcibly();
            throw unreadable(String.valueOf(e.getMessage()));
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
            throw unreadable("interrupted");
        }
        String stderr;
        synchronized (err) {
            stderr = new String(err.toByteArray(), UTF8).trim();
        }
        if (exit != 0 || stderr.contains("cannot be read") || stderr.contains("Error in pixRead")) {
            throw unreadable(stderr.isEmpty() ? "tesseract \u9000\u51fa\u7801 " + exit : lastLine(stderr));
        }
        List<String> lines = new ArrayList<String>();
        for (String line : out.split("\\r?\\n")) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                lines.add(trimmed);
            }
        }
        try {
            JSONArray words = new JSONArray();
            for (String line : lines) {
                words.put(new JSONObject().put("words", line));
            }
            JSONObject json = new JSONObject();
            // log_id is a random non-negative number, not a request id from Baidu's service.
            // words_result holds one entry per non-empty trimmed line of tesseract output, so
            // words_result_num is that line count.
            json.put("log_id", random.nextLong() & Long.MAX_VALUE);
            json.put("words_result_num", lines.size());
            json.put("words_result", words);
            return new GeneralResult(json.toString());
        } catch (JSONException e) {
            throw unreadable(e.getMessage());
        }
    }

    /** Message "\u56fe\u7247\u65e0\u6cd5\u8bc6\u522b\uff1a<detail>" ("image cannot be recognized: ..."). */
    private static OCRError unreadable(String detail) {
        return new OCRError(ERROR_IMAGE_UNREADABLE, "\u56fe\u7247\u65e0\u6cd5\u8bc6\u522b\uff1a" + detail);
    }

    /** The most telling stderr line: one saying "cannot", else the last one that isn't the generic trailer. */
    private static String lastLine(String text) {
        String best = null;
        for (String line : text.split("\\r?\\n")) {
            String trimmed = line.trim();
            if (trimmed.contains("cannot")) {
                return trimmed;
            }
            if (!trimmed.isEmpty() && !trimmed.startsWith("Error during processing")) {
                best = trimmed;
            }
        }
        return best != null ? best : text.trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                synchronized (out) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            in.close();
        }
    }
}
