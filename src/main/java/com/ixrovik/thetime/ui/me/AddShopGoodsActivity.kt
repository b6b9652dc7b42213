/*
 * Collects the data for a new shop goods item and submits it. The cover image comes through
 * ChooseImagePresenter, which returns a "pic_path" with result code 200. Up to four goods pictures
 * come through ChooseImageListPresenter, either from the multi-image selector or from camera
 * shots. A type comes from a popup, and the rest from text fields. submit validates the fields in
 * order, then updatePicBg requests an upload token and hands off to
 * AddShopGoodsActivityUpdatePicBgListener. setCircleImg posts the final form to addGoods and
 * closes the screen on success.
 */
package com.ixrovik.thetime.ui.me

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.qiniu.android.storage.UploadManager
import com.ixrovik.thetime.constants.Constants
import com.ixrovik.thetime.R
import com.ixrovik.thetime.decoration.SpacesItemDecoration
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.mvp.model.Image
import com.ixrovik.thetime.mvp.presenter.ChooseImageListPresenter
import com.ixrovik.thetime.mvp.presenter.ChooseImagePresenter
import com.ixrovik.thetime.mvp.view.IChooseImageListView
import com.ixrovik.thetime.mvp.view.IChooseImageView
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.GlideUtils
import com.ixrovik.thetime.utils.StringUtils
import com.ixrovik.thetime.utils.Utils
import com.zfdang.multiple_images_selector.ImagesSelectorActivity
import kotlinx.android.synthetic.main.activity_add_shop_goods.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class AddShopGoodsActivity : BaseActivity(), IChooseImageListView, IChooseImageView {

    /**
     * Paths of the chosen goods pictures. The list is passed back to the selector as its initial
     * selection so earlier picks stay checked, and removeImg keeps it in step with the grid.
     */
    private var mResults: ArrayList<String> = arrayListOf()
    /**
     * Request code for the multi-image selector. onActivityResult tells it apart from the two
     * presenters' own requestCode values.
     */
    private val REQUEST_CODE = 732
    private val GET_CAMERA_PERMISSION = 101

    override fun changeFirstPic() {
    }

    override fun changeOtherPic() {
    }

    override fun getHeaderView(): View {
        return showChoosePop()
    }

    /**
     * Builds the addGoods form from the current fields. picBgUrl and goodType must already be set,
     * because the !! operators throw on null. goodType is "0" or "1" from showPop, and circleImg
     * is sent unchanged as imgUrl.
     */
    override fun setCircleImg(circleImg: String?) {
        val map = hashMapOf<String, String>()
        map["goodsCoverImg"] = picBgUrl!!
        map["goodsType"] = goodType!!
        map["goodsName"] = et_title.text.toString()
        map["goodsPrice"] = et_price.text.toString()
        map["goodsTotalNum"] = et_number.text.toString()
        map["goodsDetails"] = et_detail.text.toString()
        map["imgUrl"] = circleImg!!
        HttpMethods.getInstance().addGoods(map, ProgressSubscriber(this,
                object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<Goods>> {
                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(t: BaseModel<Goods>?) {
                        // A null response would throw here. Only a successful result closes the
                        // screen; otherwise the server's msg is shown.
                        if (t!!.isSuccess) {
                            toast("添加成功")
                            finish()
                        } else {
                            toast(t.msg)
                        }
                    }
                }, false))
    }

    /**
     * The selector limit is 4 - count. With count at its initial 0 that allows four images,
     * matching setMaxImgSize(4) in init.
     */
    override fun chooseImg() {
        val intent = Intent(this, ImagesSelectorActivity::class.java)
        intent.putExtra("selector_max_image_number", 4 - count)
        intent.putExtra("selector_min_image_size", 100000)
        intent.putExtra("selector_show_camera", true)
        intent.putStringArrayListExtra("selector_initial_selected_list", mResults)
        startActivityForResult(intent, REQUEST_CODE)
    }


    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_add_shop_goods
    }

    override fun openCameraPermissionFail() {
        toast("照相机权限未打开")
    }

    override fun openWriteExternalStorageFail() {
        toast("读写权限未打开")
    }

    override fun goActivityForResult(intent: Intent?, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    override fun getImageList(imgList: ArrayList<String>?, position: Int) {
    }

    override fun setFirstImgPath(path: String?) {

    }

    /**
     * msg!! throws if the presenter reports a null message.
     */
    override fun showError(msg: String?) {
        toast(msg!!)
    }

    override fun getCameraPermissionCode(): Int {
        return GET_CAMERA_PERMISSION
    }

    private var count = 0
    //条数配置
    override fun getNumColumns(): Int {
        return 4
    }

    override fun getContext(): Context {
        return getMContext()!!
    }

    /**
     * Removes the path from mResults as well, so the next selector launch does not preselect a
     * picture already removed from the grid.
     */
    override fun removeImg(image: Image?) {
        mResults.remove(image!!.path)
        chooseImageListPresenter!!.setImgList(image)
    }

    /**
     * picBg holds the local cover path set in onActivityResult and is checked by submit. picBgUrl
     * is read by setCircleImg.
     */
    internal var picBg: String? = null
    internal var picBgUrl: String? = null
    internal var goodType: String? = null
    internal var chooseImageListPresenter: ChooseImageListPresenter? = null
    internal var chooseImagePresenter: ChooseImagePresenter? = null

    /**
     * The presenters must exist before the RecyclerView is wired, because its layout manager and
     * adapter come from chooseImageListPresenter. cleanImgList runs before setAddImage so the grid
     * starts from the presenter's initial entry only.
     */
    override fun init() {
        iv_left.onClick { finish() }
        chooseImagePresenter = ChooseImagePresenter(this)
        chooseImagePresenter!!.setNeedZoom(false)
        chooseImageListPresenter = ChooseImageListPresenter(this)
        chooseImageListPresenter!!.setMaxImgSize(4)
        chooseImageListPresenter!!.cleanImgList()
        recyclerView.layoutManager = chooseImageListPresenter!!.initManager()
        recyclerView.addItemDecoration(SpacesItemDecoration(Utils.dp2px(4, getMContext()), 0))
        recyclerView.adapter = chooseImageListPresenter!!.initAdapter()
        chooseImageListPresenter!!.setAddImage()
        rl_pic.onClick {
            chooseImagePresenter!!.showHeaderPop()
        }
        rl_good_type.onClick {
            showPop()
        }
        bt_sub.onClick {
            submit()
        }
        et_price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // substring(0) returns the whole text, so this compares the entire field with ".".
                // Because setText re-enters this callback, each correction is checked again on the
                // shortened text.
                if (!StringUtils.isEmpty(s.toString())) {
                    if (et_price.text.toString().substring(0) != ".") {
                        // For example, typing "123456789" gives 123456789 ≥ 100000000, so the text
                        // is cut to its first 8 characters, "12345678".
                        if (et_price.text.toString().toDouble() >= 100000000) {
                            toast("价格过高")
                            et_price.setText(s.toString().subSequence(0, 8))
                            //将光标移动到最后
                            et_price.setSelection(et_price.text.length)
                        }
                        if (s.toString().contains(".")) {
                            // Keeps at most two decimals. For "12.345", the length is 6 and the
                            // dot is at index 2, so 6 - 1 - 2 = 3 > 2. The text is cut to index 5,
                            // giving "12.34".
                            if (s.toString().length - 1 - s.toString().indexOf(".") > 2) {
                                et_price.setText(s.toString().subSequence(0, s.toString().indexOf(".") + 3))
                                //将光标移动到最后
                                et_price.setSelection(et_price.text.length)
                            }
                        }
                    } else {
                        // A lone "." becomes "0.", and the cursor is moved to the end.
                        if (s.toString().trim().substring(0) == ".") {
                            et_price.setText("0$s")
                            et_price.setSelection(et_price.text.length)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }


    /**
     * Checks run in a fixed order: cover, pictures, type, title, price, number, detail. The first
     * empty one shows a toast and stops the submit. Only when all pass does the upload start.
     */
    private fun submit() {
        if (StringUtils.isEmpty(picBg)) {
            toast("商品封面图不能为空")
            return
        }
        // submit treats a picture list of exactly one entry as having no goods pictures.
        if (chooseImageListPresenter!!.getImgList().size == 1) {
            toast("商品图片不能为空")
            return
        }
        if (StringUtils.isEmpty(goodType)) {
            toast("商品类型不能为空")
            return
        }
        if (StringUtils.isEmpty(et_title.text.toString())) {
            toast("商品标题不能为空")
            return
        }
        if (StringUtils.isEmpty(et_price.text.toString())) {
            toast("商品价格不能为空")
            return
        }
        if (StringUtils.isEmpty(et_number.text.toString())) {
            toast("商品份数不能为空")
            return
        }
        if (StringUtils.isEmpty(et_detail.text.toString())) {
            toast("商品详情不能为空")
            return
        }
        updatePicBg()
    }

    private fun updatePicBg() {
        // The UploadManager is created with Constants.QINIU and given to the token listener along
        // with this activity. The token request only starts the chain; the form is posted later
        // through setCircleImg.
        val uploadManager = UploadManager(Constants.QINIU)
        HttpMethods.getInstance().getUpToken(ProgressSubscriber(getMContext(), AddShopGoodsActivityUpdatePicBgListener(this, uploadManager), false))
    }

    private var menuWindow: PopupWindow? = null
    /**
     * Each option writes the label into tv_type, sets goodType to "0" or "1", and dismisses the
     * popup.
     */
    private fun showPop() {
        val popView = View.inflate(this, R.layout.popwindow, null)
        val tv1 = popView.findViewById<TextView>(R.id.tv_1)
        tv1.onClick {
            tv_type.text = "实物"
            tv_type.textColor = Color.parseColor("#323232")
            goodType = "0"
            menuWindow!!.dismiss()
        }
        val tv2 = popView.findViewById<TextView>(R.id.tv_2)
        tv2.onClick {
            tv_type.text = "服务"
            tv_type.textColor = Color.parseColor("#323232")
            goodType = "1"
            menuWindow!!.dismiss()
        }
        menuWindow = PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        //设置PopupWindow可获得焦点
        menuWindow!!.isFocusable = true
        //设置PopupWindow弹出窗体的背景
        menuWindow!!.setBackgroundDrawable(BitmapDrawable())
        // Dims the activity window to half opacity while the popup is showing.
        val window = window
        val params = window.attributes
        params.alpha = 0.5f
        window.attributes = params
        menuWindow!!.showAsDropDown(rl_good_type)
        // Restores full opacity and clears menuWindow. The next showPop then builds a fresh popup.
        menuWindow!!.setOnDismissListener {
            val window = window
            val params = window.attributes
            params.alpha = 1f
            window.attributes = params
            menuWindow = null
        }
    }


    /**
     * Provides the header view for ChooseImagePresenter's popup, through getHeaderView. It hides
     * the ll and tv parts, relabels the two buttons, and routes camera, album and cancel taps to
     * the presenter.
     */
    private fun showChoosePop(): View {
        val popView = View.inflate(this, R.layout.dialog_photos_camera, null)
        val ll = popView.findViewById<LinearLayout>(R.id.ll);
        ll.visibility = View.GONE;
        val tv = popView.findViewById<TextView>(R.id.tv);
        tv.visibility = View.GONE;
        val bt1 = popView.findViewById<Button>(R.id.bt_1);
        bt1.text = "拍照";
        val bt2 = popView.findViewById<Button>(R.id.bt_2);
        bt2.text = "从相册中获取";
        popView.findViewById<Button>(R.id.bt_1).onClick {
            chooseImagePresenter!!.clickCamera()
        }
        popView.findViewById<Button>(R.id.bt_2).onClick {
            chooseImagePresenter!!.clickAlbum()
        };
        popView.findViewById<Button>(R.id.bt_cancel).onClick {
            chooseImagePresenter!!.cancelUpdateHeader()
        }
        return popView
    }

    /**
     * Only the camera request code is handled. When it is granted, the camera is opened with the
     * fromCamra and requestCode values the presenter stored before asking for permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (GET_CAMERA_PERMISSION == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseImagePresenter!!.openCamra(chooseImagePresenter!!.fromCamra, chooseImagePresenter!!.requestCode)
            } else {
                toast("拒绝请求")
            }
        }
    }

    /**
     * Three results arrive here. The selector result uses REQUEST_CODE. Camera shots for the grid
     * use the list presenter's requestCode. The cover uses result code 200 with the cover
     * presenter's requestCode, checked separately from the first two.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            //获取选择器返回的数据
            if (resultCode == Activity.RESULT_OK) {
                // The whole list is replaced. Because the selector started from mResults as its
                // initial selection, its result is the complete new set.
                mResults = data!!.getStringArrayListExtra("selector_results")
                chooseImageListPresenter!!.setImgList(mResults)
            }
        } else if (requestCode == chooseImageListPresenter!!.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = Uri.fromFile(chooseImageListPresenter!!.tempImageFile)
                // Broadcasts a media scan for the new photo file, then records its path in both
                // mResults and the grid.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                sendBroadcast(intent)
                mResults.add(chooseImageListPresenter!!.tempImageFile.absolutePath)
                chooseImageListPresenter!!.addImg(chooseImageListPresenter!!.tempImageFile.getAbsolutePath())
            }
        }
        // 200 is the result code the cover flow returns. The path is loaded into iv_bg and kept in
        // picBg for submit.
        if (resultCode == 200) {
            if (requestCode == chooseImagePresenter!!.requestCode) {
                val picPath = data!!.getStringExtra("pic_path")
                GlideUtils.getInstance().initImage(getMContext(), picPath, iv_bg);
                picBg = picPath
            }
        }
    }
}
