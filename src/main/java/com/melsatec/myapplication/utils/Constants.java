/*
 * Central registry of server endpoint addresses, key-name strings, a request access token builder,
 * an external storage path and a PEM public key text. All endpoints except categoryUrl and
 * serviceUrl are built by appending a path that starts with a slash to publicUrl, which has no
 * trailing slash of its own. Those two instead point to a separate host on port 8088, and
 * serviceUrl ends with a slash so a method name can follow it. Each key-name constant holds its
 * own name as its value.
 */
package com.melsatec.myapplication.utils;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds only static members. The String fields built solely from literals and other such constants
 * are compile-time constants, so Java copies their values into each class that reads them, and
 * changing one requires recompiling those classes.
 */
public class Constants {
    //公共总地址
    public static final String publicUrl = "https://www.exampleapp.example";
    //判断是否是第一次登录
    public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    //登录类型
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    //发送验证码
    public static final String codeUrl = publicUrl + "/api.php/App/sendAppSMSSSS.html";
    //注册
    public static final String registerUrl = publicUrl + "/api.php/app/register.html";
    //忘记密码
    public static final String findPwdUrl = publicUrl + "/api.php/App/forgetPassword.html";
    //用户登录
    public static final String loginUrl = publicUrl + "/api.php/app/login.html";
    //设备安装信息
    public static final String devicesUrl = publicUrl + "/api.php/index/appDeviceList.html";
    //删除设备信息
    public static final String toDeleteUrl = publicUrl + "/api.php/index/appDelDevice.html";
    //添加设备
    public static final String addDeviceUrl = publicUrl + "/api.php/index/appAddDevice.html";
    //获取用户信息
    public static final String userInfoUrl = publicUrl + "/api.php/App/memberInfo.html";
    //设置用户信息
    public static final String setMemberInfoUrl = publicUrl + "/api.php/App/setMemberInfomation.html";
    //上传用户图片
    public static final String userImgUploadUrl = publicUrl + "/api.php/App/pictureUpload.html";
    //设置默认设备信息
    public static final String setDefaultDeviceUrl = publicUrl + "/api.php/index/appSetDeviceBasic.html";
    //更新移动设备的版本号
    public static final String versionUrl = publicUrl + "/api.php/App/postVersion.html";
    //上传设备封面
    public static final String deviceCoverUrl = publicUrl + "/api.php/index/appDeviceCoverPath.html";
    //设备图片路径
    public static final String devicePicPathUrl = publicUrl + "/api.php/index/appDevicePicPath.html";
    //更新指定设备
    public static final String updateDeviceUrl = publicUrl + "/api.php/index/appEditDevice.html";
    //检测开箱设备信息
    public static final String checkDeviceUrl = publicUrl + "/api.php/index/post_01.html";
    //更新开箱状态
    public static final String deviceStatusUrl = publicUrl + "/api.php/index/post_01_status.html";
    //初始化停止开箱
    public static final String stopUrl = publicUrl + "/api.php/index/post_03.html";
    public static final String negativeUrl = publicUrl + "/api.php/index/post_05.html";
    public static final String positiveUrl = publicUrl + "/api.php/index/post_04.html";
    //修改昵称
    public static final String changeNameUrl = publicUrl + "/api.php/index/appResetNickname.html";
    //获取咨询分类信息
    public static final String categoryUrl = "https://10.0.2.2:8088/Home/Api/getNewsCategory";
    //通用地址
    public static final String serviceUrl = "https://10.0.2.2:8088/Home/Api/";
    //获取文章列表
    public static final String getArticleListUrl = publicUrl + "/api.php/App/getArticleList.html";
    //用户标记
    public static final String USER_TOKEN = "USER_TOKEN";
    //获取文章详情
    public static final String getArticleInfoUrl = publicUrl + "/api.php/App/getArticleInfo.html";
    //删除文章消息
    public static final String articleMessageDelUrl = publicUrl + "/api.php/App/articleMessageDel.html";
    //获取可接订单列表
    public static final String getReceiveOrdersUrl = publicUrl + "/api.php/App/getOrdersNewList.html";
    //获取工种分类信息
    public static final String getOrdersTypeUrl = publicUrl + "/api.php/App/getOrdersType.html";
    //（安装工单到工队【队长】）
    public static final String getOrdersUsersCountUrl = publicUrl + "/api.php/App/getOrdersUsersCount.html";
    //获取退单审核来信列表
    public static final String getOrdersUsersReturnLogUrl = publicUrl + "/api.php/App/getOrdersUsersReturnLog.html";
    //（安装工单【个人】寻找工队）
    public static final String getPersonalUsersListUrl = publicUrl + "/api.php/App/getPersonalUsersList.html";
    //（基地工队【施工员】）
    public static final String getPersonalUsersListBaseUrl = publicUrl + "/api.php/App/getPersonalUsersListBase.html";
    //（基地工队【队长】）
    public static final String getPersonalUsersListBaseForemanUrl = publicUrl + "/api.php/App/getPersonalUsersListBaseForeman.html";
    //（根据地区找服务网点）
    public static final String getCitySiteUrl = publicUrl + "/api.php/App/getCitySite.html";
    //获取分离出来的地（区）信息列表
    public static final String getCityAreaUrl = publicUrl + "/api.php/App/getCityArea.html";
    //获取订单工费细则
    public static final String getOrdersLockTypeListUrl = publicUrl + "/api.php/App/getOrdersLockTypeList.html";
    //获取我的订单地址
    public static final String getMyOrdersListUrl = publicUrl + "/api.php/App/getMyOrdersList.html";
    //获取我的订单详情
    public static final String getOrdersInfoUrl = publicUrl + "/api.php/App/getOrdersInfo.html";
    //获取订单安装须知(安装工单到工队【队长】)
    public static final String getOrdersLockAttributesUrl = publicUrl + "/api.php/App/getOrdersLockAttributes.html";
    //获取新订单数量(用户)
    public static final String getOrdersNewCountUrl = publicUrl + "/api.php/App/getOrdersNewCount.html";
    //获取我的各状态订单数量（用户）
    public static final String getMyOrdersCountListUrl = publicUrl + "/api.php/App/getMyOrdersCountList.html";
    //获取消息数量
    public static final String getMessageCountUrl = publicUrl + "/api.php/App/getMessageCount.html";
    //获得工队子账户列表
    public static final String getUsersSubAccountUrl = publicUrl + "/api.php/App/getUsersSubAccount.html";
    //获得工队子账户设置的订单量
    public static final String getUsersSubAccountSetupNumUrl = publicUrl + "/api.php/App/getUsersSubAccountSetupNum.html";
    //设置工队子账户设置的订单量
    public static final String setUsersSubAccountLiftedUrl = publicUrl + "/api.php/App/setUsersSubAccountLifted.html";
    //新增/解禁/强制解禁工队子账户
    public static final String setUsersSubAccountUrl = publicUrl + "/api.php/App/setUsersSubAccount.html";
    //领取/派拨工单(自领取，自派工)
    public static final String setOrdersDispatchUrl = publicUrl + "/api.php/App/setOrdersDispatch.html";
    //工队反馈领取(派拨)（拒绝）工单
    public static final String setOrdersReceiveUpdateUrl = publicUrl + "/api.php/App/setOrdersReceiveUpdate.html";
    //开锁时间录入
    public static final String setOrdersBookTimeUpdateUrl = publicUrl + "/api.php/App/setOrdersBookTimeUpdate.html";
    //上传开锁照片
    public static final String ordersPictureUploadUrl = publicUrl + "/api.php/App/ordersPictureUpload.html";
    //订单安装完成操作(个人或者队长提交完成)
    public static final String setOrdersSubmitUpdateUrl = publicUrl + "/api.php/App/setOrdersSubmitUpdate.html";
    //上传门卡手持照片
    public static final String ordersCardHandUploadUrl = publicUrl + "/api.php/App/ordersCardHandUpload.html";
    //上传门卡上半部分照片
    public static final String ordersCardUpUploadUrl = publicUrl + "/api.php/App/ordersCardUpUpload.html";
    //上传门卡下半部分照片
    public static final String ordersCardDownUploadUrl = publicUrl + "/api.php/App/ordersCardDownUpload.html";
    //单订单已超时
    public static final String setOrdersOkSendSMSUrl = publicUrl + "/api.php/App/setOrdersOkSendSMS.html";
    //取消订单
    public static final String setOrdersCancelUpdateUrl = publicUrl + "/api.php/App/setOrdersCancelUpdate.html";
    //退单审核
    public static final String setOrdersUsersReturnLogUrl = publicUrl + "/api.php/App/setOrdersUsersReturnLog.html";
    //锁定订单工种
    public static final String setOrdersLockAttributesUrl = publicUrl + "/api.php/App/setOrdersLockAttributes.html";

