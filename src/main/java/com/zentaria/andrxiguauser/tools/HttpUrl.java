/*
 * Holds the server base addresses and the endpoint paths joined onto them. Each path constant
 * starts with a slash and has no host, so a request URL is a base plus a path, as in url_root +
 * url_getAllmfpoint. RuralLogisticsFragment builds its URLs this way from url_getAllmfpoint,
 * url_canmaterialflow and url_mfPriceNoti, adding an areacode query to the last. url_show is the
 * only path with two segments and a trailing slash, so text added after it becomes a further
 * segment.
 */
package com.zentaria.andrxiguauser.tools;

/**
 * Every member is a public static String that is not final, so any code can reassign a base or
 * path at run time and change every URL built afterwards.
 */
public class HttpUrl {
    /**
     * API base; the paths below are appended directly, so it must not end in a slash or the joined
     * URL would hold two slashes.
     */
    public static String url_root = "https://www.service.example/ApiPassenger";

    /**
     * Same host as url_root without its API segment.
     */
    public static String root = "https://www.service.example";

    /**
     * Another base on the same host, ending in its own segment instead of the API one.
     */
    public static String pay_root = "https://www.service.example/alipay";

    /**
     * 订单支付
     */
    public static String order_pay = "/requestalipayorderinfo";

    /**
     * 获取验证码
     */
    public static String url_getValidCode = "/getValidCode";

    /**
     * 用户注册
     * */
    public static String url_register="/register";

    /**
     * 验证用户手机号是否已注册
     * */
    public static String url_validateUser="/validateUser";

    /**
     * 用户登陆
     * */
    public static String url_login="/login";

    /**
     * 忘记密码
     * */
    public static String url_modifyPwd="/modifyPwd";

    /**
     * 查找城市
     * */
    public static String url_getAreaByGraticules="/getAreaByGraticules";

    /**
     * 按品牌获取车款
     * */
    public static String url_getCarBrandAndSerial="/getCarBrandAndSerial";

    /**
     * 获取城市内车型以及硬件租赁费
     * **/
    public static String url_getRTcartypelist = "/getRTcartypelist";

    /**
     * 获取城市服务列表
     * */
    public static String url_getarealist = "/getarealist";

    /**
     * 创建网约车订单
     * */
    public static String url_createRentOrder = "/createRentOrder";

    /**
     * 取消网约车订单
     * */
    public static String url_cancelOrder = "/cancelOrder";

    /**
     * 获取车型列表
     * **/
    public static String url_getrentcarList = "/getrentcarList";

    /**
     * 获取乘客网约车订单列表
     * */
    public static String url_getRentcarorder = "/getRentcarorder";

    /**
     * 取消顺风车订单
     * */
    public static String utl_cancelShareOrder = "/cancelShareOrder";

    /**
     * 获取所有顺风车点
     * */
    public static String url_getAllPassPoint = "/getAllPassPoint";

    /**
     * 获取顺风车价格
     * */
    public static String url_getsharecarsSchedule = "/getsharecarsSchedule";

    /**
     * 创建顺风车订单
     * */
    public static String url_createshareorder = "/createshareorder";

    /**
     * 获取顺风车未接乘客订单
     * */
    public static String url_getsharecarpendinglist = "/getsharecarpendinglist";

    /***
     * 获取顺风车订单
     * */
    public static String url_getShareCarOrder = "/getShareCarOrder";

   /**
     * 获取true可获得车型状态
     * */
    public static String url_getsharecarlist = "/getsharecarlist";

    /**
     * 乘客确认乘坐顺风车
     */
    public static String url_ShareCarOrderFinish = "/ShareCarOrderFinish";

    /**
     * 获取所有物流点
     * */
    public static String url_getAllmfpoint = "/getAllmfpoint";

    /**
     * 判断起始点能否寄送
     * */
    public static String url_canmaterialflow="/canmaterialflow";

    /**
     * 获取乘客物流订单
     * */
    public static String url_getMFList = "/getMFList";

    /**
     * 获取物流订单详情
     * */
    public static String url_getMFOrder = "/getMFOrder";

    /** 获取广告列表
     * */
    public static String url_getPBADs = "/getPBADs";

    /**
     * 获取公益活动列表
     * */
    public static String url_getPBlist = "/getPBlist";

    /**
     * 查看公益活动详情
     * */
    public static String url_getpbinfo = "/getpbinfo";

    /**
     * 获取公益活动参与动态列表
     * */
    public static String url_getJoinedPblist = "/getJoinedPblist";

    /**
     * 已公益列表
     * */
    public static String url_getMyPbinfo = "/getMyPbinfo";

    /**
     * 提交建议/投诉
     * */
    public static String url_postAdvice = "/postAdvice";

    /**
     * 报名参与公益活动
     * */
    public static String url_SignUpPublicActivity = "/SignUpPublicActivity";

    /**
     * 评价公益活动
     * */
    public static String url_EvaluatePB = "/EvaluatePB";

    /**
     * 查看广告内容
     * */
    public static String url_show="/PublicServiceAdvs/Show/";

    /**
     * 修改头像
     * */
    public static String url_modifyAvater = "/modifyAvater";

    /**
     * 修改昵称
     * */
    public static String url_modifyNickName = "/modifyNickName";

    /**
     * 修改年龄
     * */
    public static String url_modifyAge = "/modifyAge";

    /**
     * 修改性别
     * */
    public static String url_modifyGender = "/modifyGender";

    /**
     * 修改手机号码
     * */
    public static String url_modifyTel = "/modifyTel";

    /**
     * 删除订单
     * */
    public static String url_deleteOrder = "/deleteOrder";

    /**
     * 评价订单
     * */
    public static String url_EvaluateOrder = "/EvaluateOrder";

    /**
     * 物流费用说明
     * */
    public static String url_mfPriceNoti = "/mfPriceNoti";

    /**
     * 网约车费用说明
     * */
    public static String url_rendercarNoti = "/rendercarNoti";

    /**
     * 流程说明
     * */
    public static String url_aboutUs = "/aboutUs";

    /**
     * 获取消息列表
     * */
    public static String url_FetchNotificationList = "/FetchNotificationList";

    /**
     * 退款说明
     * */
    public static String url_RefundNoti = "/RefundNoti";

    /**
     * 获取最新版本
     * */
    public static String url_getUpdatedVersion = "/getUpdatedVersion";

    /**
     * 向服务器注册用户的JPushId
     * */
    public static String url_registeJPUSHID = "/registeJPUSHID";

    /**
     * 退出
     * */
    public static String url_logout = "/logout";

    /**
     * 用户须知
     * */
    public static String url_userNoti = "/userNoti";

    /**
     * 隐私政策
     * */
    public static String url_PrivacyPolicy = "/PrivacyPolicy";
}
