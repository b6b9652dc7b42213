/*
 * Lets the user view and edit their avatar and nickname, then save both to the server. init reads
 * a User from the launching intent, shows its avatar and name, and wires the header row to a
 * ChooseImagePresenter, which calls back through the IChooseImageView overrides to get the picker
 * view, start activities and read the camera permission code. A picked image returns through
 * onActivityResult, which stores its local path in userHeaderImg and sets headerImgPicked. Saving
 * either fetches an upload token, uploads that file with the Qiniu UploadManager and sends the
 * resulting address, or sends the current userHeaderImg unchanged; both paths end in
 * upLoadUserInfo.
 */
package com.ixrovik.thetime.ui.me

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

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
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.mvp.presenter.ChooseImagePresenter
import com.ixrovik.thetime.mvp.view.IChooseImageView
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.StringUtils
import com.ixrovik.thetime.utils.Utils
import com.ixrovik.thetime.widget.LoadingDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_user_detail.*

import luoying.sweetalertdialog.SweetAlertDialog

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.toast
import org.json.JSONObject

class UserDetailActivity : BaseActivity(),IChooseImageView{
    override fun getContext(): Context {
       return this
    }

    override fun getHeaderView(): View {
        return showChoosePop()
    }

    override fun goActivityForResult(intent: Intent?, requestCode: Int) {
        startActivityForResult(intent,requestCode)
    }

    override fun getCameraPermissionCode(): Int {
        return GET_CAMERA_PERMISSION
    }

    /**
     * Created in init; every later use goes through !!, so the callbacks and results below assume
     * init has already run.
     */
    private  var chooseImagePresenter : ChooseImagePresenter? = null
    /**
     * Stays false until the picker returns a result. Until then userHeaderImg holds the avatar
     * value from the User rather than a local file, so it must not be uploaded as a file.
     */
    private var headerImgPicked = false
    /**
     * Handed to the presenter through getCameraPermissionCode and matched again in
     * onRequestPermissionsResult.
     */
    private val GET_CAMERA_PERMISSION  = 101

