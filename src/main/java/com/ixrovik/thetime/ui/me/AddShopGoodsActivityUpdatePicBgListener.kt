/*
 * Receives an upload token for the shop goods background picture, then uploads the picked file to
 * Qiniu storage through the given UploadManager while a loading dialog is shown. On HTTP 200 it
 * stores the public URL in activity.picBgUrl and asks the activity's image presenter to refresh.
 * Any other status, or an unsuccessful token reply, shows a toast.
 */
package com.ixrovik.thetime.ui.me

import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.ImageBean
import com.ixrovik.thetime.utils.Utils
import com.ixrovik.thetime.widget.LoadingDialog

import java.io.File

import org.jetbrains.anko.toast

class AddShopGoodsActivityUpdatePicBgListener(private val activity: AddShopGoodsActivity, private val uploadManager: UploadManager) : ProgressSubscriber.SubscriberOnNextListener<BaseModel<ImageBean>> {
    override fun onNext(t: BaseModel<ImageBean>?) {
        if (t!!.isSuccess) {
            val dialog = LoadingDialog(activity)
            dialog.show()
            val file = File(activity.picBg)
            // The object key comes from Utils.uploadImgName with type 3 and the file.
            val path = Utils.uploadImgName(3, file)
            uploadManager.put(file, path, t.data.token, UpCompletionHandler { key, info, response ->
                if (info.statusCode == 200) {
                    dialog.dismiss()
                    // The URL is built from the key the upload callback returns, not from the path
                    // that was requested.
                    activity.picBgUrl = "http://images.example/" + key
                    activity.chooseImageListPresenter!!.updateImage()
                } else {
                    activity.toast("图片上传失败、请稍后再试")
                    dialog.dismiss()
                }
            }, UploadOptions(null, null, false, null, null))
        } else {
            activity.toast(t.msg)
        }
    }

    /**
     * Token request errors are ignored, so no upload starts and no message appears.
     */
    override fun onError(throwable: Throwable?) {

    }
}
