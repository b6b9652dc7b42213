/*
 * Declares the app's server API as a Retrofit interface: every method becomes a POST to a path
 * resolved against the base URL the Retrofit instance is built with. Each result is an RxJava
 * Observable of a BaseModel wrapping the typed payload, so the request is sent only when that
 * Observable is subscribed, and errors arrive through onError, for example in ProgressSubscriber.
 * Methods with parameters carry @FormUrlEncoded and send either named @Field values or a whole
 * @FieldMap, while parameterless ones post no form body. home/news appears twice so the same
 * response can be decoded as NewsList or as BaseList of NewsList.News.
 */
package com.ixrovik.thetime.http;

import com.ixrovik.thetime.mvp.model.Assets;
import com.ixrovik.thetime.mvp.model.BankCard;
import com.ixrovik.thetime.mvp.model.BannerList;
import com.ixrovik.thetime.mvp.model.BaseList;
import com.ixrovik.thetime.mvp.model.BaseModel;
import com.ixrovik.thetime.mvp.model.Comment;
import com.ixrovik.thetime.mvp.model.DataList;
import com.ixrovik.thetime.mvp.model.DayKBean;
import com.ixrovik.thetime.mvp.model.Earn;
import com.ixrovik.thetime.mvp.model.Entrust;
import com.ixrovik.thetime.mvp.model.Exercise;
import com.ixrovik.thetime.mvp.model.ForumList;
import com.ixrovik.thetime.mvp.model.Goods;
import com.ixrovik.thetime.mvp.model.ImageBean;
import com.ixrovik.thetime.mvp.model.MarketList;
import com.ixrovik.thetime.mvp.model.MarketMinutesBean;
import com.ixrovik.thetime.mvp.model.Message;
import com.ixrovik.thetime.mvp.model.NewsList;
import com.ixrovik.thetime.mvp.model.NoticeList;
import com.ixrovik.thetime.mvp.model.Order;
import com.ixrovik.thetime.mvp.model.Record;
import com.ixrovik.thetime.mvp.model.RecordList;
import com.ixrovik.thetime.mvp.model.SmsBean;
import com.ixrovik.thetime.mvp.model.Time;
import com.ixrovik.thetime.mvp.model.TimeBean;
import com.ixrovik.thetime.mvp.model.User;
import com.ixrovik.thetime.mvp.model.UserIntro;
import com.ixrovik.thetime.mvp.model.Wallet;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

//定义请求管理类
public interface HttpService {

    /**
     * 登录接口
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/login")
    Observable<BaseModel<User>> login(@FieldMap Map<String, String> options);

    /**
     * 注册时获取验证码接口
     *
     * @param userMobile
     * @param sendType
     * @return
     */
    @FormUrlEncoded
    @POST("home/getCheckcode")
    Observable<BaseModel<SmsBean>> getSmsCode(@Field("userMobile") String userMobile, @Field("sendType") int sendType);

    /**
     * 注册接口
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/validateCheckcode")
    Observable<BaseModel<User>> checkCode(@FieldMap Map<String, String> options);

    /**
     * 退出登录接口
     *
     * @return
     */
    @POST("home/logout")
    Observable<BaseModel<User>> logout();


    /**
     * 名人资料修改
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("celeb/edit")
    Observable<BaseModel<User>> editCeleb(@FieldMap Map<String, String> options);

    /**
     * 普通用户资料修改
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("user/edit")
    Observable<BaseModel<User>> editUserInfo(@FieldMap Map<String, String> options);

    /**
     * 获取用户信息
     *
     * @return
     */
    @POST("user/info")
    Observable<BaseModel<User>> getUserInfo();

