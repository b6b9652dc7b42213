// Stand-in for MultipleImagesSelector (com.zfdang.multiple-images-selector), which no registry here serves: only the members this app calls.
package com.zfdang.multiple_images_selector.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Creates an empty .jpg file for the camera to write into: in the app's external Pictures dir
     * (which ImagesSelectorActivity lists), or in the cache dir when there is no external storage.
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        String name = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + "_";
        return File.createTempFile(name, ".jpg", dir);
    }
}
