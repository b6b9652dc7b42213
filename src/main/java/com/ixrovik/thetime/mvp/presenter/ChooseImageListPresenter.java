/*
 * Manages an editable image grid: the entries to show, the adapter that draws them, camera capture
 * and the upload of picked images. mData backs the adapter and mixes server images copied from
 * forNetData, picked local files (type 1) and a trailing add button (type 0), which is re-added
 * only while fewer than maxImgSize entries exist. The view feeds selections back through
 * setImgList or addImg, and each change rebuilds mData and notifies the adapter once it exists.
 * updateImage fetches an upload token, uploads each type 1 file and hands the comma-joined URLs to
 * setCircleImg.
 */
package com.ixrovik.thetime.mvp.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.ixrovik.thetime.constants.Constants;
import com.ixrovik.thetime.R;
import com.ixrovik.thetime.http.HttpMethods;
import com.ixrovik.thetime.http.ProgressSubscriber;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.Image;
import com.ixrovik.thetime.mvp.model.ImageBean;
import com.ixrovik.thetime.mvp.view.IChooseImageListView;
import com.ixrovik.thetime.utils.GlideUtils;
import com.ixrovik.thetime.utils.Utils;
import com.ixrovik.thetime.widget.LoadingDialog;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zfdang.multiple_images_selector.utilities.FileUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

public class ChooseImageListPresenter {

    /**
     * Backing list of the adapter; initAdapter passes this same instance, so it is changed in
     * place and never reassigned.
     */
    private ArrayList<Image> mData = new ArrayList<>();
    /**
     * Images supplied by setNetImg; setImgList(ArrayList) puts them back at the front each time it
     * rebuilds mData.
     */
    private ArrayList<Image> forNetData = new ArrayList<>();
    private CommonAdapter<Image> commonAdapter;
    private IChooseImageListView iChooseImageListView;
    /**
     * Upper bound on grid entries; with the default 9, an add button is re-added only while fewer
     * than 9 entries exist.
     */
    private int maxImgSize = 9;
    private final RxPermissions rxPermissions;
    /**
     * Reset on each clickCamera call; the camera opens only after both flags become true.
     */
    private boolean camera, writeExternalStorage;
    /**
     * Request code for the capture intent; getRequestCode exposes it so the view can match the
     * result.
     */
    private static final int CAMERA_PREVIEW_IMG_CODE = 694;
    private String img, circleImg;
    /**
     * File the camera writes to; openCamra creates it and getTempImageFile exposes it.
     */
    public File mTempImageFile;
    /**
     * Entries still pending in updateImage; shared with the upload callbacks, which decrement it.
     */
    private int count;
    /**
     * Drawable for the add button; -1 means rebuilds call setAddImage(), which uses
     * R.mipmap.iv_add.
     */
    private int res = -1;

    public ChooseImageListPresenter(IChooseImageListView iChooseImageListView) {
        this.iChooseImageListView = iChooseImageListView;
        // RxPermissions needs an Activity, so the view's context must be one or this cast throws
        // ClassCastException.
        rxPermissions = new RxPermissions((Activity) iChooseImageListView.getContext());
    }


    /**
     * Item layout used by initAdapter; it must contain R.id.iv and R.id.iv_delete, and
     * setItemViewLayout only has an effect before initAdapter runs.
     */
    private int itemLayout = R.layout.item_published_grida;

    public void setItemViewLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * Appends an add button with the default drawable without changing res.
     */
    public void setAddImage() {
        Image image = new Image();
        image.type = 0;
        image.res = R.mipmap.iv_add;
        mData.add(image);
        if (commonAdapter != null)
            commonAdapter.notifyDataSetChanged();
    }

