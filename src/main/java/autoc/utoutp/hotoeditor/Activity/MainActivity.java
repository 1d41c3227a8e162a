/*
 * Start screen: the Start button opens the system picker for an image, decodes the chosen one into
 * the static selectedBitmap and opens FreeCropActivity. The grid of saved pictures is rebuilt from
 * the save folder on every resume, and a horizontal list shows the more-apps thumbnails from a
 * string-array resource. The privacy button opens WebActivity.
 */
package autoc.utoutp.hotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryAdapter;
import app.gallery.MoreAppAdapter;
import app.model.MoreAppItem;

import autoc.utoutp.hotoeditor.R;

import shared.app.core.config.AppData;
import shared.app.core.helpers.ActivityDecorator;
import shared.app.core.helpers.ActivityTracker;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The start screen: Start picks a photo for the crop screen, My pictures lists the saved ones, and
 * the privacy policy opens in WebActivity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The picture being worked on, handed from screen to screen.
     */
    public static Bitmap selectedBitmap;
    /**
     * onActivityResult matches this code to tell the picker's result from any other.
     */
    public int pickRequestCode = 1;
    GridView galleryGrid;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_privacy).setOnClickListener(this);
        galleryGrid = findViewById(R.id.grid_gallery);

        // There is one MoreAppItem per entry of the string array, in order; an empty array gives
        // an empty row.
        ArrayList<MoreAppItem> moreApps = new ArrayList<>();
        for (String imageUrl : getResources().getStringArray(R.array.more_app_images)) {
            moreApps.add(new MoreAppItem(imageUrl));
        }
        RecyclerView moreAppList = findViewById(R.id.rv_more_apps);
        moreAppList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        moreAppList.setAdapter(new MoreAppAdapter(this, moreApps));

        // Both are constructed only for their effects: the decorator makes the window full screen
        // and the tracker writes a log line. Neither object is kept.
        new ActivityDecorator(this);
        new ActivityTracker(this);
    }

    /**
     * Read again each time the screen shows, so a picture saved meanwhile appears.
     */
    @Override
    public void onResume() {
        super.onResume();
        galleryGrid.setAdapter(new GalleryAdapter(this, savedPictures()));
    }

    /**
     * The pictures that ImageEdit.saveBitmap wrote, newest first (their names are their times).
     */
    public ArrayList<String> savedPictures() {
        File folder = new File(Environment.getExternalStorageDirectory(), AppData.folderName);
        // listFiles returns null when the folder does not exist or cannot be read, and the null
        // check below turns that into an empty list.
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".jpeg");
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            // File compares by path name, so reverseOrder sorts names in descending order, e.g.
            // b.jpeg before a.jpeg.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, pickRequestCode);
        } else if (view.getId() == R.id.btn_privacy) {
            startActivity(new Intent(this, WebActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a result other than RESULT_OK and leaves the screen as it is.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            try {
                // selectedBitmap is set before the next screen starts, so it is in place when that
                // screen opens. openInputStream throws FileNotFoundException, an IOException, when
                // the picked Uri cannot be opened; then only the stack trace is printed and no
                // screen starts.
                selectedBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, FreeCropActivity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
