// Replacement for the iFlytek MSC SDK (com.iflytek.cloud), not the real library: hands synthesis on to Debian's espeak-ng.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.Character.UnicodeScript;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Settings (system properties, read at call time): "tts.espeak" = espeak-ng binary (default "espeak-ng").
 * Voice "cmn" when the text contains Han characters, else "en". Parameters speed/pitch/volume (0..100,
 * iFlytek scale) map to espeak-ng -s/-p/-a; the WAV goes to parameter "tts_audio_path" (or a temp file).
 * No audio is played. All listener callbacks are posted to the main looper.
 */
public class SpeechSynthesizer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Progress is simulated in these four fixed steps, 20 ms apart, after synthesis has finished,
     * whereas iFlytek's SDK reports speaking progress as playback actually advances.
     */
    private static final int[] SPEAK_STEPS = {25, 50, 75, 100};

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Session current;

    private SpeechSynthesizer() {
    }

    /** Calls listener.onInit synchronously on the calling thread, before returning. Never returns null. */
    public static SpeechSynthesizer createSynthesizer(Context ctx, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(espeakRuns() ? ErrorCode.SUCCESS : ErrorCode.ERROR_TTS_FAILED);
        }
        return synthesizer;
    }

    /** "params" clears every parameter; a null value unsets one. */
    public synchronized void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key)) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    /**
     * Unlike iFlytek's SDK, this plays no audio: it only writes a WAV through espeak-ng on a
     * daemon thread and then replays the fixed progress callbacks.
     */
    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        if (text == null || text.trim().isEmpty()) {
            return ErrorCode.ERROR_TTS_FAILED;
        }
        stopSpeaking();
        final Session session = new Session(text, listener, buildCommand(text), params.get(SpeechConstant.TTS_AUDIO_PATH));
        current = session;
        session.postStart();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                session.run();
            }
        }, "tts-espeak");
        worker.setDaemon(true);
        worker.start();
        return ErrorCode.SUCCESS;
    }

    public synchronized void pauseSpeaking() {
        final Session s = current;
        if (s != null && !s.stopped && !s.done && !s.paused) {
            // Pausing here only holds back the remaining progress steps; espeak-ng keeps running,
            // since there is no playback to pause.
            s.setPaused(true);
            s.post(new Runnable() {
                @Override
                public void run() {
                    s.listener.onSpeakPaused();
                }
            });
        }
    }

    public synchronized void resumeSpeaking() {
        final Session s = current;
        if (s != null && !s.stopped && !s.done && s.paused) {
            s.setPaused(false);
            s.post(new Runnable() {
                @Override
                public void run() {
                    s.listener.onSpeakResumed();
                }
            });
        }
    }

    public synchronized void stopSpeaking() {
        if (current != null) {
            current.stop();
            current = null;
        }
    }

    public synchronized void destroy() {
        stopSpeaking();
        params.clear();
    }

    private List<String> buildCommand(String text) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("tts.espeak", "espeak-ng"));
        cmd.add("-v");
        // The voice follows the script of the text and voice_name is never read, whereas in
        // iFlytek's SDK voice_name picks the speaker.
        cmd.add(containsHan(text) ? "cmn" : "en");
        cmd.add("-b");
        cmd.add("1");
        Integer speed = percentParam(SpeechConstant.SPEED);
        if (speed != null) {
            cmd.add("-s");
            // Maps the 0..100 scale onto espeak-ng words per minute: for example, 50 gives 80 +
            // 9500 / 100 = 175.
            cmd.add(String.valueOf(80 + speed * 190 / 100));
        }
        Integer pitch = percentParam(SpeechConstant.PITCH);
        if (pitch != null) {
            cmd.add("-p");
            cmd.add(String.valueOf(Math.min(99, pitch)));
        }
        Integer volume = percentParam(SpeechConstant.VOLUME);
        if (volume != null) {
            cmd.add("-a");
            // For example, volume 50 becomes amplitude 100, which is espeak-ng's default, and 100
            // becomes 200.
            cmd.add(String.valueOf(volume * 2));
        }
        return cmd; // "-w <file> --stdin" are appended once the output file is known
    }

    private Integer percentParam(String key) {
        String value = params.get(key);
        if (value == null) {
            return null;
        }
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(value.trim())));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean containsHan(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (UnicodeScript.of(cp) == UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean espeakRuns() {
        try {
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("tts.espeak", "espeak-ng"), "--version");
            pb.redirectErrorStream(true);
            Process p = pb.start();
            drain(p.getInputStream());
            if (!p.waitFor(30, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return false;
            }
            return p.exitValue() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static String drain(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), UTF8);
    }

    /** One startSpeaking call; after stop() it delivers nothing more. */
    private final class Session {
        final String text;
        final SynthesizerListener listener;
        final List<String> command;
        final String audioPath;
        final String sessionId = "tts" + UUID.randomUUID().toString().replace("-", "");
        volatile boolean stopped;
        volatile boolean done;
        volatile boolean paused;
        private Process process;

        Session(String text, SynthesizerListener listener, List<String> command, String audioPath) {
            this.text = text;
            this.listener = listener;
            this.command = command;
            this.audioPath = audioPath;
        }

        /** Posts to the main looper; dropped if the session was stopped or has completed by then. */
        void post(final Runnable r) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped && !done && listener != null) {
                        r.run();
                    }
                }
            });
        }

        synchronized void setPaused(boolean value) {
            paused = value;
            notifyAll();
        }

        synchronized void stop() {
            stopped = true;
            if (process != null) {
                process.destroyForcibly();
            }
            notifyAll();
        }

        /** Blocks the worker while paused; returns false when stopped. */
        synchronized boolean awaitRunning() {
            while (paused && !stopped) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return !stopped;
        }

        /** Called by startSpeaking, so these come before anything pause/resume may post. */
        void postStart() {
            final Bundle bundle = new Bundle();
            bundle.putString(SpeechEvent.KEY_EVENT_SESSION_ID, sessionId);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onEvent(SpeechEvent.EVENT_SESSION_ID, 0, 0, bundle);
                }
            });
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeakBegin();
                }
            });
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBufferProgress(0, 0, 0, null);
                }
            });
        }

        void run() {
            String problem = synthesize();
            if (stopped) {
                return;
            }
            if (problem != null) {
                // Every failure carries the single code ERROR_TTS_FAILED with the problem text
                // appended, where iFlytek's SDK reports distinct error codes.
                complete(new SpeechError(ErrorCode.ERROR_TTS_FAILED, "\u8bed\u97f3\u5408\u6210\u5931\u8d25\uff1a" + problem));
                return;
            }
            final int length = text.length();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBufferProgress(100, 0, length, null);
                }
            });
            for (final int percent : SPEAK_STEPS) {
                if (!awaitRunning()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpeakProgress(percent, 0, length * percent / 100);
                    }
                });
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (awaitRunning()) {
                complete(null);
            }
        }

        private void complete(final SpeechError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stopped || done) {
                        return;
                    }
                    done = true;
                    if (listener != null) {
                        listener.onCompleted(error);
                    }
                }
            });
        }

        /** Runs espeak-ng; returns null on success, else a description of the problem. */
        private String synthesize() {
            File out;
            try {
                if (audioPath == null || audioPath.trim().isEmpty()) {
                    out = File.createTempFile("iflytek_tts_", ".wav");
                    out.deleteOnExit();
                } else {
                    out = new File(audioPath);
                    File parent = out.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        return "\u65e0\u6cd5\u521b\u5efa\u76ee\u5f55 " + parent;
                    }
                }
            } catch (IOException e) {
                return String.valueOf(e.getMessage());
            }
            if (out.exists() && !out.delete()) {
                return "\u65e0\u6cd5\u8986\u76d6 " + out.getPath();
            }
            List<String> cmd = new ArrayList<String>(command);
            cmd.add("-w");
            cmd.add(out.getAbsolutePath());
            cmd.add("--stdin");
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectErrorStream(true);
            Process p;
            synchronized (this) {
                if (stopped) {
                    return "stopped";
                }
                try {
                    p = pb.start();
                } catch (IOException e) {
                    return String.valueOf(e.getMessage());
                }
                process = p;
            }
            try {
                OutputStream stdin = p.getOutputStream();
                try {
                    stdin.write(text.getBytes(UTF8));
                } finally {
                    stdin.close();
                }
                String output = drain(p.getInputStream()).trim();
                if (!p.waitFor(120, TimeUnit.SECONDS)) {
                    p.destroyForcibly();
                    return "espeak-ng \u8d85\u65f6";
                }
                if (p.exitValue() != 0) {
                    return "espeak-ng \u9000\u51fa\u7801 " + p.exitValue() + (output.isEmpty() ? "" : "\uff1a" + output);
                }
                if (!out.isFile() || out.length() <= 44) {
                    return "\u6ca1\u6709\u751f\u6210\u97f3\u9891 " + out.getPath() + (output.isEmpty() ? "" : "\uff1a" + output);
                }
                return null;
            } catch (IOException e) {
                return String.valueOf(e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return "interrupted";
            }
        }
    }
}
