// Stands in for the app's camera manager (README, "Stand-ins"): the camera is a device. What is
// held up to it is a picture given to showToCamera; while the preview runs, each picture is
// decoded with ZXing (com.google.zxing:core) for the codes of the mode, and a code read is handed
// to the preview's callback, on the camera's thread.
package com.nordenix.intergration.common.zxing.camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraManager {

    /** The codes the camera looks for: BarCode, the one-dimensional bar codes. */
    public enum Mode {
        BarCode
    }

    public interface PreviewCallback {
        void onDecoded(String text, BarcodeFormat format);
    }

    private static final ExecutorService CAMERA = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "camera");
        thread.setDaemon(true);
        return thread;
    });
    private static CameraManager previewing;
    private static BitMatrix picture;

    private Mode mode = Mode.BarCode;
    private PreviewCallback callback;

    /** Holds the picture up to the camera (black where the matrix is set, white elsewhere). */
    public static synchronized void showToCamera(BitMatrix shown) {
        picture = shown;
        if (previewing != null && shown != null) previewing.decode(shown);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void startPreview(PreviewCallback callback) {
        synchronized (CameraManager.class) {
            this.callback = callback;
            previewing = this;
            if (picture != null) decode(picture);
        }
    }

    public void stopPreview() {
        synchronized (CameraManager.class) {
            if (previewing == this) previewing = null;
        }
    }

    private void decode(final BitMatrix shown) {
        final PreviewCallback to = callback;
        CAMERA.execute(() -> {
            int[] pixels = new int[shown.getWidth() * shown.getHeight()];
            for (int y = 0; y < shown.getHeight(); y++) {
                for (int x = 0; x < shown.getWidth(); x++) {
                    pixels[y * shown.getWidth() + x] = shown.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A));
            try {
                Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels))), hints);
                if (previewing == this) to.onDecoded(result.getText(), result.getBarcodeFormat());
            } catch (NotFoundException e) {
                // no code of the mode in the picture: the preview goes on
            }
        });
    }
}
