// Stand-in for MultipleImagesSelector (com.zfdang.multiple-images-selector), which no registry here serves: only the members this app calls.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lets the user tick images and answers their paths.
 * Lists the paths given in "selector_initial_selected_list" (ticked) and the image files (jpg, jpeg, png) of at least
 * "selector_min_image_size" bytes under the external Pictures dir and the app's own external Pictures dir; at most
 * "selector_max_image_number" can be ticked. "完成" answers RESULT_OK with the ticked paths in "selector_results".
 * "selector_show_camera" is read by the real library to add a camera entry; this stand-in has none.
 */
public class ImagesSelectorActivity extends Activity {
    private static final String MAX_NUMBER = "selector_max_image_number";
    private static final String MIN_SIZE = "selector_min_image_size";
    private static final String INITIAL_SELECTED = "selector_initial_selected_list";
    private static final String RESULTS = "selector_results";

    private final ArrayList<String> mPaths = new ArrayList<>();
    private ListView mListView;
    private Button mDoneButton;
    private int mMaxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxNumber = intent.getIntExtra(MAX_NUMBER, 9);
        long minSize = intent.getIntExtra(MIN_SIZE, 0);
        ArrayList<String> initial = intent.getStringArrayListExtra(INITIAL_SELECTED);
        if (initial != null) {
            mPaths.addAll(initial);
        }
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), minSize);
        addImages(getExternalFilesDir(Environment.DIRECTORY_PICTURES), minSize);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
        for (int i = 0; initial != null && i < initial.size(); i++) {
            mListView.setItemChecked(i, true);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListView.getCheckedItemCount() > mMaxNumber) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(ImagesSelectorActivity.this, "最多只能选择" + mMaxNumber + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateDoneButton();
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra(RESULTS, selectedPaths());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(mDoneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateDoneButton();
    }

    /** Adds the image files under dir (and its sub dirs) that are not listed yet. */
    private void addImages(File dir, long minSize) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                addImages(file, minSize);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && file.length() >= minSize && !mPaths.contains(file.getAbsolutePath())) {
                mPaths.add(file.getAbsolutePath());
            }
        }
    }

    private ArrayList<String> selectedPaths() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mPaths.size(); i++) {
            if (checked.get(i)) {
                selected.add(mPaths.get(i));
            }
        }
        return selected;
    }

    private void updateDoneButton() {
        mDoneButton.setText("完成(" + mListView.getCheckedItemCount() + "/" + mMaxNumber + ")");
    }
}
