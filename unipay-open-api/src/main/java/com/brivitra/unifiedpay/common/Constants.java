/*
 * Shared constants for the whole project: string result codes, pay and refund status codes, switch
 * and platform values, refresh timing, and tables that list or translate outside result codes into
 * this project's own codes.
 */
package com.brivitra.unifiedpay.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 整个工程的一些共用的常量集合
 */
public class Constants {
  /**
   * 公共返回码
   */
  public static final String SUCCESS_CODE = "0";
  /**
   * Four-digit codes of a separate code set; TY_CODE_MAP turns them into the three-digit codes
   * below.
   */
  public static final String TY_SUCCESS_CODE = "0000";
  public static final String TY_EMPTY_CODE = "3007";
  
  public static final String SYSTEM_ERROR_CODE = "100";
  public static final String UNAUTHORIZED_CODE = "200";
  public static final String SIGN_ERROR_CODE = "201";
  public static final String PARAM_EXCEPTION_CODE = "300";
  public static final String OTHER_ERROR_CODE = "301";
  public static final String PAY_EXCEPTION_CODE = "302";
  public static final String REQUEST_TIMEOUT_CODE = "303";
  public static final String DUPLICATE_ORDER_CODE = "307";
  public static final String ORDER_NOT_EXIST_CODE = "308";
  public static final String PAY_FAIL_CODE = "312";

  public static final String SAAS_APP_SEQ = "saas_app_seq";
  public static final String AGENT_SEQ = "agent_seq";

  public static final String PUSH_SUCCESS_CODE = "success";
  public static final String PUSH_FAIL_CODE = "faild";


  /**
   * Same values as in BillConstants, so "%s#%s" built here splits back correctly on "#".
   */
  public static final String SPLIT_SEPARATOR="#";
  public static final String ORDER_FORMAT="%s#%s";
  /**
   * 支付状态
   */
  public static final String PAY_WAIT = "0";
  public static final String PAY_SUCCESS = "1";
  public static final String PAY_FAILD = "2";
  public static final String PAY_REFUND = "3";
  //已撤销
  public static final String PAY_UNDO = "4";
  public static final String PAY_PART_REFUND = "5";
  public static final String PAY_CLOSE = "6";
  public static final String PAY_FREEZING = "7";
  public static final String REFUND_PROCESSING = "8";
  public static final String REFUND_FILED = "9";
  /**
   * 退款状态
   */
  public static final String REFUND_FAILD = "0";
  public static final String REFUND_SUCCESS = "1";
  public static final String REFUND_ING = "2";
  public static final String REFUND_CLOSE = "3";

    //结算单相关
    public static final Integer BILL_START = 0;
    public static final Integer BILL_SUCCESS = 1;
    public static final Integer BILL_PART_SUCCESS = 2;

  /**
   * 开启状态
   */
  public static final Integer DISABLE = 0;
  /**
   * Integer constants: compare with equals, since == on Integer objects compares references.
   */
  public static final Integer ENABLE = 1;
  /**
   * saas应用、服务商的缓存秒数，过期后重新读取状态
   */
  public static final Integer APP_CACHE_SECONDS = 10;
  //兼容v1和v2版本
  public static final String SUPPORT_VERSION_1 = "V1.0";
  public static final String SUPPORT_VERSION_2 = "V2.0";


  /**
   * 平台类型
   */
  public static final Integer PLATFORM_TYPE_SC = 1;
  public static final Integer PLATFORM_TYPE_HZ = 2;
  public static final Integer PLATFORM_TYPE_TY = 3;


  /**
   * 请求状态
   */
  public static final Integer REQUEST_ING = 0;
  public static final Integer REQUEST_SUCCESS = 1;
  public static final Integer REQUEST_FAILD = 2;
  public static final Integer REQUEST_TIMEOUT = 3;

  //三种刷新时间设定，5分钟，10分钟，20分钟
  public static Map<Integer,Integer> REFRESH_PLOY = new HashMap<Integer,Integer>(){
    {
      put(1,300000);
      put(2,600000);
      put(3,1200000);
    }
  };
  /**
   * The largest refresh attempt number; it matches the three keys in REFRESH_PLOY.
   */
  public static final Integer REFRESH_COUNT_LIMIT = 3;







  /**
   * 汇钻主动查询调用返回码
   */
  public static Set<String> HZ_CODES = new HashSet<String>() {
    {
      add("0");
      add("100");//系统错误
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
      add("1001");//等待支付
      add("1002");//用户付款中
    }
  };

  /**
   * Contains only the two waiting codes, which are also in HZ_CODES but are not keys in
   * HZ_CODE_MAP.
   */
  public static Set<String> HZ_PAYING_CODES = new HashSet<String>() {
    {
      add("1001");//等待支付
      add("1002");//用户付款中
    }
  };

  /**
   * Maps each of its 16 codes to itself, so get keeps a known code unchanged and gives null for
   * "1001", "1002" or any other code.
   */
  public static Map<String,String> HZ_CODE_MAP = new HashMap<String,String>(32){
    {
      put("0","0");
      put("100","100");//系统错误
      put("200","200");
      put("201","201");
      put("300","300");
      put("301","301");
      put("302","302");
      put("303","303");
      put("304","304");
      put("305","305");
      put("306","306");
      put("307","307");
      put("308","308");
      put("309","309");
      put("310","310");
      put("311","311");
    }
  };


  /**
   * Many-to-one: "3004" and "3005" both give "302", so a mapped code cannot be turned back
   * uniquely; codes not listed, such as TY_EMPTY_CODE "3007", give null.
   */
  public static Map<String,String> TY_CODE_MAP = new HashMap<String,String>(16){
    {
      put("0000","0");//成功
      put("1000","100");//系统错误
      put("2000","201");//签名不合法
      put("2001","200");//未知商户编号
      put("3000","300");//参数错误
      put("3001","301");//系统错误（其他错误）
      put("3002","307");//重复交易
      put("3003","308");//订单不存在
      put("3004","302");//交易失败(请稍后重试)
      put("3005","302"); //交易异常（"参数错误", "订单已支付", "订单已关闭"统一归到这）
    }
  };

    //错误代码集合
    public static Set<String> CJ_CODES = new HashSet<String>(){
        {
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
