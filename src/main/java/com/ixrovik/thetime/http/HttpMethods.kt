/*
 * Wraps each remote API call of the app in a method that takes the request arguments and a
 * subscriber, asks the Retrofit-generated HttpService for the matching Observable, and hands both
 * to toSubscribe. toSubscribe is the one place where threading is set, so every wrapper runs the
 * same way. The Retrofit instance, its OkHttp client and the HttpService proxy are built once per
 * HttpMethods object, and callers share one object through the companion's instance. Responses are
 * parsed by Gson into BaseModel wrappers. No method returns a value, so every result or failure
 * reaches the caller only through the subscriber it passed in.
 */
package com.ixrovik.thetime.http

import android.support.annotation.Keep
import com.ixrovik.thetime.constants.Constants
import com.ixrovik.thetime.mvp.model.Assets
import com.ixrovik.thetime.mvp.model.BankCard
import com.ixrovik.thetime.mvp.model.BannerList
import com.ixrovik.thetime.mvp.model.BaseList
import com.ixrovik.thetime.mvp.model.BaseModel
import com.ixrovik.thetime.mvp.model.Comment
import com.ixrovik.thetime.mvp.model.DataList
import com.ixrovik.thetime.mvp.model.DayKBean
import com.ixrovik.thetime.mvp.model.Earn
import com.ixrovik.thetime.mvp.model.Entrust
import com.ixrovik.thetime.mvp.model.Exercise
import com.ixrovik.thetime.mvp.model.ForumList
import com.ixrovik.thetime.mvp.model.Goods
import com.ixrovik.thetime.mvp.model.ImageBean
import com.ixrovik.thetime.mvp.model.MarketList
import com.ixrovik.thetime.mvp.model.MarketMinutesBean
import com.ixrovik.thetime.mvp.model.Message
import com.ixrovik.thetime.mvp.model.NewsList
import com.ixrovik.thetime.mvp.model.NoticeList
import com.ixrovik.thetime.mvp.model.Order
import com.ixrovik.thetime.mvp.model.Record
import com.ixrovik.thetime.mvp.model.RecordList
import com.ixrovik.thetime.mvp.model.SmsBean
import com.ixrovik.thetime.mvp.model.Time
import com.ixrovik.thetime.mvp.model.TimeBean
import com.ixrovik.thetime.mvp.model.User
import com.ixrovik.thetime.mvp.model.UserIntro
import com.ixrovik.thetime.mvp.model.Wallet
import com.ixrovik.thetime.utils.StringUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

@Keep
class HttpMethods {

    /**
     * Assigned in the init block instead of at declaration because it needs retrofit, which is
     * declared below it; Kotlin runs property initializers and init blocks in source order.
     */
    private val httpService: HttpService
    /**
     * Gson turns each response body into the BaseModel type the service method declares, and the
     * RxJava adapter lets HttpService methods return Observables. Relative paths in HttpService
     * resolve against Constants.BASE_URL. Only the connect timeout is set, to DEFAULT_TIMEOUT
     * seconds (60); read and write timeouts keep OkHttp's defaults. HttpLog is added as an
     * application interceptor, so it sees every call made through this client.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
            .client(OkHttpClient.Builder()
                    .addInterceptor(HttpLog()).connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .baseUrl(Constants.BASE_URL)
            .build()

    /**
     * Must stay below the retrofit declaration: initializers run top to bottom, so moving this
     * block above it would call create on a field that is still null and fail during construction.
     */
    init {
        // create returns a proxy that implements HttpService and builds each HTTP call from the
        // interface's annotations; every wrapper below goes through this single proxy.
        httpService = retrofit.create(HttpService::class.java)
    }

    //发送验证码接口
    fun getSmsCode(phone: String?, sendType: Int, subscriber: ProgressSubscriber<BaseModel<SmsBean>>) {
        // phone may be null and is passed on unchanged. Apart from delMessage, no method in this
        // class inspects its arguments before making the request.
        val observable = httpService.getSmsCode(phone, sendType)
        toSubscribe(observable, subscriber)
    }

