/*
 * Second step of a user-card application: three image values arrive as Intent extras, the user
 * types a phone number and email, and the submit button validates both before sending all five
 * fields through HttpMethods.auth. A successful reply closes this screen and the earlier
 * ApplyForUserCardActivity; a failed reply shows the server's message.
 */
package com.ixrovik.thetime.ui.me

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.app.AppManager
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.StringUtils
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class ApplyForUserCardTwoActivity : BaseActivity() {
    /**
     * Returning false means the event bus is not bound here, which is why onEventComming is left
     * empty.
     */
    override fun isBindEventBus(): Boolean {
        return false;
    }
    override fun onEventComming(eventCenter: EventCenter<*>) {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_apply_for_user_card_two
    }

    override fun init() {
        findViewById<ImageView>(R.id.iv_left).onClick {
            finish()
        }

        // These keys must match the extras set by the screen that starts this one; they are read
        // once and captured by the submit handler.
        val imgOne = intent.getStringExtra("imgOne")
        val imgTwo = intent.getStringExtra("imgTwo")
        val imgThree = intent.getStringExtra("imgThree")

        findViewById<Button>(R.id.bt_sub).onClick {

            // Checks run in order and each returns early, so only the first failing rule is
            // toasted: empty phone, bad phone format, empty email, then bad email format.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())) {
                toast("手机号不能为空")
                return@onClick
            }
            if (!StringUtils.isPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                toast("手机号格式不正确")
                return@onClick
            }
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_email).text.toString())) {
                toast("邮箱不能为空")
                return@onClick
            }
            if (!StringUtils.isEmail(findViewById<EditText>(R.id.et_email).text.toString())) {
                toast("邮箱格式不正确")
                return@onClick
            }

            // The keys are the request field names that auth sends, so renaming them changes the
            // request.
            var params = HashMap<String, String>()

            params["authFacadeImg"] = imgOne
            params["authBacksideImg"] = imgTwo
            params["authProofImg"] = imgThree
            params["authMobile"] = findViewById<EditText>(R.id.et_phone).text.toString()
            params["authEmail"] = findViewById<EditText>(R.id.et_email).text.toString()
            HttpMethods.getInstance().auth(params, ProgressSubscriber(mContext, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
                override fun onNext(t: BaseModel<User>?) {
                    if (t!!.isSuccess) {
                        toast("身份上传成功、等待审核")
                        finish()
                        // Closing the earlier step as well means the user does not land back on it
                        // after success.
                        AppManager.getAppManager().finishActivity(ApplyForUserCardActivity::class.java)
                    } else
                        toast(t.msg)
                }

                override fun onError(e: Throwable?) {
                    TODO("not implemented")
                }

            }, false))
        }
    }
}
