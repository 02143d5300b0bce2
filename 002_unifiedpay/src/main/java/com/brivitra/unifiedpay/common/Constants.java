package com.brivitra.unifiedpay.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 常量
 */
public class Constants {
    //已失效
    public static final Integer DISABLE = 0;
    //启用
    public static final Integer ENABLE = 1;
    /**支付发起，异常相关的**/
    //调用成功
    public static final String SUCCESS_CODE = "0";
    //调用支付接口出现异常（请在延迟一段时间后查询订单最终支付结果）
    public static final String PAY_EXCEPTION_CODE = "302";
    //请求超时（支付结果不明确，请在延迟一段时间后查询订单最终支付结果）
    public static final String REQUEST_TIMEOUT_CODE = "303";
    //订单不存在
    public static final String ORDER_NOT_EXIST_CODE = "308";
    //支付失败
    public static final String PAY_FAIL_CODE = "312";

    /**工具相关**/
    //Saas应用记录主键类别
    public static final String SAAS_APP_SEQ = "saas_app_seq";
    //代理商记录的主键
    public static final String AGENT_SEQ = "agent_seq";

    /**
     * Push results are compared as these literal strings, so the spelling "faild" is part of the
     * value.
     */
    public static final String PUSH_SUCCESS_CODE = "success";
    public static final String PUSH_FAIL_CODE = "faild";

    /**
     * ORDER_FORMAT joins two parts with SPLIT_SEPARATOR, e.g. "A" and "B" give "A#B". Splitting on
     * "#" recovers them only if neither part contains "#".
     */
    public static final String SPLIT_SEPARATOR = "#";
    public static final String ORDER_FORMAT = "%s#%s";
    /**订单相关**/
    //支付中
    public static final String PAY_WAIT = "0";
    //支付成功
    public static final String PAY_SUCCESS = "1";
    //未支付
    public static final String PAY_UNDO = "2";
    //已退款
    public static final String PAY_REFUND = "3";
    //支付失败
    public static final String PAY_FAILD = "4";
    //部分退款
    public static final String PAY_PART_REFUND = "5";
    //已关闭
    public static final String PAY_CLOSE = "6";
    //冻结
    public static final String PAY_FREEZING = "7";

    /** 退款处理状态 **/
    //退款处理中
    public static final String REFUND_PROCESSING = "8";
    //退款成功
    public static final String REFUND_FILED = "9";

    /** 退款结果 **/
    //失败
    public static final String REFUND_FAILD = "0";
    //退款成功
    public static final String REFUND_SUCCESS = "1";
    //退款中
    public static final String REFUND_ING = "2";
    //已关闭
    public static final String REFUND_CLOSE = "3";


    //结算单相关
    public static final Integer BILL_START = 0;
    public static final Integer BILL_SUCCESS = 1;
    public static final Integer BILL_PART_SUCCESS = 2;

    /*************************各通道类型*********************************/
    //杉巢
    public static final Integer PLATFORM_TYPE_SC = 1;
    //哆啦宝
    public static final Integer PLATFORM_TYPE_HZ = 2;
    //天音
    public static final Integer PLATFORM_TYPE_TY = 3;


    /*****************************通道请求通道******************************/
    //请求中
    public static final Integer REQUEST_ING = 0;
    //请求成功
    public static final Integer REQUEST_SUCCESS = 1;
    //请求失败
    public static final Integer REQUEST_FAILD = 2;
    public static final Integer REQUEST_TIMEOUT = 3;

    /*************************支付查询营销可配置项****************************/

    //刷新频率策略 retry:次数  interval:间隔时间
    public static Map<Integer,Integer> REFRESH_PLOY = new HashMap<Integer,Integer>(){{
        // The key is the retry number and the value is the wait in milliseconds: 5*60*1000 =
        // 300000 ms is 5 minutes, then 10 and 20 minutes. It has three entries, matching
        // REFRESH_COUNT_LIMIT.
        put(1,5*60*1000);
        put(2,10*60*1000);
        put(3,20*60*1000);
    }};
    //刷新次数
    public static final Integer REFRESH_COUNT_LIMIT = 3;



    //错误代码集合
    public static Set<String> CJ_CODES = new HashSet<String>(){
        {
            // Includes the codes the signing aspect returns: 100 for system errors, and 200 and
            // 201 for authorization and signature failures.
            add("0");
            add("100");
            add("200");
            add("201");
            add("300");
            add("301");
            add("302");
            add("303");
            add("304");
            add("305");
            add("306");
            add("307");
            add("308");
            add("309");
            add("310");
            add("311");
        }
    };
}
