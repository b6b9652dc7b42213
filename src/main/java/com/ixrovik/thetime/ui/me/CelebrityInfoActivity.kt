/*
 * Shows a profile screen with two text sections and a list of Exercise entries loaded from the
 * server, and lets the user add or delete entries. init builds the adapter, starts a fetch and
 * wires the click handlers, and onResume fetches again, so changes made in EditUserInfoActivity
 * appear on return. The adapter is bound to mData itself, so fetching, deleting and adding all
 * change that list in place and then call notifyDataSetChanged. Adding uses a panel inflated into
 * ll_bottom, and its OK button hands off to CelebrityInfoActivityAddExerciseClick.
 */
package com.ixrovik.thetime.ui.me

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ixrovik.thetime.R
import com.ixrovik.thetime.eventbus.EventCenter
import com.ixrovik.thetime.http.HttpMethods
import com.ixrovik.thetime.http.ProgressSubscriber
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Exercise
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.ui.base.BaseActivity
import com.ixrovik.thetime.utils.StringUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_celebrity_info.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class CelebrityInfoActivity : BaseActivity() {

    /**
     * Null until initAdapter runs; callers, including the add listener, use ?. so a response that
     * arrives earlier only skips the refresh.
     */
    internal var commonAdapter: CommonAdapter<Exercise>? = null

    /**
     * The adapter holds this same list instance, so it must be changed in place (clear, addAll,
     * add, removeAt) and never reassigned, or the RecyclerView would keep showing the old list.
     */
    internal var mData = ArrayList<Exercise>()

    override fun init() {
        // The adapter is created before the first fetch so that the response's
        // notifyDataSetChanged reaches a bound adapter.
        initAdapter()
        initData()
        iv_left.onClick {
            finish()
        }
        rl_add.onClick {
            showAddExerciseView()
        }
        rl_edit.onClick {
            val intent = Intent()
            intent.putExtra("title", "个人主要经历")
            // Apart from title and content, only this type value tells the two edit buttons apart:
            // "1" here and "2" for the achievement block.
            intent.putExtra("type", "1")
            intent.putExtra("content", tv_experience.text.toString())
            intent.setClass(this, EditUserInfoActivity::class.java)
            startActivity(intent)
        }

        rl_achievement_edit.onClick {
            val intent = Intent()
            intent.putExtra("title", "个人主要成就")
            intent.putExtra("type", "2")
            intent.putExtra("content", tv_achievement.text.toString())
            intent.setClass(this, EditUserInfoActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the texts and list from the server each time the screen returns to the front.
        initData()
    }

    @SuppressLint("NewApi")
    private fun showAddExerciseView() {
        // Clearing first means repeated taps on rl_add replace the panel instead of stacking
        // copies.
        ll_bottom.removeAllViews()
        ll_bottom.visibility = View.VISIBLE
        val view = View.inflate(this, R.layout.add_exercise_item, null)
        // Tapping this area closes the panel just as cancel does.
        view.findViewById<View>(R.id.view).onClick {
            ll_bottom.visibility = View.GONE
        }
        view.findViewById<ImageView>(R.id.iv_time_add).onClick {
            if (!StringUtils.isEmpty(view.findViewById<EditText>(R.id.et_time).text.toString())) {
                val x = Integer.parseInt(view.findViewById<EditText>(R.id.et_time).text.toString())
                // Caps the count at 99999: 99998 becomes 99999, 99999 stays unchanged, and a
                // negative value is left as it is.
                if (x in 0..99998) {
                    view.findViewById<EditText>(R.id.et_time).setText((x + 1).toString())
                }
            } else {
                // An empty field starts counting at 1.
                view.findViewById<EditText>(R.id.et_time).setText("1")
            }
            // setText puts the cursor at the start, so it is moved back to the end.
            view.findViewById<EditText>(R.id.et_time).setSelection(view.findViewById<EditText>(R.id.et_time).text.length)
        }
        view.findViewById<ImageView>(R.id.iv_time_sub).onClick {
            if (!StringUtils.isEmpty(view.findViewById<EditText>(R.id.et_time).text.toString())) {
                val x = Integer.parseInt(view.findViewById<EditText>(R.id.et_time).text.toString())
                // For example, 5 becomes 4, while 0 or any negative value is set to "0". An empty
                // field is left empty.
                if (x > 0) {
                    view.findViewById<EditText>(R.id.et_time).setText("${x - 1}")
                } else {
                    view.findViewById<EditText>(R.id.et_time).setText("0")
                }
            }
            view.findViewById<EditText>(R.id.et_time).setSelection(view.findViewById<EditText>(R.id.et_time).text.length)
        }
        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            ll_bottom.visibility = View.GONE
        }
        // The OK handler is a separate class that is given this activity and the inflated panel so
        // it can read the inputs.
        view.findViewById<TextView>(R.id.tv_ok).onClick(CelebrityInfoActivityAddExerciseClick(this, view))
        ll_bottom.addView(view)
    }


    private fun initAdapter() {
        commonAdapter = object : CommonAdapter<Exercise>(this, R.layout.celeb_exercise_item, mData) {
            override fun convert(holder: ViewHolder?, exercise: Exercise?, position: Int) {
                holder!!.setText(R.id.tv_exercise, "${exercise!!.typeName}:    ${exercise.secondsNum}秒")
                        .setOnClickListener(R.id.bt_del, object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                // A delete request is sent only while more than one entry is
                                // listed, so the last entry can't be removed from here.
                                if (mData.size == 1) {
                                    toast("行权至少保存一个")
                                } else {
                                    HttpMethods.getInstance().delExercise(exercise.exerciseId, ProgressSubscriber(this@CelebrityInfoActivity, object :
                                            ProgressSubscriber.SubscriberOnNextListener<BaseModel<Exercise>> {
                                        override fun onNext(data: BaseModel<Exercise>?) {
                                            if (data!!.isSuccess) {
                                                toast("删除成功")
                                                // The local row is removed only after the server
                                                // reports success.
                                                mData.removeAt(position)
                                                commonAdapter?.notifyDataSetChanged()
                                            } else {
                                                toast(data.msg)
                                            }
                                        }

                                        override fun onError(e: Throwable?) {
                                        }
                                    }, false))
                                }
                            }
                        })
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = commonAdapter
    }

    private fun initData() {
        HttpMethods.getInstance()
                .getCelebInfo(ProgressSubscriber(this@CelebrityInfoActivity, object : ProgressSubscriber.SubscriberOnNextListener<BaseModel<User>> {
                    override fun onNext(data: BaseModel<User>?) {
                        if (data!!.isSuccess) {
                            tv_experience.text = data.data.celebExperience
                            tv_achievement.text = data.data.celebAchievement
                            // Clear plus addAll replaces the whole list with the server's copy on
                            // every load.
                            mData.clear()
                            mData.addAll(data.data.list)
                            commonAdapter?.notifyDataSetChanged()
                        } else {
                            toast(data.msg)
                        }
                    }

                    // Failures are ignored here: the list and texts keep their previous values.
                    override fun onError(e: Throwable?) {
                    }
                }, false))
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_celebrity_info
    }

    override fun isBindEventBus(): Boolean {
        // No bus registration, so onEventComming never has events to handle and stays empty.
        return false
    }

    override fun onEventComming(eventCenter: EventCenter<*>) {
    }
}
