/*
 * Drives My Profile against the fake server. One case seeds two plays, saved stories and redeemed
 * points, then checks every figure and the week list. Other cases change the state through the
 * spinner and the picture through the gallery, crop screens and upload, and check that a cancelled
 * crop leaves later state changes working. pickFromGallery and the Gallery provider share the
 * static photo path, which must be set before the provider is queried. Activity results are handed
 * from screen to screen by hand with receiveResult, innermost first: crop library, then
 * CropActivity, then HomeScreen.
 */
package in.quavario.quizathon.india.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;

import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import in.quavario.quizathon.india.CropActivity;
import in.quavario.quizathon.india.HomeScreen;
import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.uttils.NestedListView;
import in.quavario.quizathon.india.uttils.SessionManager;

/** My Profile: the user's details and performance from the server; the state and the picture changed. */
public class ProfileFragmentNewTest extends HomeScreenTestBase {

    /**
     * Looks fields up in the view of the fragment shown now, so it keeps working after the profile
     * is reopened and rebuilt.
     */
    private String text(int id) {
        return ((TextView) shown(home).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void pushProfileShowsDetailsAndWeekFromServer() throws Exception {
        server.store.setNow(LocalDateTime.of(2025, 4, 16, 22, 0)); // Wednesday, after the day's winners
        signIn("Asha Rao", "asha@example.com");
        // user is the store's record for the signed-in account; properties added to it act as the
        // server's data.
        String id = user.get("user_id").getAsString();
        user.addProperty("mobile", "9876543210");
        user.addProperty("state", "Kerala");
        // Two plays, Monday with 8 right and Wednesday with 6. That gives 2 × 10 = 20 attempted, 8
        // + 6 = 14 correct, 14 / 20 = 70%, and "2 times" from the play count.
        server.store.record(id, LocalDate.of(2025, 4, 14), 8, 100000);
        server.store.record(id, LocalDate.of(2025, 4, 16), 6, 90000);
        // Three liked story ids give the saved-story count of 3.
        server.store.storyLikes.put(id, new HashSet<String>(Arrays.asList("301", "303", "312")));
        server.store.redeemed.put(id, 300L);

        startHome("profile");
        waitForScreen(ProfileFragmentNew.class);
        waitFor(() -> text(R.id.textView_username).equals("Asha Rao"));

        assertEquals("asha@example.com", text(R.id.textView_email_id));
        assertEquals("9876543210", text(R.id.textView_mobile));
        assertEquals("Kerala", text(R.id.textview_location));
        assertEquals("20", text(R.id.textview_question_attempted));
        assertEquals("14", text(R.id.textview_correct_answer));
        assertEquals("3", text(R.id.textview_savedstory));
        assertEquals("300", text(R.id.textview_points_redeem));
        assertEquals("70%", text(R.id.textview_percentage));
        assertEquals("2 times", text(R.id.textview_daily_points));
        NestedListView week = (NestedListView) shown(home).getView().findViewById(R.id.list_profile);
        // There is one week row per play, in day order, Monday before Wednesday; Tuesday has no
        // play and gets no row.
        waitFor(() -> week.getChildCount() == 2);
        View monday = week.getChildAt(0);
        assertEquals("Monday", ((TextView) monday.findViewById(R.id.profile_day)).getText().toString());
        assertEquals("8", ((TextView) monday.findViewById(R.id.profile_score)).getText().toString());
        View wednesday = week.getChildAt(1);
        assertEquals("Wednesday", ((TextView) wednesday.findViewById(R.id.profile_day)).getText().toString());
        assertEquals("6", ((TextView) wednesday.findViewById(R.id.profile_score)).getText().toString());
    }

    @Test
    public void changeStateAndPictureFromGallery() throws Exception {
        signIn("Ravi Kumar", "ravi@example.com");
        user.addProperty("state", "Kerala");
        startHome(null);
        // The profile is reached from the drawer here rather than pushed at start-up, so both
        // entry paths are covered.
        openDrawerItem(12, ProfileFragmentNew.class);
        waitFor(() -> text(R.id.textview_location).equals("Kerala"));

        // the state: the edit icon opens the spinner, the user picks Goa
        shown(home).getView().findViewById(R.id.imageview_edit_location).performClick();
        ((Spinner) shown(home).getView().findViewById(R.id.spinner_states)).setSelection(5);
        // The wait needs both the store's record and the label to read Goa, so the request and the
        // screen update have both finished.
        waitFor(() -> "Goa".equals(user.get("state").getAsString()) && text(R.id.textview_location).equals("Goa"));
        // The new state is also kept in the app's preferences under SessionManager.LOCATION.
        assertEquals("Goa", prefs().getString(SessionManager.LOCATION, ""));

        // the picture: a photo in the gallery, picked, then cropped
        Intent toCrop = pickFromGallery(home, R.id.iv_profile_edit_pic);
        // CropActivity is built from the intent HomeScreen started, since Robolectric records
        // started activities without running them.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, toCrop).setup().get();
        Intent toLibrary = shadowOf(crop).getNextStartedActivityForResult().intent;
        // CropActivity hands the cropping to the crop library's own activity.
        assertEquals(CropImageActivity.class.getName(), toLibrary.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, toLibrary).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the library's "please wait"
        cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        // Both flags are set by the library's saving thread, so they must be polled before the
        // result can be read.
        waitFor(() -> cropper.isFinishing() && shadowOf(cropper).getResultIntent() != null); // the saving thread sets both
        // The library's result goes to CropActivity first, which then finishes; only then is
        // CropActivity's result passed to HomeScreen.
        shadowOf(crop).receiveResult(toLibrary, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(crop.isFinishing());
        shadowOf(home).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // the server keeps the picture, then the app stores its address from the reply
        waitFor(() -> !user.get("user_profile").getAsString().isEmpty() && !prefs().getString(SessionManager.IMAGE, "").isEmpty());
        String url = user.get("user_profile").getAsString();
        assertEquals(url, prefs().getString(SessionManager.IMAGE, ""));
        // The state picked earlier survives the picture update.
        assertEquals("Goa", user.get("state").getAsString());
        // The store keeps the uploaded image under the last path segment of the address the app
        // saved.
        assertTrue(server.store.images.containsKey(url.substring(url.lastIndexOf('/') + 1)));

        // opened again, the profile shows what the server kept: the state and the picture it serves
        openDrawerItem(0, DashboardFragmentLatest.class);
        // Going to the dashboard and back rebuilds the profile, so what follows is read from the
        // server again.
        openDrawerItem(12, ProfileFragmentNew.class);
        waitFor(() -> text(R.id.textview_location).equals("Goa"));
        ImageView picture = (ImageView) shown(home).getView().findViewById(R.id.imageView_user_pic);
        // This passes once the picture is no longer the profile_pic placeholder resource, meaning
        // the served image was loaded.
        waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.profile_pic);
    }

    @Test
    public void cancelledCropThenAnotherStateSendsTheState() throws Exception {
        signIn("Ravi Kumar", "ravi@example.com");
        user.addProperty("state", "Kerala");
        startHome(null);
        openDrawerItem(12, ProfileFragmentNew.class);
        waitFor(() -> text(R.id.textview_location).equals("Kerala"));
        Intent toCrop = pickFromGallery(home, R.id.iv_profile_edit_pic);
        // A cancelled crop returns no data; the state change after it must still reach the store.
        shadowOf(home).receiveResult(toCrop, Activity.RESULT_CANCELED, null);
        shown(home).getView().findViewById(R.id.imageview_edit_location).performClick();
        ((Spinner) shown(home).getView().findViewById(R.id.spinner_states)).setSelection(5);
        waitFor(() -> "Goa".equals(user.get("state").getAsString()));
        // The empty profile address shows that nothing was uploaded for the cancelled picture.
        assertEquals("", user.get("user_profile").getAsString());
    }

    /**
     * A 300x200 photo in the gallery, picked through the screen's picture button and its dialog;
     * returns the intent that opens the crop screen.
     */
    static Intent pickFromGallery(HomeScreen home, int button) throws Exception {
        // A real JPEG file is written so the crop screen has an image to decode.
        File photo = new File(home.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // This must be set before the provider is queried, since query returns this path.
        Gallery.photo = photo.getAbsolutePath();
        // Registering the provider under the "media" authority makes the content URI below resolve
        // to it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shown(home).getView().findViewById(button).performClick();
        // The picture button opens a dialog, and its gallery entry starts the pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        // The pick is wrapped in a chooser, and the wrapped intent must be an ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent toCrop = shadowOf(home).getNextStartedActivityForResult().intent;
        // After the pick, HomeScreen starts CropActivity for a result. That intent is returned so
        // the caller can either run the crop or cancel it.
        assertEquals(CropActivity.class.getName(), toCrop.getComponent().getClassName());
        return toCrop;
    }

    /** The gallery's media provider: one picture, at Gallery.photo. */
    public static class Gallery extends ContentProvider {
        /**
         * This is static because Robolectric creates the provider instance itself; pickFromGallery
         * sets the path.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order, and returns one row whose DATA
            // column holds the photo's file path.
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            row.addRow(new Object[] {photo});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports JPEG, matching the file written in pickFromGallery.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is only read from, so insert returns null and delete and update report
            // 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