    //验证码登录
    fun login(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<User>>) {
        // The map is forwarded as the caller filled it, and this method adds nothing to it, so the
        // caller must put in every key the endpoint needs.
        val observable = httpService.login(map)
        toSubscribe(observable, subscriber)
    }

    //banner列表
    fun banner(subscriber: Subscriber<BaseModel<BannerList>>) {
        val observable = httpService.banner()
        toSubscribe(observable, subscriber)
    }

    //行情列表
    fun market(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<MarketList>>) {
        // Paging or filter values, if any, travel inside the map; this class keeps no paging state
        // between calls.
        val observable = httpService.market(map)
        toSubscribe(observable, subscriber)
    }

    //商品列表
    fun goodsList(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Goods>>) {
        val observable = httpService.goodsList(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * goodsId is a nullable String here, while delGoods takes an Int, so callers holding one form
     * must convert it for the other call.
     */
    fun goodsDetail(goodsId: String?, subscriber: Subscriber<BaseModel<Goods.Good>>) {
        val observable = httpService.goodsDetail(goodsId)
        toSubscribe(observable, subscriber)
    }

    //登出
    fun logout(subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.logout()
        toSubscribe(observable, subscriber)
    }

    //我的名人详情-fans_user_id
    fun celebInfo(map: HashMap<String, String>, subscriber: ProgressSubscriber<BaseModel<UserIntro>>) {
        // Accepts only a ProgressSubscriber, like the other wallet, SMS and detail calls typed
        // that way; toSubscribe itself takes any Subscriber, so the narrower type is a constraint
        // on callers only.
        val observable = httpService.celebInfo(map)
        toSubscribe(observable, subscriber)
    }

    fun news(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<NewsList>>) {
        val observable = httpService.news(map)
        toSubscribe(observable, subscriber)
    }

    fun myWallet(subscriber: ProgressSubscriber<BaseModel<Wallet>>) {
        val observable = httpService.myWallet()
        toSubscribe(observable, subscriber)
    }

    /**
     * Backed by the service's setWalletPassword call, not by setWalletToPayPassword, which is the
     * one that carries the password itself; the answer arrives as a Wallet model.
     */
    fun isSetPayPassword(subscriber: ProgressSubscriber<BaseModel<Wallet>>) {
        val observable = httpService.setWalletPassword()
        toSubscribe(observable, subscriber)
    }

    fun defaultBankCard(subscriber: ProgressSubscriber<BaseModel<BankCard>>) {
        val observable = httpService.defaultBankCard()
        toSubscribe(observable, subscriber)
    }

    /**
     * isAuth sends no arguments, while identityAuth and auth below send a caller-built map; all
     * three deliver a User model.
     */
    fun isAuth(subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.isAuth()
        toSubscribe(observable, subscriber)
    }

    fun identityAuth(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.identityAuth(map)
        toSubscribe(observable, subscriber)
    }

    fun getUserInfo(subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.getUserInfo()
        toSubscribe(observable, subscriber)
    }

    //    银行卡绑定列表
    fun getBankCardList(subscriber: Subscriber<BaseModel<BaseList<BankCard>>>) {
        // The bound cards come back wrapped in BaseList inside BaseModel, so the subscriber
        // unwraps two levels to reach the BankCard items.
        val observable = httpService.getBankCardList()
        toSubscribe(observable, subscriber)
    }

    fun getUserRealName(subscriber: Subscriber<BaseModel<User>>) {
        // Maps onto the service method getUserRealname, spelled with a lower-case n.
        val observable = httpService.getUserRealname()
        toSubscribe(observable, subscriber)
    }

    fun settingDefaultBankCard(bankId: String?, subscriber: Subscriber<BaseModel<BankCard>>) {
        val observable = httpService.settingDefaultBankCard(bankId)
        toSubscribe(observable, subscriber)
    }

    /**
     * The card details are whatever the caller puts in the map; nothing here checks them before
     * they are sent.
     */
    fun bindBankCard(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BankCard>>) {
        val observable = httpService.bindBankCard(map)
        toSubscribe(observable, subscriber)
    }

    fun getUserMobile(subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.getUserMobile()
        toSubscribe(observable, subscriber)
    }

    /**
     * 钱包设置支付密码
     *
     * @param wp         支付密码
     * @param subscriber 数据回调
     */
    fun setWalletToPayPassword(wp: String, subscriber: ProgressSubscriber<BaseModel<Wallet>>) {
        // wp is a non-null String, so Kotlin rejects a null password at the call site, unlike the
        // nullable id parameters elsewhere in this class.
        val observable = httpService.setWalletToPayPassword(wp)
        toSubscribe(observable, subscriber)
    }

    /**
     * 提现
     *
     * @param map        带参数集合
     * @param subscriber 数据回调
     */
    fun cashing(map: HashMap<String, String>, subscriber: ProgressSubscriber<BaseModel<Wallet>>) {
        // All withdrawal parameters come from the caller's map; the result is delivered as a
        // Wallet model to a ProgressSubscriber.
        val observable = httpService.cashing(map)
        toSubscribe(observable, subscriber)
    }

    //图片上传凭证
    fun getUpToken(subscriber: Subscriber<BaseModel<ImageBean>>) {
        // Takes no arguments; the token comes back inside an ImageBean.
        val observable = httpService.getUpToken()
        toSubscribe(observable, subscriber)
    }

    fun auth(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.auth(map)
        toSubscribe(observable, subscriber)
    }

    fun myGoodsList(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Goods>>) {
        val observable = httpService.myGoodsList(map)
        toSubscribe(observable, subscriber)
    }

    fun addGoods(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Goods>>) {
        val observable = httpService.addGoods(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * goodsId is an Int here, while goodsDetail takes a nullable String.
     */
    fun delGoods(goodsId: Int, subscriber: Subscriber<BaseModel<Goods>>) {
        val observable = httpService.delGoods(goodsId)
        toSubscribe(observable, subscriber)
    }

    fun orderList(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Order>>>) {
        val observable = httpService.orderList(map)
        toSubscribe(observable, subscriber)
    }

    fun goodsRecommend(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Goods>>) {
        val observable = httpService.goodsRecommend(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * createOrder and toPayForOrder are separate requests with separate maps, so whatever the
     * server needs to link the payment to the created order must be put into the second map by the
     * caller.
     */
    fun createOrder(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Goods>>) {
        val observable = httpService.createOrder(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * Same non-null wp rule as setWalletToPayPassword; the answer is a Wallet model, not a
     * boolean, so the subscriber reads the outcome from the model.
     */
    fun checkPwdIsSuccess(wp: String, subscriber: ProgressSubscriber<BaseModel<Wallet>>) {
        val observable = httpService.checkPwdIsSuccess(wp)
        toSubscribe(observable, subscriber)
    }

    fun toPayForOrder(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Goods>>) {
        val observable = httpService.toPayForOrder(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * From here to exerciseSure the methods come in goods/exercise pairs. Both members of a pair
     * take the same dealId and return an Order, but each calls its own HttpService endpoint, so
     * the caller must pick the member that matches the kind of deal it holds.
     */
    fun goodsRefuse(dealId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.goodsRefuse(dealId)
        toSubscribe(observable, subscriber)
    }

    fun exerciseRefuse(dealId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.exerciseRefuse(dealId)
        toSubscribe(observable, subscriber)
    }

    fun goodsComplaint(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.goodsComplaint(map)
        toSubscribe(observable, subscriber)
    }

    fun exerciseComplaint(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.exerciseComplaint(map)
        toSubscribe(observable, subscriber)
    }

    fun goodsRefund(dealId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.goodsRefund(dealId)
        toSubscribe(observable, subscriber)
    }

    fun exerciseRefund(dealId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.exerciseRefund(dealId)
        toSubscribe(observable, subscriber)
    }

    fun goodsAgree(dealId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.goodsAgree(dealId)
        toSubscribe(observable, subscriber)
    }

    fun exerciseAgree(dealId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.exerciseAgree(dealId)
        toSubscribe(observable, subscriber)
    }

    fun goodsSure(dealId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.goodsSure(dealId)
        toSubscribe(observable, subscriber)
    }

    fun exerciseSure(dealId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.exerciseSure(dealId)
        toSubscribe(observable, subscriber)
    }

    fun getOrderInfo(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.getOrderInfo(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * Uses the same BaseList<Order> result shape as orderList, but a different service call with
     * its own map.
     */
    fun orderRecord(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Order>>>) {
        val observable = httpService.orderRecord(map)
        toSubscribe(observable, subscriber)
    }


    /**
     * getDayK, getMarketInfo, minutes, five and marketRecord each take a single nullable timeId
     * and forward it unchanged; only their result types differ.
     */
    fun getDayK(timeId: String?, subscriber: Subscriber<BaseModel<BaseList<DayKBean>>>) {
        val observable = httpService.getDayK(timeId)
        toSubscribe(observable, subscriber)
    }

    fun getMarketInfo(timeId: String?, subscriber: Subscriber<BaseModel<MarketList.Market>>) {
        val observable = httpService.getMarketInfo(timeId)
        toSubscribe(observable, subscriber)
    }

    fun minutes(timeId: String?, subscriber: Subscriber<BaseModel<MarketMinutesBean>>) {
        val observable = httpService.minutes(timeId)
        toSubscribe(observable, subscriber)
    }

    /**
     * Returns Forum items in BaseList, not the ForumList type itself.
     */
    fun getForum(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<ForumList.Forum>>>) {
        val observable = httpService.getForum(map)
        toSubscribe(observable, subscriber)
    }

    fun five(timeId: String?, subscriber: Subscriber<BaseModel<DataList.DataBean>>) {
        val observable = httpService.five(timeId)
        toSubscribe(observable, subscriber)
    }

    fun marketRecord(timeId: String?, subscriber: Subscriber<BaseModel<DataList>>) {
        val observable = httpService.marketRecord(timeId)
        toSubscribe(observable, subscriber)
    }

    fun doTransfer(nameCode: String?, subscriber: Subscriber<BaseModel<BaseList<User>>>) {
        val observable = httpService.doTransfer(nameCode)
        toSubscribe(observable, subscriber)
    }

    /**
     * The three proxy calls share the DataList.DataBean result type, and each is driven entirely
     * by its own caller-built map.
     */
    fun proxyCreateOrder(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<DataList.DataBean>>) {
        val observable = httpService.proxyCreateOrder(map)
        toSubscribe(observable, subscriber)
    }

    fun proxyToPay(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<DataList.DataBean>>) {
        val observable = httpService.proxyToPay(map)
        toSubscribe(observable, subscriber)
    }

    fun proxySell(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<DataList.DataBean>>) {
        val observable = httpService.proxySell(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * celebUserId is forwarded as is; the list arrives as BaseList<Exercise>.
     */
    fun getExerciseList(celebUserId: String?, subscriber: Subscriber<BaseModel<BaseList<Exercise>>>) {
        val observable = httpService.getExerciseList(celebUserId)
        toSubscribe(observable, subscriber)
    }

    /**
     * exerciseToOrder and exerciseToPay are two separate requests; this class does not chain them.
     */
    fun exerciseToOrder(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.exerciseToOrder(map)
        toSubscribe(observable, subscriber)
    }

    fun exerciseToPay(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.exerciseToPay(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * Takes a timeId but delivers an Order model.
     */
    fun changeFollow(timeId: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.changeFollow(timeId)
        toSubscribe(observable, subscriber)
    }

    fun sendComment(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Comment>>) {
        val observable = httpService.sendComment(map)
        toSubscribe(observable, subscriber)
    }

    fun forumComment(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Comment>>) {
        val observable = httpService.forumComment(map)
        toSubscribe(observable, subscriber)
    }

    fun getMyProxy(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Entrust>>>) {
        val observable = httpService.getMyProxy(map)
        toSubscribe(observable, subscriber)
    }

    fun getProxyDetail(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<RecordList>>) {
        val observable = httpService.getProxyDetail(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * Returns a RecordList, the same type as getProxyDetail.
     */
    fun proxyRevoke(proxyId: String?, subscriber: Subscriber<BaseModel<RecordList>>) {
        val observable = httpService.proxyRevoke(proxyId)
        toSubscribe(observable, subscriber)
    }

    /**
     * totalAmount is sent as a string, so any formatting of the amount is up to the caller.
     */
    fun getAliPayOrderString(totalAmount: String?, subscriber: Subscriber<BaseModel<Order>>) {
        val observable = httpService.getAliPayOrderString(totalAmount)
        toSubscribe(observable, subscriber)
    }

    /**
     * The four record queries share the BaseList<Record> result and differ only in the service
     * endpoint they call.
     */
    fun getShopRecord(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Record>>>) {
        val observable = httpService.getShopRecord(map)
        toSubscribe(observable, subscriber)
    }

    fun getTimeRecord(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Record>>>) {
        val observable = httpService.getTimeRecord(map)
        toSubscribe(observable, subscriber)
    }

    fun getCashingRecord(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Record>>>) {
        val observable = httpService.getCashingRecord(map)
        toSubscribe(observable, subscriber)
    }

    fun getRechargeRecord(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Record>>>) {
        val observable = httpService.getRechargeRecord(map)
        toSubscribe(observable, subscriber)
    }

    fun doFeedBack(feedbackInformation: String?, subscriber: Subscriber<BaseModel<Comment>>) {
        val observable = httpService.doFeedBack(feedbackInformation)
        toSubscribe(observable, subscriber)
    }

    /**
     * type is the only parameter and is forwarded unchanged.
     */
    fun income(type: String?, subscriber: Subscriber<BaseModel<BaseList<Earn>>>) {
        val observable = httpService.income(type)
        toSubscribe(observable, subscriber)
    }

    fun totalValue(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<User>>>) {
        val observable = httpService.totalValue(map)
        toSubscribe(observable, subscriber)
    }

    fun getNews(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<NewsList.News>>>) {
        val observable = httpService.getNews(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * No arguments; the server decides which user's assets to return.
     */
    fun getAssetsDetail(subscriber: Subscriber<BaseModel<Assets>>) {
        val observable = httpService.getAssetsDetail()
        toSubscribe(observable, subscriber)
    }

    fun editUserInfo(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.editUserInfo(map)
        toSubscribe(observable, subscriber)
    }

    fun getSystemMessage(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Message>>>) {
        val observable = httpService.getSystemMessage(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * Chooses between two HttpService overloads by the result of StringUtils.isEmpty. Example:
     * type "2" is not empty, so delMessage("2") is called with the type; when isEmpty reports
     * true, the argument-free overload is used instead.
     */
    fun delMessage(type: String?, subscriber: Subscriber<BaseModel<Message>>) {
        if (!StringUtils.isEmpty(type)) {
            val observable = httpService.delMessage(type)
            toSubscribe(observable, subscriber)
        } else {
            // This branch sends no type argument at all, rather than passing the empty value on.
            val observable = httpService.delMessage()
            toSubscribe(observable, subscriber)

        }
    }

    /**
     * The four message lists share the BaseList<Message> result and differ only in endpoint.
     */
    fun getOrderMessage(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Message>>>) {
        val observable = httpService.getOrderMessage(map)
        toSubscribe(observable, subscriber)
    }

    fun getCommentMessage(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Message>>>) {
        val observable = httpService.getCommentMessage(map)
        toSubscribe(observable, subscriber)
    }

    fun getAllMessage(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<Message>>>) {
        val observable = httpService.getAllMessage(map)
        toSubscribe(observable, subscriber)
    }

    fun getNoticeList(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<BaseList<NoticeList.Notice>>>) {
        val observable = httpService.getNoticeList(map)
        toSubscribe(observable, subscriber)
    }

    fun getTimeDetail(subscriber: Subscriber<BaseModel<TimeBean>>) {
        // timeDetail is read as a property of HttpService instead of being called as a method; it
        // is the only service member used that way here.
        val observable = httpService.timeDetail
        toSubscribe(observable, subscriber)
    }

    /**
     * Delivers a Time model, while getTimeDetail delivers a TimeBean.
     */
    fun addTime(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Time>>) {
        val observable = httpService.addTime(map)
        toSubscribe(observable, subscriber)
    }

    fun updateUserLocation(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.updateUserLocation(map)
        toSubscribe(observable, subscriber)
    }

    fun getCelebInfo(subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.getCelebInfo()
        toSubscribe(observable, subscriber)
    }

    /**
     * exerciseId is a nullable String, unlike the Int id that delGoods takes.
     */
    fun delExercise(exerciseId: String?, subscriber: Subscriber<BaseModel<Exercise>>) {
        val observable = httpService.delExercise(exerciseId)
        toSubscribe(observable, subscriber)
    }

    fun addExercise(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Exercise>>) {
        val observable = httpService.addExercise(map)
        toSubscribe(observable, subscriber)
    }

    fun editCeleb(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.editCeleb(map)
        toSubscribe(observable, subscriber)
    }


    /**
     * 确认提现到账
     *
     * @param subscriber 数据回调
     */
    fun recordCashing(cashingId: String?, subscriber: ProgressSubscriber<BaseModel<Wallet>>) {
        // cashingId is forwarded unchanged to a ProgressSubscriber-typed call.
        val observable = httpService.recordCashing(cashingId)
        toSubscribe(observable, subscriber)
    }

    fun changeWalletPassWord(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<Wallet>>) {
        val observable = httpService.changeWalletPassWord(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * The map is sent as the caller built it; the User result type is the same as login's.
     */
    fun checkCode(map: HashMap<String, String>, subscriber: Subscriber<BaseModel<User>>) {
        val observable = httpService.checkCode(map)
        toSubscribe(observable, subscriber)
    }

    /**
     * Takes a timeId but delivers a User model, and requires a ProgressSubscriber.
     */
    fun marketUserDetail(timeId: String?, subscriber: ProgressSubscriber<BaseModel<User>>) {
        val observable = httpService.marketUserDetail(timeId)
        toSubscribe(observable, subscriber)
    }

    //订阅在io线程，结果回到主线程
    private fun <T> toSubscribe(observable: Observable<T>, subscriber: Subscriber<T>) {
        // unsubscribeOn(io) moves the teardown that cancels the underlying Retrofit call off the
        // main thread. The Subscription that subscribe returns is dropped here; because subscriber
        // is itself a Subscription, callers cancel a request by calling subscriber.unsubscribe().
        // Nothing is caught, so network and parsing failures reach subscriber.onError on the main
        // thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
    }

    /**
     * The JVM initializes an object's class on first access, so INSTANCE, and with it the Retrofit
     * client, is built once and only when instance is first read, even with concurrent callers.
     */
    private object Holder {
        val INSTANCE = HttpMethods()
    }

    companion object {
        /**
         * lazy adds its own synchronized guard on top of Holder; either way every read returns the
         * same HttpMethods.
         */
        val instance: HttpMethods by lazy { Holder.INSTANCE }
        /**
         * The property instance already compiles to a JVM getter named getInstance(), so this
         * function is renamed to instance() to avoid a clashing signature. Kotlin callers still
         * write getInstance(), and both return the same object.
         */
        @JvmName("instance") fun getInstance() = instance

        /**
         * Read as seconds through TimeUnit.SECONDS and applied only to connection setup. As a
         * companion value it is set when the class loads, before any constructor reads it.
         */
        private val DEFAULT_TIMEOUT = 60
    }

}
