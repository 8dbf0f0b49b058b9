/*
 * Holds shared constants: the string values a request sends as a registration type, and the
 * integer codes that server replies carry in their code field. Callers compare a reply's code
 * against these to decide whether a request worked. UserHomeItemAdapter, for example, checks a
 * delete reply against Back_ArticleMessageDel before it removes a row.
 */
package com.melsatec.myapplication.model;

/**
 * 请求时的返回
 */

public class BackCode {
    //*********************请求用的类型**********************
    public final static String User_Regist = "2";//用户注册
    /**
     * The registration types are strings rather than ints, so they are sent and compared as text,
     * and their values are not consecutive.
     */
    public final static String Master_Regist = "1";//师傅注册
    public final static String Agent_Regist = "5";//代理人注册
    //****************************************************
    //*************************不同的请求不同的code********************************
    public final static int Back_SendCode = 1020000;//发送验证码
    public final static int Back_RegisterCode = 1010007;//注册
    public final static int Back_SetMemberInfoCode = 1010009;//设置用户信息
    public final static int Back_SetUsersNoCode = 1010003;//取消收藏
    public final static int Back_SetUsersYesCode = 1010012;//确认收藏
    /**
     * This has the same value as Back_RegisterCode (1010007), so a check against either constant
     * also accepts a reply meant for the other, and the code alone cannot tell the two apart.
     */
    public final static int Back_SetUsersSubAccountCode = 1010007;
    public final static int Back_SetUsersSubAccountLiftedCode = 1010013;
    public final static int Back_SetOrdersReceiveUpdateCode = 1090012;//接收新订单
    public final static int Back_OrdersBookTimeUpdateCode = 1090014;//预约时间
    public final static int Back_SetOrdersDispatchCode = 1090032;
    public final static int Back_OrdersCancelUpdateCode = 1090016;//拒绝新订单
    public final static int Back_OrdersOkSendOkCode = 1090018;//完成接单给用户打钱
    public final static int Back_OrdersSubmitUpdateCode = 1090020;//用户提交订单
    public final static int Back_OrdersCommentsCode = 1090030;//确定用户评论
    public final static int Back_SetOrdersReceiveAlreadyCode = 1090113;//商家已接单提示
    //***********************************************************************8

    //************************登录值************************************************************
    public final static int Back_OrdersLockAttributesOk = 1059001;//登录
    public final static int Back_OrdersLockAttributesError = 1059002;//登录失败
    public final static int Back_OrdersLockAttributesUpOk = 1059003;//在线上传
    public final static int Back_OrdersLockAttributesUpError = 1059004;//在线上传
    //****************************************************************************************
    //消息删除
    public final static int Back_ArticleMessageDel = 1008001;//消息删除
}