    var userHeaderImg = ""
    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_detail
    }

    override fun isBindEventBus(): Boolean = false

    override fun onEventComming(eventCenter: EventCenter<*>) {

    }

    override fun init() {
        chooseImagePresenter = ChooseImagePresenter(this)
        // The launching intent must carry a User under "user"; the non-null cast throws if the
        // extra is missing.
        var user = intent.getSerializableExtra("user") as User
        GlideUtils.getInstance().initCircleImage(this,user.userHeadimg,iv_header)
        userHeaderImg = user.userHeadimg

        tv_name.text = user.userNickname

        iv_left.onClick {
            finish()
        }
        tv_right.onClick {
            // A newly picked image is uploaded first and its address is then saved; otherwise the
            // existing avatar value is resent with the name.
            if (headerImgPicked){
               upLoadImage()
            }else{
                upLoadUserInfo(userHeaderImg,null)
            }
        }
        rl_header.onClick {
            chooseImagePresenter!!.showHeaderPop()

        }

        rl_name.onClick {
            val sweetDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            sweetDialog.setTitleText("修改姓名")
            sweetDialog.setEditText("请输入新的名字")
            sweetDialog.showCancelButton(true)
            sweetDialog.showContentText(false)
            sweetDialog.showEditText(true)
            sweetDialog.setConfirmText("确定")
            sweetDialog.setCancelText("取消")
            sweetDialog.setOnCancelListener {
                it.dismiss()
            }
            sweetDialog.setConfirmClickListener {
                // names are cut to at most 6 characters
                if (it.etContent.text.length > 6){
                    // Only the label changes here, and nothing is sent until the save button is
                    // pressed. For example, an 8-character entry keeps its first 6 characters.
                    // Save later reads this label as the nickname.
                    tv_name.text = it.etContent.text.subSequence(0,6)
                }else {
                    tv_name.text = it.etContent.text
                }
                it.dismissWithAnimation()
            }
            sweetDialog.show()
            // setMaxEms sizes the field width in ems; the subSequence cut above is what bounds the
            // stored length.
            sweetDialog.etContent.setMaxEms(6)
        }

    }
    private fun upLoadImage(){
        val uploadManager = UploadManager(Constants.QINIU)
        // The upload cannot start without a token, so the file put is nested inside onNext of the
        // token request.
        HttpMethods.getInstance().getUpToken(ProgressSubscriber(mContext,object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<ImageBean>>{
            override fun onError(throwable: Throwable?) {}
            override fun onNext(t: BaseModel<ImageBean>?) {
                if (t!!.isSuccess){
                    val loadingDialog = LoadingDialog(this@UserDetailActivity)
                    loadingDialog.show()
                    val file = File(userHeaderImg)
                    // The key argument decides the stored object name. complete receives a key as
                    // s, which is appended to a fixed host to build the avatar address.
                    uploadManager.put(file, Utils.uploadImgName(1, file), t.data.token,object : UpCompletionHandler{
                        override fun complete(s: String?, info: ResponseInfo?, jSONObject: JSONObject?) {
                            // Only status 200 counts as success. The loading dialog is passed on
                            // so upLoadUserInfo can dismiss it once the profile request finishes.
                            if (info!!.statusCode == 200) {
                                val headImg = "http://img.example/"+s
                                upLoadUserInfo(headImg,loadingDialog)
                            }else {
                                toast("图片上传失败、请稍后再试")
                                loadingDialog.dismiss()
                            }
                        }
                    }, UploadOptions(null, null, false, null, null))
                }else{
                    toast(t.msg)
                }
            }
        },false))
    }

    fun upLoadUserInfo(headImg:String,loadingDialog: LoadingDialog?){
        // The name comes from the label, not from the User, so edits from the rename dialog are
        // the ones sent.
        if (StringUtils.isEmpty(tv_name.text.toString())) {
            toast("名字不能为空")
            return
        }
        // The server receives both fields on every save, even when only one of them changed.
        val infoMap = HashMap<String,String>()
        infoMap["userHeadimg"] = headImg
        infoMap.put("userNickname",tv_name.text.toString())
        HttpMethods.getInstance().editUserInfo(infoMap,ProgressSubscriber(this,object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>>{
            override fun onError(throwable: Throwable?) {
                loadingDialog?.dismiss()
            }

            override fun onNext(t: BaseModel<User>?) {
                if (t!!.isSuccess){
                    toast("保存成功")
                    loadingDialog?.dismiss()
                }else{
                    toast(t.msg)
                    loadingDialog?.dismiss()
                }
            }

        },false))
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant retries the camera with the source and request code the presenter stored before
        // asking for permission. An empty grantResults array, as when the request is interrupted,
        // is treated as a denial.
        if (GET_CAMERA_PERMISSION == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseImagePresenter!!.openCamra(chooseImagePresenter!!.fromCamra,chooseImagePresenter!!.requestCode)
            }else{
                toast("拒绝请求")
            }

        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result code used by the image picker screens
        if (resultCode == 200){
            // Only results from the presenter's own request code and with result code 200 are
            // accepted. The image path is read from the "pic_path" extra, and the non-null data
            // access throws if no intent comes back.
            if (requestCode == chooseImagePresenter!!.requestCode){
              val imagePath = data!!.getStringExtra("pic_path")
                GlideUtils.getInstance().initCircleImage(mContext,imagePath,iv_header)
                userHeaderImg = imagePath
                headerImgPicked = true
            }
        }
    }


    /**
     * Builds the avatar chooser that getHeaderView hands to the presenter. It hides the ll and tv
     * views, relabels bt_1 and bt_2 as camera and album choices, and routes those two buttons and
     * bt_cancel to the matching presenter calls.
     */
    private fun showChoosePop() : View{

        val view = View.inflate(this,R.layout.dialog_photos_camera,null)

        view!!.find<LinearLayout>(R.id.ll).visibility = View.GONE
        view.find<TextView>(R.id.tv).visibility = View.GONE
        view.find<Button>(R.id.bt_1).text = "拍照"
        view.find<Button>(R.id.bt_2).text = "从相册中获取"
        view.find<Button>(R.id.bt_1).onClick {
            chooseImagePresenter!!.clickCamera()
        }
        view.find<Button>(R.id.bt_2).onClick {
            chooseImagePresenter!!.clickAlbum()
        }
        view.find<Button>(R.id.bt_cancel).onClick {
            chooseImagePresenter!!.cancelUpdateHeader()
        }
        return view
    }
}
