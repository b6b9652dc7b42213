/*
 * View contract for an image-picking grid. It receives the chosen path list with its cap, handles
 * first-picture and other-picture changes, removal, and camera and storage permission failures,
 * and launches activities for a result. Unlike most views here it does not extend IBaseView, so it
 * declares its own showError and getContext.
 */
package com.ixrovik.thetime.mvp.view;

import android.content.Context;
import android.content.Intent;

import com.ixrovik.thetime.mvp.model.Image;

import java.util.ArrayList;

public interface IChooseImageListView {

    void getImageList(ArrayList<String> list,int maxImgCount);

    void setCircleImg(String local);

    void changeFirstPic();

    void changeOtherPic();

    void setFirstImgPath(String imgPath);

    void removeImg(Image img);

    void chooseImg();


    int getNumColumns();


    void showError(String msg);

    void openCameraPermissionFail();

    void openWriteExternalStorageFail();

    void goActivityForResult(Intent intent, int code);

    Context getContext();
}
