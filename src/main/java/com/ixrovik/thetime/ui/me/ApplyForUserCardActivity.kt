/*
 * Collects three photos, each taken with the camera or picked from the album, then uploads them
 * one at a time and opens ApplyForUserCardTwoActivity with the resulting URLs. A tap on iv_1, iv_2
 * or iv_3 stores a slot number in status and opens the chooser that showChoosePop builds through
 * ChooseImagePresenter. When the chosen image comes back, onActivityResult stores its path in the
 * slot named by status and shows a preview. bt_next checks that all three paths are set, then
 * calls upDateImg, which fetches an upload token and chains the three uploads.
 */
package com.ixrovik.thetime.ui.me

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View

import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.ixrovik.thetime.constants.Constants
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.ImageBean
import com.ixrovik.thetime.mvp.presenter.ChooseImagePresenter
import com.ixrovik.thetime.mvp.view.IChooseImageView
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.StringUtils
import com.ixrovik.thetime.utils.Utils
import com.ixrovik.thetime.widget.LoadingDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_apply_for_user_card.*
import kotlinx.android.synthetic.main.dialog_photos_camera.view.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast
import org.json.JSONObject

class ApplyForUserCardActivity : BaseActivity(), IChooseImageView{
    /**
     * Created in init and dereferenced with !! by the click handlers and result callbacks, so init
     * must run before any of them.
     */
    private var chooseImagePresenter: ChooseImagePresenter? = null
    /**
     * Returned to the presenter by getCameraPermissionCode and matched again in
     * onRequestPermissionsResult.
     */
    private val GET_CAMERA_PERMISSION = 101
    /**
     * Holds "1", "2" or "3" after a tile tap and decides which slot an incoming image fills. While
     * it is still empty, a returned image matches no branch and is dropped.
     */
    private var status = ""
    override fun getContext(): Context {
        return this
    }

    override fun getHeaderView(): View {
        // Inflates a new chooser view on every call.
        return showChoosePop()
    }