    /**
     * 意见反馈
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/doFeedback")
    Observable<BaseModel<Comment>> doFeedBack(@Field("feedbackInformation") String options);

    /**
     * 获取忽略验证的名人信息
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/celebInfo")
    Observable<BaseModel<UserIntro>> celebInfo(@FieldMap Map<String, String> options);

    /**
     * 获取新闻列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("home/news")
    Observable<BaseModel<NewsList>> news(@FieldMap Map<String, String> options);

    /**
     * 获取新闻列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("home/news")
    Observable<BaseModel<BaseList<NewsList.News>>> getNews(@FieldMap Map<String, String> options);

    /**
     * 获取行情列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/market")
    Observable<BaseModel<MarketList>> market(@FieldMap Map<String, String> options);

    /**
     * 获取单个行情信息
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/market/info")
    Observable<BaseModel<MarketList.Market>> getMarketInfo(@Field("timeId") String options);

    /**
     * 获取日K
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/market/day")
    Observable<BaseModel<BaseList<DayKBean>>> getDayK(@Field("timeId") String options);

    /**
     * 获取分K
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/market/minutes")
    Observable<BaseModel<MarketMinutesBean>> minutes(@Field("timeId") String options);

    /**
     * 获取交易记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/market/record")
    Observable<BaseModel<DataList>> marketRecord(@Field("timeId") String options);

    /**
     * 获取五档信息
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/market/five")
    Observable<BaseModel<DataList.DataBean>> five(@Field("timeId") String options);

    /**
     * 购买五档信息
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("time/doBuy")
    Observable<BaseModel<User>> marketUserDetail(@Field("timeId") String options);

    /**
     * 获取名人论坛列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("home/forumList")
    Observable<BaseModel<BaseList<ForumList.Forum>>> getForum(@FieldMap Map<String, String> options);

    /**
     * 发表名人论坛
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("forum/doForum")
    Observable<BaseModel<Comment>> sendComment(@FieldMap Map<String, String> options);

    /**
     * 名人论坛点赞
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("forum/ForumComm")
    Observable<BaseModel<Comment>> forumComment(@FieldMap Map<String, String> options);

    /**
     * 购买衍生品
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("time/doTransfer")
    Observable<BaseModel<BaseList<User>>> doTransfer(@Field("nameCode") String options);

    /**
     * 增发
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("time/increase")
    Observable<BaseModel<Time>> addTime(@FieldMap Map<String, String> options);

    /**
     * 获取时间详情
     *
     * @return
     */
    @POST("time/info")
    Observable<BaseModel<TimeBean>> getTimeDetail();

    /**
     * 衍生品关注
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("time/doFollow")
    Observable<BaseModel<Order>> changeFollow(@Field("timeId") String options);

    /**
     * 我的钱包信息
     *
     * @return
     */
    @POST("wallet/myWallet")
    Observable<BaseModel<Wallet>> myWallet();

    /**
     * 佣金记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/income")
    Observable<BaseModel<BaseList<Earn>>> income(@Field("type") String options);

    /**
     * 获取消息列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("msg/all")
    Observable<BaseModel<BaseList<Message>>> getAllMessage(@FieldMap Map<String, String> options);

    /**
     * Same form and response shape as getAllMessage but posted to msg/deal, so a caller can reuse
     * one options map and one BaseList<Message> handler for either list. Each map entry becomes
     * one url-encoded form field; for example, a map holding a→1 and b→2 is sent as the body
     * a=1&b=2. Retrofit rejects a null key or value in the map with IllegalArgumentException
     * instead of sending it.
     */
    @FormUrlEncoded
    @POST("msg/deal")
    Observable<BaseModel<BaseList<Message>>> getOrderMessage(@FieldMap Map<String, String> options);

    /**
     * Message list from msg/sys, sharing the form encoding and BaseList<Message> response of the
     * other msg/ list calls; only the path differs, so whatever keys the map holds are interpreted
     * by the server for this path alone.
     */
    @FormUrlEncoded
    @POST("msg/sys")
    Observable<BaseModel<BaseList<Message>>> getSystemMessage(@FieldMap Map<String, String> options);

    /**
     * Message list from msg/forum. Like the other msg/ list calls it returns a cold Observable, so
     * nothing goes out until it is subscribed, and each further subscription posts the form again.
     */
    @FormUrlEncoded
    @POST("msg/forum")
    Observable<BaseModel<BaseList<Message>>> getCommentMessage(@FieldMap Map<String, String> options);

    /**
     * 删除消息
     *
     * @return
     */
    @POST("msg/del")
    Observable<BaseModel<Message>> delMessage();

    @FormUrlEncoded
    @POST("msg/del")
    Observable<BaseModel<Message>> delMessage(@Field("type") String options);


