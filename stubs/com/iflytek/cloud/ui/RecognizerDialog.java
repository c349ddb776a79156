// Replacement for the iFlytek MSC SDK (com.iflytek.cloud.ui), not the real library: a plain stand-in for the
// microphone + cloud dictation dialog; "what the microphone heard" is the system property iflytek.microphone.text.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.Character.UnicodeScript;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Not a real Dialog (no UI). show() reads the system property "iflytek.microphone.text" at call time,
 * splits it on '|' into phrases and delivers one result per phrase, synchronously on the calling thread.
 * If parameter "asr_audio_path" is set, a short silent WAV is written there.
 */
public class RecognizerDialog {
    private static final String ASR_AUDIO_PATH = "asr_audio_path";

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private RecognizerDialogListener listener;
    private boolean showing;

    /** Calls listener.onInit(ErrorCode.SUCCESS) synchronously. */
    public RecognizerDialog(Context ctx, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
    }

    /** "params" clears every parameter; a null value unsets one. */
    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key)) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        showing = true;
        String audioPath = params.get(ASR_AUDIO_PATH);
        if (audioPath != null && !audioPath.trim().isEmpty()) {
            writeSilentWav(new File(audioPath));
        }
        String heard = System.getProperty("iflytek.microphone.text", "");
        List<String> phrases = new ArrayList<String>();
        for (String phrase : heard.split("\\|")) {
            if (!phrase.trim().isEmpty()) {
                phrases.add(phrase.trim());
            }
        }
        RecognizerDialogListener target = listener;
        for (int i = 0; i < phrases.size() && target != null && showing; i++) {
            boolean last = i == phrases.size() - 1;
            target.onResult(new RecognizerResult(toJson(phrases.get(i), i + 1, last)), last);
        }
        showing = false;
    }

    public void dismiss() {
        showing = false;
    }

    /** iFlytek dictation JSON; concatenating every ws[].cw[0].w gives the phrase back exactly. */
    private static String toJson(String phrase, int sn, boolean last) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : words(phrase)) {
                JSONObject cw = new JSONObject().put("sc", 0).put("w", word);
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Latin runs are words, each Han character is a word, whitespace runs are kept as their own entries. */
    private static List<String> words(String phrase) {
        List<String> out = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        int kind = -1; // 0 = whitespace run, 1 = other run
        for (int i = 0; i < phrase.length(); ) {
            int cp = phrase.codePointAt(i);
            i += Character.charCount(cp);
            if (UnicodeScript.of(cp) == UnicodeScript.HAN) {
                if (word.length() > 0) {
                    out.add(word.toString());
                    word.setLength(0);
                }
                out.add(new String(Character.toChars(cp)));
                kind = -1;
                continue;
            }
            int k = Character.isWhitespace(cp) ? 0 : 1;
            if (k != kind && word.length() > 0) {
                out.add(word.toString());
                word.setLength(0);
            }
            word.appendCodePoint(cp);
            kind = k;
        }
        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out;
    }

    /** 0.1 s of 16 kHz mono 16-bit silence. */
    private static void writeSilentWav(File file) {
        int dataLen = 1600 * 2;
        byte[] wav = new byte[44 + dataLen];
        putAscii(wav, 0, "RIFF");
        putLe(wav, 4, 36 + dataLen, 4);
        putAscii(wav, 8, "WAVE");
        putAscii(wav, 12, "fmt ");
        putLe(wav, 16, 16, 4);
        putLe(wav, 20, 1, 2);      // PCM
        putLe(wav, 22, 1, 2);      // mono
        putLe(wav, 24, 16000, 4);  // sample rate
        putLe(wav, 28, 32000, 4);  // byte rate
        putLe(wav, 32, 2, 2);      // block align
        putLe(wav, 34, 16, 2);     // bits per sample
        putAscii(wav, 36, "data");
        putLe(wav, 40, dataLen, 4);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(wav);
            } finally {
                out.close();
            }
        } catch (IOException ignored) {
            // the recording is a side product; the dictation result is still delivered
        }
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putLe(byte[] b, int off, int value, int len) {
        for (int i = 0; i < len; i++) {
            b[off + i] = (byte) (value >>> (8 * i));
        }
    }
}