    override fun goActivityForResult(intent: Intent?, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    override fun getCameraPermissionCode(): Int {
        return GET_CAMERA_PERMISSION
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_apply_for_user_card
    }

    override fun init() {
        chooseImagePresenter= ChooseImagePresenter(this)
        iv_left.onClick {
            finish()
        }

        // Setting status before the chooser opens is what routes the later result to this tile;
        // the other two tiles differ only in the slot number.
        iv_1.onClick {
            status = "1"
            ll_bottom.visibility = View.VISIBLE
            chooseImagePresenter!!.showHeaderPop()
        }
        iv_2.onClick {
            status = "2"
            ll_bottom.visibility = View.VISIBLE
            chooseImagePresenter!!.showHeaderPop()
        }
        iv_3.onClick {
            status = "3"
            ll_bottom.visibility = View.VISIBLE
            chooseImagePresenter!!.showHeaderPop()
        }
        // Checks the front photo, then the back photo, then the work photo; the first empty one
        // shows its toast and stops the submission.
        bt_next.onClick {

            if (StringUtils.isEmpty(pathOne)){
                toast("身份证正面照不能为空")
                return@onClick
            }
            if (StringUtils.isEmpty(pathTwo)){
                toast("身份证反面照不能为空")
                return@onClick
            }
            if (StringUtils.isEmpty(pathThree)){
                toast("工作照照不能为空")
                return@onClick
            }
            upDateImg()

        }
    }
    /**
     * Filled only by onActivityResult; an empty string means no photo has been chosen for that
     * slot yet.
     */
    private var pathOne=""
    private var pathTwo=""
    private var pathThree=""
    // Uploads the three photos one after another, then opens the next step with their URLs
    private fun upDateImg() {
        // A new UploadManager is built for each submission and shared by all three nested uploads.
        val uploadManager= UploadManager(Constants.QINIU)
        // One token is requested per submission and the same t.data.token is used for all three
        // puts; only onNext acts on the result.
        HttpMethods.getInstance().getUpToken(ProgressSubscriber<BaseModel<ImageBean>>(mContext, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<ImageBean>> {
            override fun onNext(t: BaseModel<ImageBean>?) {
                // Throws if the token response is null. If isSuccess is false, the server message
                // is shown and no dialog opens.
                if (t!!.isSuccess){
                    val dialog= LoadingDialog(this@ApplyForUserCardActivity)
                    dialog.show()
                    val file=File(pathOne)
                    // Each photo gets its name from Utils.uploadImgName, with a different first
                    // argument per slot (6, 7, 8).
                    uploadManager.put(file, Utils.uploadImgName(6,file),t.data.token,object:UpCompletionHandler{
                        override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                            // Only status 200 moves on to the next file. Because each put starts
                            // inside the previous callback, a failure at any step dismisses the
                            // dialog and the remaining files are never sent.
                            if (info.statusCode==200){
                                    // The URL is the fixed base prefix followed by the key the
                                    // upload returned; the later callbacks capture it through
                                    // their closures.
                                    val fileOne= "http://img.example/" + key
                                    val file2=File(pathTwo)
                                    uploadManager.put(file2, Utils.uploadImgName(7,file2),t.data.token,object:UpCompletionHandler{
                                        override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                                            if (info.statusCode==200){
                                                val fileTwo= "http://img.example/" + key
                                                val file3=File(pathThree)
                                                uploadManager.put(file3,Utils.uploadImgName(8,file3),t.data.token,object :UpCompletionHandler
                                                {
                                                    override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                                                        if (info.statusCode==200){
                                                            // The dialog is dismissed before the next screen
                                                            // opens, so it does not stay on top of the finished
                                                            // step.
                                                            dialog.dismiss()
                                                            val fileThree= "http://img.example/" + key
                                                            val intent=Intent()
                                                            // The three URLs are passed under the keys imgOne,
                                                            // imgTwo and imgThree.
                                                            intent.putExtra("imgOne",fileOne)
                                                            intent.putExtra("imgTwo",fileTwo)
                                                            intent.putExtra("imgThree",fileThree)
                                                            intent.setClass(this@ApplyForUserCardActivity,ApplyForUserCardTwoActivity::class.java)
                                                            startActivity(intent)
                                                        }else{
                                                            toast("图片上传失败、请稍后再试")
                                                            dialog.dismiss()
                                                        }
                                                    }
                                                },UploadOptions(null,null,false,null,null))
                                            }else{
                                                toast("图片上传失败、请稍后再试")
                                                dialog.dismiss()
                                            }
                                        }
                                    },UploadOptions(null,null,false,null,null))

                            }else{
                                toast("图片上传失败、请稍后再试")
                                dialog.dismiss()
                            }
                        }

                    }, UploadOptions(null,null,false,null,null))


                }else{
                    toast(t.msg)
                }

            }

            override fun onError(e: Throwable?) {

            }
        }, false))
    }
    private fun showChoosePop(): View{
        // The layout is inflated with no parent. ll and tv are hidden, bt_1 becomes the camera
        // choice, bt_2 the album choice, and bt_cancel closes the chooser through the presenter.
        val  view = View.inflate(this,
                R.layout.dialog_photos_camera,null)
        view.ll.visibility = View.GONE
        view.tv.visibility = View.GONE
        view.bt_1.setText("拍照")
        view.bt_2.setText("从相册中获取")
        view.bt_1.onClick {
            chooseImagePresenter!!.clickCamera()
        }
        view.bt_2.onClick {
            chooseImagePresenter!!.clickAlbum()

        }
        view.bt_cancel.onClick {
            chooseImagePresenter!!.cancelUpdateHeader()
        }

        return view
    }





    /**
     * Only the camera request code is handled. If the permission is granted, the camera opens with
     * the fromCamra and requestCode values the presenter already holds; an empty or denied result
     * shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (GET_CAMERA_PERMISSION == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseImagePresenter!!.openCamra(chooseImagePresenter!!.fromCamra,false,chooseImagePresenter!!.requestCode)

            } else {
                toast("拒绝请求")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with resultCode 200 and the presenter's request code are handled. For
        // example, after a tap on iv_2, status is "2", so the returned path goes into pathTwo and
        // is previewed in iv_2.
        if (resultCode==200) {
            if (requestCode == chooseImagePresenter!!.requestCode) {
                // Throws if data is null or has no pic_path extra.
                val path  = data!!.getStringExtra("pic_path")
                when (status) {
                    "1" -> {
                        GlideUtils.getInstance().initImage(mContext,path,iv_1)
                        pathOne = path
                    }
                    "2" -> {
                        GlideUtils.getInstance().initImage(mContext,path,iv_2)
                        pathTwo = path
                    }
                    "3" -> {
                        GlideUtils.getInstance().initImage(mContext,path,iv_3)
                        pathThree = path
                    }
                }
            }
        }
    }

    /**
     * Left empty because isBindEventBus returns false.
     */
    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun isBindEventBus(): Boolean {
        return false
    }
}
