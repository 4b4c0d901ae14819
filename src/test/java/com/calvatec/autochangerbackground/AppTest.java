/*
 * Drives the app under Robolectric as a user would. Each flow starts from the manifest's launcher
 * intent and answers the gallery pick with a content Uri from a registered fake media provider. It
 * then walks forward by building each screen from the intent the previous one started. Helpers
 * write solid-colour PNG photos, dispatch synthetic one- and two-pointer touches, and map view
 * points to bitmap pixels the way the editor's erase does. The tests check pixels, backgrounds,
 * intents, saved files and toasts.
 */
package com.calvatec.autochangerbackground;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.calvatec.autochangerbackground.backgrounderaser.editor.BackgroundActivity;
import com.calvatec.autochangerbackground.backgrounderaser.editor.BrushView;
import com.calvatec.autochangerbackground.backgrounderaser.editor.MainActivity;
import com.calvatec.autochangerbackground.chooser.editor.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Each task as a user goes through it, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /** A media provider whose data column is the Uri's path; /none, /nodata and /empty fail. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The /nodata cursor names its only column _id, so getColumnIndex for the data column
            // gives -1. /empty keeps the column but adds no row, so moveToFirst fails. Any other
            // path comes back as the data value itself, so a temp file's path round-trips.
            String path = uri.getPath();
            if (path.equals("/none"))
                return null;
            MatrixCursor cursor = new MatrixCursor(
                    new String[] { path.equals("/nodata") ? "_id" : MediaStore.Images.Media.DATA });
            if (!path.equals("/empty"))
                cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A content Uri for the path, served by the media provider. */
    static Uri media(String path) {
        // The authority registered here must match the one in the parsed Uri, or the resolver
        // finds no provider for it.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        return Uri.parse("content://media.test" + path);
    }

    static File photo(int width, int height, int color) throws Exception {
        // PNG is lossless, so every decoded pixel equals the given colour. For example,
        // getPixel(39, 29) on a 40×30 red photo is Color.RED.
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The screen that {@code from} started last, which must be {@code type}, set up. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call takes the next recorded intent, so a second call without a new start gives
        // null. Building from that intent hands the new activity the same extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume to a visible state, so
        // views can be clicked and have sizes.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The manifest's launcher screen, its pick button pressed. */
    static ImagePickerActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Asking the package manager for the launch intent proves that the manifest declares
        // ImagePickerActivity as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ImagePickerActivity.class.getName(), launch.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, launch).setup().get();
        // The click leaves the chooser recorded both as a for-result request and as a started
        // activity, and the first test reads each.
        picker.findViewById(R.id.pickPhoto).performClick();
        return picker;
    }

    /** Picks the photo through the media provider into the editor. */
    static MainActivity editor(File photo) {
        ImagePickerActivity picker = launch();
        // The Uri's path is the temp file's path, so the resolver takes its cursor branch and gets
        // that same path back as the data column.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(media(photo.getPath())));
        return next(picker, MainActivity.class);
    }

    static BackgroundActivity backgroundScreen() throws Exception {
        // A 40×30 green photo, finished without any touch, so the cut-out is the unedited photo.
        MainActivity editor = editor(photo(40, 30, Color.GREEN));
        editor.findViewById(R.id.done).performClick();
        return next(editor, BackgroundActivity.class);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and dispatching through the view reaches
        // its touch listener. Idling the main looper then runs whatever the handlers posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up, as the background screen's touch listeners expect. */
    static void tap(BackgroundActivity screen, int id) {
        touch(screen.findViewById(id), MotionEvent.ACTION_DOWN, 1, 1);
        touch(screen.findViewById(id), MotionEvent.ACTION_UP, 1, 1);
    }

    static void pinch(View view, int action, float spread) {
        // Two pointers with ids 0 and 1: pointer 0 stays at (0, 0) and pointer 1 moves to (spread,
        // 0), so the listener's hypot distance is exactly spread.
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        ids[1].id = 1;
        at[1].x = spread;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Alpha of the photo's pixel under the view point (x, y). */
    static int alphaAt(ImageView view, Bitmap photo, float x, float y) {
        Matrix toBitmap = new Matrix();
        // This mirrors MainActivity.erase, so a view point lands on the same bitmap pixel the
        // brush cleared. The int casts truncate toward zero, and getPixel needs the result inside
        // the bitmap.
        view.getImageMatrix().invert(toBitmap);
        float[] point = { x, y };
        toBitmap.mapPoints(point);
        return Color.alpha(photo.getPixel((int) point[0], (int) point[1]));
    }

    static String mimeType(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read and outMimeType is filled without
        // allocating pixels. The check is therefore on the real encoded format, not the file name.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outMimeType;
    }

    @Test
    public void pickOpensThePhotoInTheEditorAndACancelChangesNothing() throws Exception {
        ImagePickerActivity picker = launch();
        ShadowActivity shadow = shadowOf(picker);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The chooser carries the actual GET_CONTENT request in its EXTRA_INTENT extra.
        Intent content = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(1, request.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", content.getAction() + " " + content.getType());

        // A cancel with null data must start nothing. The OK that follows sends a file Uri, which
        // takes the resolver's file branch.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(40, 30, Color.RED))));
        ImageView shown = next(picker, MainActivity.class).findViewById(R.id.photo);
        // (39, 29) is the bottom-right pixel of the 40×30 photo, so this checks the decoded image
        // has the photo's full size and colour.
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(39, 29));
    }

    @Test
    public void resolverGivesNullWhenTheProviderHasNoDataForTheUri() {
        Context context = RuntimeEnvironment.getApplication();
        // Each of the provider's three failure paths must yield null from getPath rather than a
        // path or an exception.
        for (String failing : new String[] { "/none", "/nodata", "/empty" })
            assertNull(failing, UriPathResolver.getPath(context, media(failing)));
    }

    @Test
    public void brushErasesUnderTheRaisedCircleCrossOnlyShowsItsStrokeAndDoneHandsOn() throws Exception {
        MainActivity editor = editor(photo(100, 100, Color.BLUE));
        ImageView photoView = editor.findViewById(R.id.photo);
        Bitmap photo = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        BrushView brush = editor.findViewById(R.id.brush);
        // Starting 50 below the centre keeps both y and the raised y minus offsetY inside the
        // shown photo, as alphaAt's getPixel needs.
        float x = brush.getWidth() / 2f, y = brush.getHeight() / 2f + 50;

        touch(brush, MotionEvent.ACTION_DOWN, x, y);
        touch(brush, MotionEvent.ACTION_MOVE, x + 5, y);
        assertEquals(x + 5, brush.centerX, 0);
        // In circle mode, the pixel under the raised centre is fully cleared (alpha 0), while the
        // one under the finger stays opaque (255).
        assertEquals(0, alphaAt(photoView, photo, x + 5, y - brush.offsetY));
        assertEquals(255, alphaAt(photoView, photo, x + 5, y));

        ((Spinner) editor.findViewById(R.id.mode)).setSelection(3);
        touch(brush, MotionEvent.ACTION_DOWN, x - 100, y + 40);
        touch(brush, MotionEvent.ACTION_MOVE, x - 20, y + 40);
        // The raised point after this drag is still opaque, so cross mode left the photo
        // untouched.
        assertEquals(255, alphaAt(photoView, photo, x - 20, y + 40 - brush.offsetY));
        Bitmap shown = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
        brush.draw(new Canvas(shown));
        // x - 80 lies on the stroke from x - 100 to x - 20 at the raised height. OR-ing in full
        // alpha compares only the RGB channels of what BrushView drew.
        assertEquals(Color.YELLOW, shown.getPixel((int) x - 80, (int) (y + 40 - brush.offsetY)) | 0xFF000000);

        editor.findViewById(R.id.done).performClick();
        ImageView cutOut = next(editor, BackgroundActivity.class).findViewById(R.id.collageView1);
        // assertSame proves the editor's bitmap object itself reaches the cut-out through the
        // static field.
        assertSame(photo, ((BitmapDrawable) cutOut.getDrawable()).getBitmap());
    }

    @Test
    public void cutOutIsDraggedWithOneFingerAndPinchScaledWithTwo() throws Exception {
        View cutOut = backgroundScreen().findViewById(R.id.collageView1);
        touch(cutOut, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cutOut, MotionEvent.ACTION_MOVE, 25, 40);
        // The drag moves by the raw delta (25 - 10, 40 - 10) = (15, 30).
        assertEquals(15, cutOut.getTranslationX(), 0);
        assertEquals(30, cutOut.getTranslationY(), 0);
        // The action carries pointer index 1 in its index bits, marking a second finger down. The
        // listener records spread 20 and the current scale of 1.
        pinch(cutOut, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20);
        pinch(cutOut, MotionEvent.ACTION_MOVE, 50);
        // The move spreads the fingers to 50, so the scale becomes 1 × 50 / 20 = 2.5.
        assertEquals(2.5f, cutOut.getScaleY(), 0.001);
    }

    @Test
    public void presetFromTheStripBecomesTheBackground() throws Exception {
        BackgroundActivity screen = backgroundScreen();
        tap(screen, R.id.selectBackground);
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.backgroudnContainer)).getChildAt(0);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
        Drawable shown = screen.findViewById(R.id.collageBgView).getBackground();
        // getCreatedFromResId identifies which drawable resource the new background was loaded
        // from.
        assertEquals(R.drawable.background2, shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void galleryPhotoBecomesTheBackground() throws Exception {
        BackgroundActivity screen = backgroundScreen();
        tap(screen, R.id.selectFromGallery);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The gallery request on this screen also uses request code 1.
        assertEquals(1, request.requestCode);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(12, 34, Color.MAGENTA))));
        Bitmap shown = ((BitmapDrawable) screen.findViewById(R.id.collageBgView).getBackground()).getBitmap();
        // (5, 33) lies inside the 12×34 magenta photo, so the background is that decoded photo at
        // its own size.
        assertEquals(Color.MAGENTA, shown.getPixel(5, 33));
    }

    @Test
    public void colourFromTheDialogBecomesTheBackground() throws Exception {
        BackgroundActivity screen = backgroundScreen();
        tap(screen, R.id.color_back);
        // Item 2 of the colour list maps to Color.RED through ColorPickerDialog.COLORS.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        assertEquals(Color.RED, ((ColorDrawable) screen.findViewById(R.id.collageBgView).getBackground()).getColor());
    }

    @Test
    public void saveWritesAJpegScansItAndReturnsToThePicker() throws Exception {
        BackgroundActivity screen = backgroundScreen();
        tap(screen, R.id.save_image);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Background Changer").listFiles();
        // The name must be bg_p- followed by five dash-separated number groups, the third of
        // exactly two digits, then a four-digit group and .jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("bg_p-\\d+-\\d+-\\d\\d-\\d+-\\d+-\\d{4}\\.jpg"));
        assertEquals("image/jpeg", mimeType(saved[0]));
        assertEquals("Image Saved to" + saved[0], ShadowToast.getTextOfLatestToast());
        // The saved path must have been handed to the media scanner, so the gallery can list it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
        // Masking the flags with FLAG_ACTIVITY_CLEAR_TOP and expecting nonzero checks that the
        // return to the picker sets that bit.
        assertNotEquals(0, next(screen, ImagePickerActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void shareWritesTheTemporaryJpegOpensTheChooserAndKeepsTheStrip() throws Exception {
        BackgroundActivity screen = backgroundScreen();
        tap(screen, R.id.share_Image);
        // Sharing always writes the same file name at the external storage root, so each share
        // overwrites the last.
        File shared = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
        assertEquals("image/jpeg", mimeType(shared));
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
        // The send intent's stream extra must be a file Uri for exactly that file.
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(screen, R.id.selectBackground);
        // After sharing, tapping the strip button must still show the preset strip.
        assertTrue(((ViewGroup) screen.findViewById(R.id.backgroudnContainer)).getChildAt(0).isShown());
    }

    @Test
    public void homeReturnsToThePickerAndFinishes() throws Exception {
        BackgroundActivity screen = backgroundScreen();
        screen.findViewById(R.id.btnHome).performClick();
        assertNotEquals(0, next(screen, ImagePickerActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Home must also finish the background screen, not only start the picker.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileNamesAreSanitizedAndUnknownPresetsChangeNothing() throws Exception {
        // Null passes through as null. Colons and slashes become '-' and digits are kept, so
        // "9:5:07/3-9" turns into "9-5-07-3-9".
        assertNull(BackgroundActivity.sanitizeFileName(null));
        assertEquals("9-5-07-3-9", BackgroundActivity.sanitizeFileName("9:5:07/3-9"));
        // A space becomes '_' and '&' becomes '-'.
        assertEquals("a_b-c", BackgroundActivity.sanitizeFileName("a b&c"));

        BackgroundActivity screen = backgroundScreen();
        // Index 7 is the last preset. Then 0 and 8, outside 1..7, must leave that same Drawable
        // object in place.
        screen.applyBackgroundIndex(7);
        Drawable chosen = screen.findViewById(R.id.collageBgView).getBackground();
        screen.applyBackgroundIndex(0);
        screen.applyBackgroundIndex(8);
        assertSame(chosen, screen.findViewById(R.id.collageBgView).getBackground());
    }
}
