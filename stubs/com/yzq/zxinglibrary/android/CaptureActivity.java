// Replacement for yzq's zxinglibrary (com.yzq.zxinglibrary), not the real library: a plain stand-in for the camera
// scanner; it decodes, with zxing core, the image file named by the system property zxing.camera.frame.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/** Answers RESULT_OK with extra "codedContent", or RESULT_CANCELED, then finishes inside onCreate. */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZxingConfig config = null;
        Intent intent = getIntent();
        if (intent != null) {
            Serializable extra = intent.getSerializableExtra("zxingConfig");
            if (extra instanceof ZxingConfig) {
                config = (ZxingConfig) extra;
            }
        }
        // Only decodeBarCode is read from the config here, so the beep, vibration, full-screen and
        // colour settings have no effect, whereas the library's camera scanner applies them.
        String text = decodeFrame(config == null || config.decodeBarCode);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String decodeFrame(boolean barcodes) {
        String path = System.getProperty("zxing.camera.frame");
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        // decodeByteArray rather than decodeFile: same result, and no FileDescriptor reflection under Robolectric
        Bitmap frame;
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            frame = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        }
        if (frame == null) {
            return null;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        frame.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (!barcodes) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

}