    public static final String ORDERS_FIRST_TIME = "ORDERS_FIRST_TIME";
    public static final String ORDERS_NEW_COUNT = "ORDERS_NEW_COUNT";

    /**
     * accessToken hashes this value as the last part of its input, so changing it changes every
     * token that accessToken returns.
     */
    public static final String API_KEY = "YOUR_API_KEY";

    //访问令牌：MD5(前缀 + 当前日期yyyyMMdd + API_KEY)，按请求时的日期算
    public static String accessToken() {
        // The hashed text is the fixed prefix, then eight date digits, then API_KEY. The result
        // therefore stays the same for a whole calendar day and changes at midnight in the
        // device's default time zone, which SimpleDateFormat uses. A device and a server whose
        // dates differ produce different tokens. A new formatter is built on each call, so
        // concurrent callers share no formatter state.
        return Md5Utils.MD5("exampleapp" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + API_KEY);
    }

    /**
     * Unlike the string constants, this field is computed during class initialization. That runs
     * the first time code calls accessToken or reads a field that is not a compile-time constant,
     * so the path reflects the external storage root at that moment. The trailing slash lets a
     * file name be appended directly.
     */
    public static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ASF/Portrait/";

    public static final String PARENT_ID = "PARENT_ID";

    public static final String SELECT_PROVINCE = "SELECT_PROVINCE";

    public static final String SELECT_CITY = "SELECT_CITY";

    public static final String SELECT_AREA = "SELECT_AREA";

    /**
     * The PEM header, the base64 body pieces and the footer are joined with no line breaks, so the
     * value is one line with the markers attached directly to the key text. Anything that
     * base64-decodes the body has to remove the markers first.
     */
    public static final String PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----" +
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8EoAE204dhCfcnLIt15waa2r" +
            "ONtNwk5quCui1aGkKuxqQKPmJQeKVX0Q7bYITYZR1KJa+Q8tCGWueOCCZrUgxAtT4ZIY" +
            "gHAYZszb0bO3CQ/PGnutsqdspZwx+y421f/MpCWlNCPmbkhBuKNOIsjVW3GlFavHrwFj" +
            "QpdtuiLBPftVq0dxvyph5onUZa77MkU/ShPmXCgVxbZ3YIQBYROX9lG8Qv3h3hZ4DhTC" +
            "CFwPELrWvKrIwkveq/PupuGSrnpJ9bQ7QwdGnS+IhiF2i8G/T280uBmsqfzzWLgCCEkz" +
            "eK44TUxSlvpEOKnz9xgdRvpFHMdSs+TWkTVB25+0VJ+p5wIDAQAB" +
            "-----END PUBLIC KEY-----";
}
