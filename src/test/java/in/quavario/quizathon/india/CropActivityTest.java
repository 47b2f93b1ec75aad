/*
 * Tests that CropActivity hands a picture to the crop library and returns the cropped square, and
 * that it starts that library only once. The first test writes an 80 by 60 JPEG into the cache and
 * starts CropActivity with the file's URI in "path". It then builds the library's
 * CropImageActivity from the captured request and presses Done. The library's result is fed back
 * to CropActivity, and the test decodes the file named in "croopeduri". Order matters: Done only
 * works after the library's wait dialog closes, and the result can only be handed back once the
 * library has both set it and finished.
 */
package in.quavario.quizathon.india;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Cropping a picture with the crop library: the square result comes back in "croopeduri". */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest extends ServerTestBase {

    @Test
    public void croppedPictureComesBackInCroopeduri() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // At 80 by 60 the shorter side is 60, so the expected square is 60 × 4/5 = 48 pixels each
        // way.
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The picture must be on disk before CropActivity starts, because the library reads it
            // from this file.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("path", Uri.fromFile(f).toString());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        // Robolectric only records the request for a result and starts nothing, so the test builds
        // the library activity itself from this intent.
        ShadowActivity.IntentForResult cropper = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, cropper.requestCode);

        final CropImageActivity library = Robolectric.buildActivity(CropImageActivity.class, cropper.intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the library's "please wait": the frame is set up
        library.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        // the library's saving thread sets the result, then finishes: wait for both
        waitFor(() -> library.isFinishing() && shadowOf(library).getResultCode() == Activity.RESULT_OK);
        // Delivers the library's result intent as the answer to the same request, which is how
        // CropActivity learns the cropped file.
        shadowOf(crop).receiveResult(cropper.intent, Activity.RESULT_OK, shadowOf(library).getResultIntent());

        assertTrue(crop.isFinishing());
        // The extra holds a URI string, and its path is read directly as a file.
        Uri cropped = Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("croopeduri"));
        Bitmap square;
        try (FileInputStream in = new FileInputStream(cropped.getPath())) {
            square = BitmapFactory.decodeStream(in);
        }
        assertEquals(48, square.getWidth()); // the library's default frame: 4/5 of the shorter side
        assertEquals(48, square.getHeight());
    }

    @Test
    public void recreatedItStartsNoSecondCrop() throws Exception {
        // This test never writes the file, because it checks only the start request and not the
        // crop.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("path", Uri.fromFile(f).toString());
        ActivityController<CropActivity> c = Robolectric.buildActivity(CropActivity.class, start).setup();
        assertEquals(Crop.REQUEST_CROP, shadowOf(c.get()).getNextStartedActivityForResult().requestCode);
        // Recreation rebuilds the activity from saved state. The earlier check already took the
        // first request, so any request found now would be a second launch.
        c.recreate();
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
    }
}
