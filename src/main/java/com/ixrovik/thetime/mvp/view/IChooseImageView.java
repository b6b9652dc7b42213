/*
 * Exposes what an image chooser needs: the camera permission request code, header view, window,
 * context and a way to launch activities for a result.
 */
package com.ixrovik.thetime.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

public interface IChooseImageView {

    int getCameraPermissionCode();

    View getHeaderView();

    void goActivityForResult(Intent intent,int code);

    Context getContext();

    Window getWindow();
}
