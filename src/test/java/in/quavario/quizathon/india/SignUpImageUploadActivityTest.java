/*
 * Drives the sign-up picture screen against the server. open seeds a server user and the session
 * keys the screen reads; pick presses the buttons and returns the intent the screen started for a
 * result; photo writes a small JPEG where the MediaStore row points; and receiveResult hands that
 * back. goesHome and photoSent then check the result in the server's user record and in prefs.
 * open must come before pick, because pick and the checks use the screen and me fields that open
 * sets.
 */
package in.quavario.quizathon.india;

import static in.quavario.quizathon.server.Store.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.quavario.quizathon.india.uttils.SessionManager;

/** The picture step: gallery, camera or later; edit_profile with the state, then the friend's code, then home. */
public class SignUpImageUploadActivityTest extends ServerTestBase {

    /**
     * The server's record of the user that open created; the checks read the fields the server
     * changed on it.
     */
    private JsonObject me;
    private SignUpImageUploadActivity screen;

    private SignUpImageUploadActivity open(String friendCode) {
        // Each call adds a new user, so the second open in cameraPictureOrLaterGoesHome checks a
        // fresh record.
        me = server.store.addUser("Meera", "meera@mail.in", "", "");
        me.addProperty("mobile", "9876543210");
        // Sets the session as the earlier steps leave it: user id, key, mobile, the chosen state,
        // and the friend's code, which may be empty.
        prefs().edit().putString(SessionManager.USERID, str(me, "user_id")).putString(SessionManager.Api_Key, str(me, "token"))
                .putString(SessionManager.MOBILE, "9876543210").putString("LOCATION", "Kerala")
                .putString(SessionManager.Friend_Referral_code, friendCode).commit();
        // Built with Robolectric directly rather than through start, so this activity is not ended
        // in stopServer.
        return screen = Robolectric.buildActivity(SignUpImageUploadActivity.class).setup().get();
    }

    /** Upload picture, then "Camera" or "Gallery": the intent the screen starts. */
    private ShadowActivity.IntentForResult pick(int button) {
        screen.findViewById(R.id.btn_image_upload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the dialog click posted, so the start has happened before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).getNextStartedActivity(); // the same start, in the list of all starts
        // Returns null if the button started nothing, and callers then fail on that null.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The camera's or the gallery's photo: a 64x48 JPEG in the file that its MediaStore row names. */
    private static void photo(Uri row) throws Exception {
        File f;
        // Asks the resolver only for the DATA column, the row's file path.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Expects the row to exist; on an empty cursor, getString would throw.
            c.moveToFirst();
            f = new File(c.getString(0));
        }
        // The folders on the path may not exist yet in the test file system.
        f.getParentFile().mkdirs();
        // A blank 64x48 image; photoSent checks these sizes on what the server kept.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    private void goesHome() throws Exception {
        final Intent[] next = new Intent[1];
        // Polls for the start because the upload and referral requests run in the background.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(HomeScreen.class.getName(), next[0].getComponent().getClassName());
        // The session flag and the stored state are checked on every path to home, including the
        // one where the picture is put off.
        assertTrue(prefs().getBoolean("SESSION_LOGGED_IN_NEW", false));
        assertEquals("Kerala", str(me, "state"));
    }

    /** The server keeps the photo sent (as a JPEG of its size); the screen stored the address the server gave it. */
    private void photoSent() throws Exception {
        String url = str(me, "user_profile");
        assertEquals(url, SessionManager.get_session_image(prefs()));
        // The server keeps images by the last path segment of the address it returned; an address
        // ending in /abc.jpg is looked up as abc.jpg.
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(server.store.images.get(url.substring(url.lastIndexOf('/') + 1))));
        assertEquals(64, sent.getWidth());
        assertEquals(48, sent.getHeight());
    }

    @Test
    public void galleryPictureIsSentThenFriendsCodeThenHome() throws Exception {
        JsonObject friend = server.store.addUser("Ravi", "ravi@mail.in", "", "");
        open(str(friend, "refferal_code"));
        ShadowActivity.IntentForResult gallery = pick(DialogInterface.BUTTON_POSITIVE);
        // The gallery button starts a chooser whose wrapped EXTRA_INTENT carries ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        ContentValues inGallery = new ContentValues();
        inGallery.put(MediaStore.Images.Media.DISPLAY_NAME, "holiday.jpg");
        // The new row stands for the gallery's picture, and photo writes the file at the path the
        // row names.
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inGallery);
        photo(row);
        // The picked row comes back in setData, as a gallery pick returns it.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(row));
        goesHome();
        photoSent();
        // With the friend's code in the session, the server records the friend's user id as
        // referred_by.
        assertEquals(str(friend, "user_id"), str(me, "referred_by"));
    }

    @Test
    public void cameraPictureOrLaterGoesHome() throws Exception {
        open("");
        ShadowActivity.IntentForResult camera = pick(DialogInterface.BUTTON_NEGATIVE);
        // The camera button starts the capture intent itself, not a chooser.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written to the EXTRA_OUTPUT row the screen chose, before the result is
        // delivered.
        photo((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result has no data intent, so the screen can only find the photo through the output
        // row it asked for.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        goesHome();
        photoSent();

        // A second user and screen: choosing later sends no photo, so the profile address stays
        // empty.
        open("").findViewById(R.id.tv_do_later).performClick();
        goesHome();
        assertEquals("", str(me, "user_profile"));
    }

    @Test
    public void unreadableGalleryPictureIsNotSent() throws Exception {
        open("");
        ShadowActivity.IntentForResult gallery = pick(DialogInterface.BUTTON_POSITIVE);
        // no app answers for this address: its path can't be read
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/9")));
        // Checked without waiting, so the refusal must happen on the main thread inside
        // receiveResult.
        assertEquals("Can't read this picture. Please choose another.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no upload's progress
        // No activity was started, so the screen stays on the picture step.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
