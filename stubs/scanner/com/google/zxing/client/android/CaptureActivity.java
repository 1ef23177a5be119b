// Stand-in for the barcode scanner app's capture activity (com.google.zxing.client.android.CaptureActivity): with no camera, it decodes the frame image file named by the intent extra "scanner.frame", else by the system property scanner.frame, with zxing core, and answers as the scanner app does (RESULT_OK with SCAN_RESULT and SCAN_RESULT_FORMAT, or RESULT_CANCELED when nothing decodes).
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    public static final String FRAME = "scanner.frame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String frame = getIntent().getStringExtra(FRAME);
        if (frame == null) {
            frame = System.getProperty(FRAME);
        }
        Result result = frame == null ? null : decode(frame);
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent(getIntent().getAction());
            data.putExtra("SCAN_RESULT", result.getText());
            data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static Result decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
