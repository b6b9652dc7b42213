/*
 * Lets the user edit one text field of a profile and save it to the server. init reads the type,
 * title and content extras from the launching intent and fills the views. It then wires three
 * click handlers: back closes the screen, delete clears the field after a confirm dialog, and save
 * sends the text. Save rejects empty text and puts it into a one-entry map whose key depends on
 * type. It passes that map to HttpMethods.editCeleb through a ProgressSubscriber, and the response
 * decides which toast appears.
 */
package com.ixrovik.thetime.ui.me

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.StringUtils

import luoying.sweetalertdialog.SweetAlertDialog

import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

/**
 * Expects the string extras type, title and content on its intent, and does not subscribe to the
 * event bus.
 */
class EditUserInfoActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_edit_user_info
    }

    override fun isBindEventBus(): Boolean {
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {}

    override fun init() {
        // Only the value "1" selects celebExperience on save; any other value, including a missing
        // extra, selects celebAchievement.
        val type = intent.getStringExtra("type")
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")

        val tvTitle = findViewById(R.id.tv_title) as TextView
        tvTitle.text = title

        val tvContent = findViewById(R.id.tv_content) as TextView
        tvContent.text = title

        val et = findViewById(R.id.et_edit) as EditText
        // Prefills the field, then the following line moves the cursor to the end so typing
        // appends to the existing text.
        et.setText(content)
        (findViewById(R.id.et_edit) as EditText).setSelection((findViewById(R.id.et_edit) as EditText).text.length)

        val ivLeft = findViewById(R.id.iv_left) as ImageView
        ivLeft.onClick {
            finish()
        }

        val rlDel = findViewById(R.id.rl_del) as RelativeLayout
        // Confirming only empties the field locally; nothing reaches the server until save is
        // pressed.
        rlDel.onClick {
            val sweetDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            sweetDialog.titleText = "提示"
            sweetDialog.contentText = "确定删除吗？"
            sweetDialog.confirmText = "确定"
            sweetDialog.cancelText = "取消"
            sweetDialog.showCancelButton(true)
            sweetDialog.setOnCancelListener { it.dismiss() }
            sweetDialog.setConfirmClickListener {
                (findViewById(R.id.et_edit) as EditText).setText("")
                it.dismissWithAnimation()
            }
            sweetDialog.show()
        }

        val btSave = findViewById(R.id.bt_save) as Button
        btSave.onClick {
            // Text is read at click time, so edits and clears made after init are included.
            val content = (findViewById(R.id.et_edit) as EditText).text.toString()
            if (StringUtils.isEmpty(content)) {
                toast("内容不能为空")
                return@onClick
            }
            val params = hashMapOf<String, String>()
            // With type "1" and text "abc", the map becomes {celebExperience=abc}.
            if (type == "1")
                params.put("celebExperience",
                    (findViewById(R.id.et_edit) as EditText).text.toString())
            else
                params.put("celebAchievement",
                    (findViewById(R.id.et_edit) as EditText).text.toString())
            HttpMethods.getInstance().editCeleb(params,
                ProgressSubscriber(this, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
                    override fun onNext(t: BaseModel<User>?) {
                        // isSuccess picks between a fixed success toast and the server's msg text.
                        if (t!!.isSuccess)
                            toast("保存成功")
                        else
                            toast(t.msg)
                    }

                    override fun onError(throwable: Throwable?) {
                    }

                }, false))
        }

    }
}