    /**
     * 验收成功（买家）
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/sure")
    Observable<BaseModel<Order>> goodsSure(@Field("dealId") String options);

    /**
     * 订单申诉
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/complaint")
    Observable<BaseModel<Order>> goodsComplaint(@FieldMap Map<String, String> options);

    /**
     * 同意退款（买家）
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/agree")
    Observable<BaseModel<Order>> goodsAgree(@Field("dealId") String options);

    /**
     * 拒绝退款（买家）
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/refuse")
    Observable<BaseModel<Order>> goodsRefuse(@Field("dealId") String options);

    /**
     * 申请退款（卖家）
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/refund")
    Observable<BaseModel<Order>> goodsRefund(@Field("dealId") String options);

    /**
     * 商品列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("home/goodsList")
    Observable<BaseModel<Goods>> goodsList(@FieldMap Map<String, String> options);

    /**
     * 添加商品
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/add")
    Observable<BaseModel<Goods>> addGoods(@FieldMap Map<String, String> options);

    /**
     * 删除商品
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/del")
    Observable<BaseModel<Goods>> delGoods(@Field("goodsId") int options);

    /**
     * 商品详情
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/goodsDetails")
    Observable<BaseModel<Goods.Good>> goodsDetail(@Field("goodsId") String options);

    /**
     * 商品推荐
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/goodsRecommend")
    Observable<BaseModel<Goods>> goodsRecommend(@FieldMap Map<String, String> options);

    /**
     * 我的商品
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/list")
    Observable<BaseModel<Goods>> myGoodsList(@FieldMap Map<String, String> options);

    /**
     * 获取真实姓名
     *
     * @return
     */
    @POST("user/getUserRealname")
    Observable<BaseModel<User>> getUserRealname();

    /**
     * 获取电话号码
     *
     * @return
     */
    @POST("user/getUserMobile")
    Observable<BaseModel<User>> getUserMobile();

    /**
     * 获取上传token
     *
     * @return
     */
    @POST("token/getUpToken")
    Observable<BaseModel<ImageBean>> getUpToken();

    /**
     * 获取轮播图
     *
     * @return
     */
    @POST("home/banner")
    Observable<BaseModel<BannerList>> banner();

    /**
     * 搜索名人
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/totalValue")
    Observable<BaseModel<BaseList<User>>> totalValue(@FieldMap Map<String, String> options);

    /**
     * 请求名人状态
     *
     * @return
     */
    @POST("celeb/info")
    Observable<BaseModel<User>> getCelebInfo();

    /**
     * 获取用户状态
     *
     * @return
     */
    @POST("user/isAuth")
    Observable<BaseModel<User>> isAuth();

    /**
     * 提交身份认证信息
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("user/identityAuth")
    Observable<BaseModel<User>> identityAuth(@FieldMap Map<String, String> options);

    /**
     * 更新用户位置
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("user/location")
    Observable<BaseModel<User>> updateUserLocation(@FieldMap Map<String, String> options);

    /**
     * 认证再次提交
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("celeb/auth")
    Observable<BaseModel<User>> auth(@FieldMap Map<String, String> options);

    /**
     * 支付宝支付生成订单
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("alipay/createOrder")
    Observable<BaseModel<Order>> getAliPayOrderString(@Field("totalAmount") String options);

    /**
     * 获取衍生品订单所有状态
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("order/orderList")
    Observable<BaseModel<BaseList<Order>>> orderList(@FieldMap Map<String, String> options);

    /**
     * 获取衍生品订单当前状态
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("order/orderRecord")
    Observable<BaseModel<BaseList<Order>>> orderRecord(@FieldMap Map<String, String> options);

    /**
     * Fetches from order/orderInfo and decodes the payload straight into a single Order inside
     * BaseModel, unlike orderList and orderRecord, which wrap their results in BaseList<Order>.
     */
    @FormUrlEncoded
    @POST("order/orderInfo")
    Observable<BaseModel<Order>> getOrderInfo(@FieldMap Map<String, String> options);

    /**
     * 创建代持
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("proxy/createOrder")
    Observable<BaseModel<DataList.DataBean>> proxyCreateOrder(@FieldMap Map<String, String> options);

    /**
     * 撤消代持记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("proxy/proxyRevoke")
    Observable<BaseModel<RecordList>> proxyRevoke(@Field("proxyId") String options);

    /**
     * 代持售出
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("proxy/sellerSure")
    Observable<BaseModel<DataList.DataBean>> proxySell(@FieldMap Map<String, String> options);

    /**
     * 购买代持
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("proxy/p")
    Observable<BaseModel<DataList.DataBean>> proxyToPay(@FieldMap Map<String, String> options);

    /**
     * 我的代持列表
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("proxy/myProxy")
    Observable<BaseModel<BaseList<Entrust>>> getMyProxy(@FieldMap Map<String, String> options);

    /**
     * 代持记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("proxy/proxyDetails")
    Observable<BaseModel<RecordList>> getProxyDetail(@FieldMap Map<String, String> options);

    /**
     * 我的资产详情
     *
     * @return
     */
    @POST("assets/list")
    Observable<BaseModel<Assets>> getAssetsDetail();