    /**
     * Like setAddImage() but stores res, so later rebuilds in both setImgList methods reuse this
     * drawable.
     */
    public void setAddImage(int res) {
        this.res = res;
        Image image = new Image();
        image.type = 0;
        image.res = res;
        mData.add(image);
        if (commonAdapter != null)
            commonAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the grid with server images and records them in forNetData; no add button is
     * appended and the adapter is not notified here.
     */
    public void setNetImg(ArrayList<Image> list, int res) {
        mData.clear();
        forNetData.clear();
        this.res = res;
        forNetData.addAll(list);
        mData.addAll(forNetData);

    }

    public void setMaxImgSize(int maxImgSize) {
        this.maxImgSize = maxImgSize;
    }


    public GridLayoutManager initManager() {
        return new GridLayoutManager(iChooseImageListView.getContext(), iChooseImageListView.getNumColumns());
    }

    public CommonAdapter<Image> initAdapter() {
        commonAdapter = new CommonAdapter<Image>(iChooseImageListView.getContext(), itemLayout, mData) {
            @Override
            protected void convert(ViewHolder holder, Image image, final int position) {
                ImageView imageView = holder.getView(R.id.iv);
                // Type 0 entries draw res and hide the delete icon; every other type loads path
                // and shows it.
                if (image.type == 0) {
                    GlideUtils.getInstance().initImage(iChooseImageListView.getContext(), image.res, imageView);
                    holder.setVisible(R.id.iv_delete, false);
                } else {
                    GlideUtils.getInstance().initImage(iChooseImageListView.getContext(), image.path, imageView);
                    holder.setVisible(R.id.iv_delete, true);
                }
                // Tapping the add button asks the view to pick images; tapping an image opens the
                // viewer at its adapter position.
                holder.setOnClickListener(R.id.iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (image.type == 0) {
                            iChooseImageListView.chooseImg();
                        } else {
                            seeImg(position);
                        }
                    }
                });

                // Removal is handed to the view; mData is not changed here.
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iChooseImageListView.removeImg(image);
                    }
                });

            }
        };
        return commonAdapter;
    }

    /**
     * Collects the paths of all non-add entries in order, so the position lines up when the add
     * button is last, as setAddImage places it. Example: entries [a, b, add] and a tap on b at
     * position 1 give the list [a, b] and index 1.
     */
    private void seeImg(int position) {
        ArrayList<String> list = new ArrayList<>();
        for (Image image : mData) {
            if (image.type != 0)
                list.add(image.path);
        }
        iChooseImageListView.getImageList(list, position);
    }

    /**
     * Rebuilds the grid from a fresh selection: server images first, then each path as a type 1
     * entry, then an add button if room remains. Example: 2 server images and 6 paths with
     * maxImgSize 9 give 8 entries plus an add button, while 7 paths give 9 entries and no add
     * button.
     */
    public void setImgList(ArrayList<String> selectImages) {
        mData.clear();
        if (forNetData != null && forNetData.size() != 0)
            mData.addAll(forNetData);
        for (String str : selectImages) {
            Image image = new Image();
            image.type = 1;
            image.path = str;
            mData.add(image);
        }

        // setAddImage notifies the adapter itself, so only the full branch notifies here.
        if (mData.size() < maxImgSize) {
            if (res != -1) {
                setAddImage(res);
            } else {
                setAddImage();
            }

        } else {
            if (commonAdapter != null)
                commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests camera and storage permissions; RxPermissions emits one result per permission, and
     * each denial is reported to the view separately.
     */
    public void clickCamera() {
        camera = false;
        writeExternalStorage = false;
        rxPermissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if (permission.name.equals(Manifest.permission.CAMERA)) {
                            if (permission.granted)
                                camera = true;
                            else
                                iChooseImageListView.openCameraPermissionFail();
                        }
                        if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (permission.granted)
                                writeExternalStorage = true;
                            else
                                iChooseImageListView.openWriteExternalStorageFail();
                        }
                        // Checked after every emission, so the camera opens once, after whichever
                        // grant arrives last.
                        if (camera && writeExternalStorage) {
                            openCamra(true, CAMERA_PREVIEW_IMG_CODE);
                        }

                    }
                });
    }

    public void openCamra(boolean flag, int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // resolveActivity returns null when no installed app handles image capture, which leads to
        // the camera error message.
        if (cameraIntent.resolveActivity(iChooseImageListView.getContext().getPackageManager()) != null) {
            try {
                // On IOException the field keeps its earlier value, and the exists check below
                // decides whether to go on.
                mTempImageFile = FileUtils.createTmpFile(iChooseImageListView.getContext());
            } catch (IOException e) {
                // Error occurred while creating the File
            }
            if (mTempImageFile != null && mTempImageFile.exists()) {
                // Before Android N a file Uri can be passed directly. From N on, exposing one to
                // another app throws FileUriExposedException, so a content Uri from FileProvider
                // is used, and its authority must match the provider declared in the manifest.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                } else {
                    Uri uri = FileProvider.getUriForFile(iChooseImageListView.getContext(),
                            "com.ixrovik.thetime.fileprovider", mTempImageFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                iChooseImageListView.goActivityForResult(cameraIntent, requestCode);
            } else {
                iChooseImageListView.showError("图片错误");
            }
        } else {
            iChooseImageListView.showError("无法启动相机!");
        }
    }

    public int getRequestCode() {
        return CAMERA_PREVIEW_IMG_CODE;
    }

    public File getTempImageFile() {
        return mTempImageFile;
    }

    /**
     * Inserts a captured image at the front and cuts the list to maxImgSize from the end. Example:
     * 8 images plus add with max 9 grow to 10 entries, the first 9 are kept, and the add button is
     * dropped.
     */
    public void addImg(String path) {
        Image image = new Image();
        image.type = 1;
        image.path = path;
        mData.add(0, image);
        if (mData.size() > maxImgSize) {
            // subList is a view backed by mData, so it is copied into listA before mData.clear();
            // clearing first would empty the view as well.
            List<Image> list = mData.subList(0, maxImgSize);
            ArrayList<Image> listA = new ArrayList<>();
            listA.addAll(list);
            mData.clear();
            mData.addAll(listA);
        }
        if (commonAdapter != null)
            commonAdapter.notifyDataSetChanged();

    }

    public void getFirstPic() {
    }

    public void getOtherPic() {

    }

    /**
     * Returns the live backing list, so changes by the caller reach the adapter on its next
     * refresh.
     */
    public ArrayList<Image> getImgList() {
        return mData;
    }

    /**
     * Requests an upload token, then uploads each type 1 image under a name from
     * Utils.uploadImgName and builds a comma-separated URL string for setCircleImg. count starts
     * at mData.size() and drops once for each skipped entry in the loop and once for each
     * successful upload callback.
     */
    public void updateImage() {
        UploadManager uploadManager = new UploadManager(Constants.QINIU);

        HttpMethods.Companion.getInstance().getUpToken(new ProgressSubscriber<>(iChooseImageListView.getContext(), new ProgressSubscriber.SubscriberOnNextListener<BaseModel<ImageBean>>() {
            @Override
            public void onNext(BaseModel<ImageBean> model) {
                if (model.isSuccess()) {
                    final LoadingDialog loadingDialog = new LoadingDialog(iChooseImageListView.getContext());
                    loadingDialog.show();
                    // 每处理完一张图片计数减一，归零时全部上传完成
                    count = mData.size();
                    // StringBuffer, because the upload callbacks append to it; each URL is
                    // followed by a comma.
                    final StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < mData.size(); i++) {
                        final Image image = mData.get(i);
                        if (image.type == 1) {
                            File file = new File(image.path);
                            final String imageFileName = Utils.uploadImgName(2, file);
                            uploadManager.put(file, imageFileName, model.data.token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            // Only status 200 counts as success; any other status
                                            // dismisses the dialog and shows an error without
                                            // decrementing count, so setCircleImg is not called
                                            // for this batch.
                                            if (info.statusCode == 200) {
                                                String url = "http://imagecdn.example/" + key;
                                                stringBuffer.append(url + ",");
                                                count--;
                                                if (count == 0) {
                                                    loadingDialog.dismiss();
                                                    // Trims the trailing comma. Example: two uploads
                                                    // leave "u1,u2," and setCircleImg receives "u1,u2".
                                                    iChooseImageListView.setCircleImg(stringBuffer.toString().substring(0, stringBuffer.length() - 1));
                                                }
                                            } else {
                                                loadingDialog.dismiss();
                                                iChooseImageListView.showError("图片上传失败，请重试");
                                            }
                                        }
                                    }, new UploadOptions(null, null, false,
                                            null, null));

                        } else {
                            count--;
                        }
                    }
                    // Covers a loop that found nothing to upload, such as only an add button;
                    // setCircleImg then receives the empty buffer.
                    if (count == 0) {
                        loadingDialog.dismiss();
                        iChooseImageListView.setCircleImg(stringBuffer.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }, false));
    }

    /**
     * Removes one entry. It first strips the add button, then removes the image itself, also from
     * forNetData when its type is 2, and then re-adds an add button if there is room. Image does
     * not override equals, so removal matches by identity. Example: [a, b, add] with max 9,
     * removing a, gives [b] and then [b, add].
     */
    public void setImgList(Image image) {
        int r = -1;
        for (int i = 0; i < mData.size(); i++) {
            // Keeps the last matching index, so at most one type 0 entry is removed.
            if (mData.get(i).type == 0) r = i;
        }
        if (r != -1)
            mData.remove(r);
        mData.remove(image);
        if (image.type == 2) forNetData.remove(image);
        if (mData.size() < maxImgSize) {
            if (res != -1) {
                setAddImage(res);
            } else {
                setAddImage();
            }
        } else {
            if (commonAdapter != null)
                commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the grid without notifying the adapter or clearing forNetData.
     */
    public void cleanImgList() {
        mData.clear();
    }
}
