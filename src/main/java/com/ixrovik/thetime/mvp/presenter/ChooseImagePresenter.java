/*
 * Drives picking an image from the camera or the album. showHeaderPop shows the view's header
 * layout as a bottom popup and dims the host window to half opacity; the camera, album and cancel
 * handlers restore full opacity and dismiss it. The camera and album choices go through
 * choicePhoto, which records the source, checks camera and storage permissions on Android M and
 * later, and then either starts ChoicePicActivity for a result or requests the permissions with
 * the view's permission code. The started activity receives the source and the zoom flag as
 * extras.
 */
package com.ixrovik.thetime.mvp.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixrovik.thetime.ChoicePicActivity;
import com.ixrovik.thetime.mvp.view.IChooseImageView;

public class ChooseImagePresenter {
    private IChooseImageView iChooseImageView;
    /**
     * Holds the popup only while it is shown; the dismiss listener sets it back to null.
     */
    private PopupWindow menuWindow;
    /**
     * Last source chosen by choicePhoto, true for camera. It is set before the permission check,
     * so it keeps the choice even when permissions are requested and no activity starts yet.
     */
    private boolean fromCamra;
    public static final int CHOOSE_HEAD=1001;//选择头像
    /**
     * Sent as the "need_zoom" extra by the two-argument openCamra; defaults to true.
     */
    private boolean needZoom=true;

    public ChooseImagePresenter(IChooseImageView iChooseImageView) {
        this.iChooseImageView = iChooseImageView;
    }

    /**
     * 设置是否需要缩放
     * @param needZoom
     */
    public void setNeedZoom(boolean needZoom){
        this.needZoom=needZoom;
    }
    /**
     * 显示popup
     */
    public void showHeaderPop() {
        menuWindow = new PopupWindow(iChooseImageView.getHeaderView(), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        menuWindow.setFocusable(true);
        // A focusable popup with a background drawable can also be closed by the back key or an
        // outside touch, and that path still restores opacity through the dismiss listener.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());

        // Dims the whole host window to 0.5 alpha while the popup is open; both the dismiss
        // listener and hideView set it back to 1.
        WindowManager.LayoutParams lp = iChooseImageView.getWindow().getAttributes();
        lp.alpha = 0.5f;
        iChooseImageView.getWindow().setAttributes(lp);

        menuWindow.showAtLocation(iChooseImageView.getHeaderView(), Gravity.BOTTOM, 0, 0);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = iChooseImageView.getWindow().getAttributes();
                lp.alpha = 1f;
                iChooseImageView.getWindow().setAttributes(lp);
                // Cleared so that a later showHeaderPop builds a fresh popup.
                menuWindow = null;
            }
        });
    }

    /**
     * Always returns CHOOSE_HEAD (1001) for both camera and album, so the result handler can tell
     * them apart only through getFromCamra.
     */
    public int getRequestCode() {
        return CHOOSE_HEAD;
    }

    public void clickCamera() {
        choicePhoto(true, getRequestCode());
        hideView();
    }

    public void clickAlbum() {
        choicePhoto(false, getRequestCode());
        hideView();
    }

    public void cancelUpdateHeader() {
        hideView();
    }

    /**
     * Restores full window opacity and then dismisses. The dismissal also fires the listener,
     * which sets alpha again and clears menuWindow, so this expects a popup to be showing.
     */
    private void hideView() {
        WindowManager.LayoutParams lp = iChooseImageView.getWindow().getAttributes();
        lp.alpha = 1f;
        iChooseImageView.getWindow().setAttributes(lp);
        menuWindow.dismiss();
    }
    /**
     * Uses the presenter's needZoom field; the three-argument overload takes the flag per call and
     * ignores the field.
     */
    public void openCamra(boolean isCamra, int requestCode) {
        Intent intent=new Intent(iChooseImageView.getContext(), ChoicePicActivity.class);
        intent.putExtra("from_camra",isCamra);
        intent.putExtra("need_zoom",needZoom);
        iChooseImageView.goActivityForResult(intent,requestCode);
    }
    public void openCamra(boolean isCamra,boolean needZoom, int requestCode) {
        Intent intent=new Intent(iChooseImageView.getContext(), ChoicePicActivity.class);
        intent.putExtra("from_camra",isCamra);
        intent.putExtra("need_zoom",needZoom);
        iChooseImageView.goActivityForResult(intent,requestCode);
    }
    public boolean getFromCamra(){
        return fromCamra;
    }

    /**
     * @param type        true相机 ,false相册
     * @param requestCode 请求code
     */
    private void choicePhoto(boolean type, int requestCode) {
        fromCamra = type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限
            if (ContextCompat.checkSelfPermission(iChooseImageView.getContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(iChooseImageView.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //跳转界面传递type
                openCamra(type,requestCode);
            } else {
                //申请权限
                ActivityCompat.requestPermissions((Activity) iChooseImageView.getContext(),
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        iChooseImageView.getCameraPermissionCode());
            }
        } else {
            openCamra(type,requestCode);
        }
    }
}
