/*
 * Lets the user place the image held in MainActivity.resultBitmap over a new background and then
 * save or share the combined picture. The image sits in a CollageView with its own touch listener.
 * Behind it, backgroundView is changed in three ways, each replacing the last: a preset index, a
 * color, or a gallery image returned to onActivityResult. Save and share both detach
 * containerLayout from finalImageLayout, capture that layout with captureView and write it as
 * JPEG. Share then reattaches the container, while save moves on to ImagePickerActivity.
 */
package com.calvatec.autochangerbackground.backgrounderaser.editor;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvatec.autochangerbackground.BackgroundImageLoader;
import com.calvatec.autochangerbackground.R;
import com.calvatec.autochangerbackground.UriPathResolver;
import com.calvatec.autochangerbackground.chooser.editor.ImagePickerActivity;
import com.calvatec.autochangerbackground.collage.CollageTouchListener;
import com.calvatec.autochangerbackground.collage.CollageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * The two listener interfaces supply applyBackgroundColor and applyBackgroundIndex, the entry
 * points through which a chosen color or preset reaches backgroundView.
 */
public class BackgroundActivity extends Activity
        implements ColorPickerDialog.ColorPickerListener, BackgroundFragment.BackgroundSelectListener{
    /**
     * Filesystem path resolved from the last gallery pick; it is set in onActivityResult and
     * handed to imageLoader.
     */
    String selectedImagePath;
    CollageView collageView;
    /**
     * The layout that is captured for saving and sharing, so everything drawn inside it ends up in
     * the output image; containerLayout is a direct child of it, which is why removeView can take
     * the container out.
     */
    RelativeLayout finalImageLayout;

    ImageButton selectBackgroundButton, saveButton, shareButton;
    ImageButton selectFromGalleryButton, colorButton,homeButton;
    ImageView backgroundView;
    BackgroundImageLoader imageLoader;
    /**
     * Hosts BackgroundFragment; it is taken out of finalImageLayout before each capture so the
     * preset strip is not in the picture.
     */
    FrameLayout containerLayout;

    /**
     * Replaces '/', ':' and '&' with '-' and spaces with '_' so the timestamped name is one file
     * name rather than a nested path; null is returned unchanged. With hour 9, minute 5 and second
     * 7, the time part '9:5:07' becomes '9-5-07', and the '/' before the date part also becomes
     * '-'.
     */
    public static String sanitizeFileName(String name) {
            if (name == null)
                    return name;
            name = name.replace("/", "-");
            name = name.replace(" ", "_");
            name = name.replace(":", "-");
            name = name.replace("&", "-");
            return name;
    }

    /**
     * Renders v at its current size into a new ARGB_8888 bitmap by drawing it onto a canvas over
     * that bitmap, so the result shows the view and its children as laid out now. The view needs a
     * nonzero width and height, since Bitmap.createBitmap throws IllegalArgumentException for a
     * zero size, as before layout.
     */
    protected Bitmap captureView(View v) {
            Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                            Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenshot);
            v.draw(c);
            return screenshot;
    }

    @Override
    public void applyBackgroundColor(int color) {
        // Replaces any preset or gallery background with a plain color; unlike
        // applyBackgroundIndex, the view's image bitmap is not cleared here.
        backgroundView.setBackgroundColor(color);
    }

    /**
     * Writes the bitmap as JPEG at quality 90 into a "Background Changer" folder under external
     * storage, named from the current time. It then toasts the path and asks the media scanner to
     * index the file so it shows in gallery apps. Any exception, including a failed open, is only
     * printed, and no toast tells the user.
     */
    public void saveBitmapToGallery(Bitmap myBitmap) {


            File extDir = new File(
                            Environment.getExternalStorageDirectory(), File.separator
                            + "Background Changer");

            // mkdirs returns false when the folder already exists; the result is not checked, so a
            // folder that cannot be made shows up later as an exception from FileOutputStream.
            extDir.mkdirs();

            File file;
            String fileName;
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so one is added to get the usual month number.
            int month = 1 + c.get(Calendar.MONTH);
            String mon = "" + month;
            String day = "" + c.get(Calendar.DATE);
            String year = "" + c.get(Calendar.YEAR);
            String hour = "" + c.get(Calendar.HOUR_OF_DAY);
            String min = "" + c.get(Calendar.MINUTE);
            int sec1 = c.get(Calendar.SECOND);
            String sec = "" + sec1;
            // Only seconds are zero-padded; hour, minute, day and month keep a single digit below
            // 10, so minute 5 appears as '5', not '05'.
            if (sec1 < 10)
                    sec = "0" + sec1;
            // create file
            String allSubName = "" + hour + ":" + min + ":" + sec + "/" + mon + "-"
                            + day + "-" + year + "";
            fileName = "bg_p-" + allSubName + ".jpg";
            fileName = sanitizeFileName(fileName);
            file = new File(extDir, fileName);

            // Names repeat only within the same second, and the older file is then replaced.
            if (file.exists()) {
                    file.delete();
            }


            FileOutputStream out = null;
            try {
                    out = new FileOutputStream(file);

                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                    // Writing the bitmap to the output stream
                    out.flush();
                    out.close();
                    String filePath = file.toString();
                    Toast.makeText(getApplicationContext(),
                                    "Image Saved to" + filePath, Toast.LENGTH_LONG).show();
                    // Registers the new file with the media store so gallery apps can list it
                    // right away.
                    MediaScannerConnection.scanFile(this,
                                    new String[] { filePath },
                                    new String[] { "image/jpeg" }, null);

            } catch (Exception e) {
                    e.printStackTrace();
            }

    }

    @Override
    public void applyBackgroundIndex(int index) {
        // Maps preset positions 1 to 7 to the drawables background and background1 through
        // background6; index 3, for example, shows background2. Each case first clears the image
        // bitmap so it does not cover the new background drawable. Any other index leaves the
        // background unchanged.
        switch (index){
            case 1:
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.background);
                break;

            case 2:
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.background1);
                break;

            case 3:
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.background2);
                break;
            case 4:
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.background3);
                break;

            case 5:
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.background4);
                break;

            case 6:
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.background5);
                break;

            case 7:
                backgroundView.setImageBitmap(null);
                backgroundView.setBackgroundResource(R.drawable.background6);

        }
    }

    public void shareCollage(){ Bitmap bitmap = captureView(finalImageLayout);
        Intent imageShare1 = new Intent(Intent.ACTION_SEND);
        imageShare1.setType("image/jpeg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f =  new File(Environment.getExternalStorageDirectory()
                + File.separator + "temporary_file.jpg");
        try {
            // createNewFile does nothing if the file exists, and FileOutputStream truncates it, so
            // each share overwrites the previous temporary image. If the write fails, a toast says
            // so and the chooser does not open.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Share failed", Toast.LENGTH_LONG).show();
            return;
        }
        imageShare1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        startActivity(Intent.createChooser(imageShare1, "Share Image"));}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one the gallery button uses; other request codes and cancelled
        // picks are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                selectedImagePath = UriPathResolver.getPath(this, data.getData());
                // View.setBackground exists only from API 16, so on older devices a picked image
                // is resolved but never shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    Bitmap bitmap = imageLoader.loadBitmap(selectedImagePath);
                    Drawable d = new BitmapDrawable(getResources(), bitmap);
                    backgroundView.setBackground(d);
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which throws if the order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_background);

        // an empty VM policy lets file:// URIs be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        collageView = findViewById(R.id.collageView1);
        // Reads the static MainActivity.resultBitmap once, when this screen is created.
        collageView.setImageBitmap(MainActivity.resultBitmap);

        selectBackgroundButton = findViewById(R.id.selectBackground);
        selectFromGalleryButton = findViewById(R.id.selectFromGallery);
        saveButton = findViewById(R.id.save_image);
        shareButton = findViewById(R.id.share_Image);
        backgroundView = findViewById(R.id.collageBgView);
        colorButton = findViewById(R.id.color_back);
        finalImageLayout= findViewById(R.id.finalImage);
        containerLayout=findViewById(R.id.backgroudnContainer);
        homeButton=findViewById(R.id.btnHome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BackgroundActivity.this, ImagePickerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                BackgroundActivity.this.finish();
            }
        });

        imageLoader=new BackgroundImageLoader();


        // Each button listener here dims its button to 0.55 alpha on press, then restores it and
        // acts on release; returning false lets the button's own touch handling run too.
        selectBackgroundButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        selectBackgroundButton.setAlpha(0.55f);
                        break;
                    case MotionEvent.ACTION_UP:
                        selectBackgroundButton.setAlpha(1.0f);
                        FragmentTransaction transaction=getFragmentManager().beginTransaction();
                        // Uses add with addToBackStack, so Back takes the strip away again; each
                        // release adds another fragment on top of any already shown.
                        transaction.add(R.id.backgroudnContainer,new BackgroundFragment());
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;

                }
                return false;
            }
        });

        selectFromGalleryButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        selectFromGalleryButton.setAlpha(0.55f);

                        break;
                    case MotionEvent.ACTION_UP:
                        selectFromGalleryButton.setAlpha(1.0f);
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 1 ties the result to the branch in onActivityResult.
                        startActivityForResult(
                                Intent.createChooser(i, "Select Picture"), 1);
                        break;

                }
                return false;
            }
        });

        colorButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        colorButton.setAlpha(0.55f);
                        break;
                    case MotionEvent.ACTION_UP:
                        colorButton.setAlpha(1.0f);
                        ColorPickerDialog colorPickerDialog=new ColorPickerDialog();
                        colorPickerDialog.show(getFragmentManager(),"Color Fragment");
                        break;

                }
                return false;
            }
        });
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The container is removed before the capture and, unlike on the share
                        // path, not put back, since this path goes on to ImagePickerActivity.
                        finalImageLayout.removeView(containerLayout);
                        saveBitmapToGallery(captureView(finalImageLayout));
                        Intent i=new Intent(BackgroundActivity.this,ImagePickerActivity.class);
                        // CLEAR_TOP closes every activity above an ImagePickerActivity already in
                        // the task, this one included.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        break;

                }
                return false;
            }
        });

        shareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        finalImageLayout.removeView(containerLayout);
                        shareCollage();
                        // The user stays on this screen, so the strip's container goes back.
                        finalImageLayout.addView(containerLayout);
                        break;

                }
                return false;
            }
        });


        // Returning true consumes every touch on the background view, so its presses go no further
        // up the view hierarchy.
        findViewById(R.id.collageBgView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        collageView.setOnTouchListener(new CollageTouchListener());


    }
}
