/*
 * Opens a chooser for any image through GET_CONTENT under request code 1. When that request
 * returns OK, it resolves the returned Uri to a file path with UriPathResolver and starts
 * MainActivity with the path in EXTRA_PATH. A cancelled result starts nothing.
 */
package com.calvatec.autochangerbackground.chooser.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvatec.autochangerbackground.R;
import com.calvatec.autochangerbackground.UriPathResolver;
import com.calvatec.autochangerbackground.backgrounderaser.editor.MainActivity;

/**
 * The start screen: picks a photo from the gallery and opens it in the editor. Home and save
 * return here.
 */
public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        findViewById(R.id.pickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                // The request code 1 here must match the check in onActivityResult.
                startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checking the result code first keeps a cancel, which may carry null data, from reaching
        // data.getData().
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra(MainActivity.EXTRA_PATH, UriPathResolver.getPath(this, data.getData()));
            startActivity(i);
        }
    }
}
