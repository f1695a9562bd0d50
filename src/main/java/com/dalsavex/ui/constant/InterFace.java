/*
 * Builds every server endpoint the app calls by joining one base address with a relative path. The
 * base is read once, when the class is first loaded, so the jy.interface property must be set
 * before that; changing it later has no effect. Paths are joined with no separator, so the base
 * must end in a slash. The paths fall into groups by prefix, such as Api/, Ask/, goods/, order/,
 * payment/, user/, ticket/, patient/ and index.php/doctor/.
 */
package com.dalsavex.ui.constant;

/**
 * GET_MOBILE_CODE is the one endpoint field here that is not final, so code elsewhere can reassign
 * it at runtime. Every other field is fixed once the class has loaded.
 */
public class InterFace {

    // The store server's address; the system property jy.interface points it elsewhere.
    public static final String JY_INTERFACE = System.getProperty("jy.interface", "https://store.example/");
    // 获取校验码
    public static String GET_MOBILE_CODE = JY_INTERFACE + "Api/getMobileCode";
    // 登录接口
    public static final String JY_LOGIN = JY_INTERFACE + "Api/login";
    //更新设备
    public static final String JY_UPDATE_DEVICE = JY_INTERFACE + "Api/updateDevice";
    // 首页
    public static final String JY_MAIN_DATA = JY_INTERFACE + "Api/home";

    // 获取消息列表
    public static final String JY_MESSAGE_DATA = JY_INTERFACE + "Api/getMessages";

    // 获取公告列表
    public static final String JY_NOTICE_DATA = JY_INTERFACE + "Api/getNotice";

    // 我的报告
    public static final String JY_LIST_REPORT  = JY_INTERFACE + "Api/listReport";

    // 获取支付优惠券
    public static final String JY_GET_PAY_TICKETS = JY_INTERFACE + "Api/getPayTickets";

    // 订单列表
    public static final String JY_ORDER_LIST = JY_INTERFACE + "Api/listOrder";

    // 我的报告
    public static final String JY_NEW_REPORT = JY_INTERFACE + "Api/newReport"; // sample报告和 reading的报告

    // 获取上传图片接口
    public static final String JY_UPDATE_IMAGES = JY_INTERFACE + "Ask/updateImages";

    // 申请医生提交报告
    public static final String JY_APPLY_READING = JY_INTERFACE + "Api/applyReading";

    // 阅读页面获取
    public static final String JY_GET_READING = JY_INTERFACE + "Api/getReading";

    // 查询申请原因
    public static final String JY_GET_DOCTOR_REPORTS = JY_INTERFACE + "Ask/getDoctorReports";

    // 查询推送设置接口
    public static final String JY_GET_PUSH = JY_INTERFACE + "Api/getPushConfig";

    /**
     * Pairs with JY_GET_PUSH: one reads the push configuration, this one writes it. For example, a
     * base of host/ gives host/Api/updatePushConfig.
     */
    public static final String JY_UPDATE_PUSH = JY_INTERFACE + "Api/updatePushConfig"; // 更新推送设置接口

    //创建申请单
    public static final String JY_CREATE_ASK = JY_INTERFACE + "Ask/createAsk";

    // 获取根据支付二维码 获取产品信息
    public static final String JY_FAST_GOODS = JY_INTERFACE + "Api/fastGoods";


    // 支付根据订单id进行支付
    public static final String JY_ORDER_ADD_PAY = JY_INTERFACE + "Api/appOrderPay";

    // 消息已读
    public static final String JY_READ_MESSAGE = JY_INTERFACE + "Api/read_message";

    // 常规已选商品
    public static final String JY_USED_GOODS = JY_INTERFACE + "goods/used_goods";

    // 常规创建订单
    public static final String JY_ORDER_ADD = JY_INTERFACE + "order/add_order";

    // 确认订单详细
    public static final String JY_DETAIL_ORDER = JY_INTERFACE + "order/detail_order";

    // 执行支付
    public static final String JY_PAYMENT_SETTLEMENT = JY_INTERFACE + "payment/settlement";

    // 产品类型
    public static final String JY_COMMON_GOODS = JY_INTERFACE + "goods/common_goods";

    // 疾病类型
    public static final String JY_DISEASE_GOODS = JY_INTERFACE + "goods/disease_goods";

    // 收藏商品
    public static final String JY_COLLECT_GOODS = JY_INTERFACE + "goods/collect_goods";

    // 收藏操作
    public static final String JY_COLLECT_OPT = JY_INTERFACE + "goods/collect_opt";

    // 修改订单
    public static final String JY_ORDER_CHANGE = JY_INTERFACE + "order/change_order";

    // 支付详情
    public static final String JY_PAYMENT_DETAIL = JY_INTERFACE + "payment/detail";

    // 搜索商品
    public static final String JY_SEARCH_GOODS = JY_INTERFACE + "goods/search_goods";

    // 支付列表
    public static final String JY_PAYMENT_MLIST = JY_INTERFACE + "payment/mlist";

    // 商品详细
    public static final String JY_DETAIL_GOODS = JY_INTERFACE + "goods/detail_goods";

    // 保送样品
    public static final String JY_SAVE_SAMPLE = JY_INTERFACE + "order/save_sample";

    // 选择病人
    public static final String JY_PATIENT_SELEECT_PATIENT = JY_INTERFACE + "patient/select_patient";

    //查看消费记录
    public static final String JY_USE_PAY_AMOUNT = JY_INTERFACE + "user/pay_amount";

    // 我的二维码
    public static final String JY_USE_GET_QRCODE = JY_INTERFACE + "user/getQrcode";

    // 优惠券列表
    public static final String JY_ALL_TICKETS = JY_INTERFACE + "ticket/allTickets";

    // 医生自己的病人
    public static final String JY_DOCTOE_SELF_PATIENT = JY_INTERFACE + "index.php/doctor/selfPatient";

    // 医生添加病人
    public static final String JY_DOCTOR_ADD_PATIENT = JY_INTERFACE + "index.php/doctor/addPatient";

    // 获取病人详情
    public static final String JY_DOCTOR_SEE_PATIENT = JY_INTERFACE + "index.php/doctor/seePatient";

}