    /**
     * 发布闲置
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/add")
    Observable<BaseModel<Exercise>> addExercise(@FieldMap Map<String, String> options);

    /**
     * 删除闲置
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/del")
    Observable<BaseModel<Exercise>> delExercise(@Field("exerciseId") String options);

    /**
     * 获取闲置列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("home/exerciseList")
    Observable<BaseModel<BaseList<Exercise>>> getExerciseList(@Field("celebUserId") String options);

    /**
     * 获取公告信息
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("home/notice")
    Observable<BaseModel<BaseList<NoticeList.Notice>>> getNoticeList(@FieldMap Map<String, String> options);

    /**
     * 买闲置
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/p")
    Observable<BaseModel<Order>> exerciseToPay(@FieldMap Map<String, String> options);

    /**
     * 创建订单
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/createOrder")
    Observable<BaseModel<Order>> exerciseToOrder(@FieldMap Map<String, String> options);

    /**
     * 确定成交
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/sure")
    Observable<BaseModel<Order>> exerciseSure(@Field("dealId") String options);

    /**
     * 拒绝成交
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/refuse")
    Observable<BaseModel<Order>> exerciseRefuse(@Field("dealId") String options);

    /**
     * 退款
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/refund")
    Observable<BaseModel<Order>> exerciseRefund(@Field("dealId") String options);

    /**
     * 同意退款
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/agree")
    Observable<BaseModel<Order>> exerciseAgree(@Field("dealId") String options);

    /**
     * 申诉
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("exercise/complaint")
    Observable<BaseModel<Order>> exerciseComplaint(@FieldMap Map<String, String> options);


    /**
     * 获取充值记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/record/recharge")
    Observable<BaseModel<BaseList<Record>>> getRechargeRecord(@FieldMap Map<String, String> options);

    /**
     * 获取提现记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/record/cashing")
    Observable<BaseModel<BaseList<Record>>> getCashingRecord(@FieldMap Map<String, String> options);

    /**
     * 获取交易记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/record/time")
    Observable<BaseModel<BaseList<Record>>> getTimeRecord(@FieldMap Map<String, String> options);

    /**
     * 获取商品订单记录
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/record/goods")
    Observable<BaseModel<BaseList<Record>>> getShopRecord(@FieldMap Map<String, String> options);

    /**
     * 银行卡列表
     *
     * @return
     */
    @POST("wallet/bc/list")
    Observable<BaseModel<BaseList<BankCard>>> getBankCardList();

    /**
     * 绑定银行卡
     *
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/bind")
    Observable<BaseModel<BankCard>> bindBankCard(@FieldMap Map<String, String> options);

    /**
     * 设置默认卡
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/bc/setDefault")
    Observable<BaseModel<BankCard>> settingDefaultBankCard(@Field("bankId") String options);

    /**
     * 获取默认卡
     *
     * @return
     */
    @POST("wallet/bc/default")
    Observable<BaseModel<BankCard>> defaultBankCard();

    /**
     * 提现
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/cashing")
    Observable<BaseModel<Wallet>> cashing(@FieldMap Map<String, String> options);

    /**
     * 查看提现记录是否成功
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/cashing/record")
    Observable<BaseModel<Wallet>> recordCashing(@Field("cashingId") String options);

    /**
     * 购买商品
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/p")
    Observable<BaseModel<Goods>> toPayForOrder(@FieldMap Map<String, String> options);

    /**
     * 创建商品订单
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("goods/createOrder")
    Observable<BaseModel<Goods>> createOrder(@FieldMap Map<String, String> options);

    /**
     * 判断是否设置支付密码
     *
     * @return
     */
    @POST("wallet/isSetWalletPassword")
    Observable<BaseModel<Wallet>> setWalletPassword();

    /**
     * 设置支付密码
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/setWalletPassword")
    Observable<BaseModel<Wallet>> setWalletToPayPassword(@Field("wp") String options);

    /**
     * 校验支付密码
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/cwp")
    Observable<BaseModel<Wallet>> checkPwdIsSuccess(@Field("wp") String options);

    /**
     * 更换支付密码
     *
     * @param options
     * @return
     */
    @FormUrlEncoded
    @POST("wallet/changeWalletPassword")
    Observable<BaseModel<Wallet>> changeWalletPassWord(@FieldMap Map<String, String> options);
}
