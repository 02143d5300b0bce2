/*
 * Holds the parameters of a unified pay request as a mutable bean with fourteen fields: the
 * Integer amount, order number, return address, sub-merchant and payer identifiers, client IP,
 * attach/body/detail text, merchant number, a Byte pay_entry code, a Byte channel code and
 * payer_id. Data enters only through the setters, which store each argument unchanged, and leaves
 * through the getters. equals, hashCode and toString all walk the fields through the getters in
 * one fixed order, with pay_entry placed before pay_type, and leave the state inherited from
 * BasePayCommand out. canEqual lets equals stay symmetric when subclasses are involved.
 */
package com.brivitra.unifiedpay.service.command;

/**
 * 统一支付命令
 *
 */
public class UnifiedPayCommon extends BasePayCommand {
    /**
     * 订单金额
     */
    private Integer total_amount;

    /**
     * 订单号
     */
    private String out_trade_no;

    /**
     * 前端页面回调地址
     */
    private String return_url;

    /**
     * 子商户APPID
     */
    private String sub_appid;

    /**
     * 子商户OpenId
     */
    private String sub_open_id;

    /**
     * 用户微信端IP地址
     */
    private String spbill_create_ip;

    /**
     * 微信用户OpenID
     */
    private String open_id;

    /**
     * 附加数据
     */
    private String attach;

    /**
     * 商品描述
     */
    private String body;

    /**
     * 商品详情
     */
    private String detail;

    /**
     * 商户编号
     */
    private String merchant_no;

    /**
     * 支付场景
     */
    private Byte pay_entry;

    /**
     * 支付渠道
     */
    private Byte pay_type;

    /**
     * 支付宝用户ID
     */
    private String payer_id;

    /**
     * Gives back the boxed amount exactly as set, or null if setTotal_amount was never called, so
     * unboxing it without a check can throw NullPointerException.
     */
    public Integer getTotal_amount() {
        return total_amount;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getReturn_url() {
        return return_url;
    }

    public String getSub_appid() {
        return sub_appid;
    }

    public String getSub_open_id() {
        return sub_open_id;
    }

    public String getSpbill_create_ip() {
        return spbill_create_ip;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getAttach() {
        return attach;
    }

    public String getBody() {
        return body;
    }

    public String getDetail() {
        return detail;
    }

    public String getMerchant_no() {
        return merchant_no;
    }

    /**
     * Returns the Byte pay_entry code, which this class carries in the place where
     * UnifiedPayCommand carries scene. Nothing here maps one onto the other.
     */
    public Byte getPay_entry() {
        return pay_entry;
    }

    public Byte getPay_type() {
        return pay_type;
    }

    public String getPayer_id() {
        return payer_id;
    }

    /**
     * No validation: null, zero or a negative amount is kept as passed.
     */
    public void setTotal_amount(Integer total_amount) {
        this.total_amount = total_amount;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }

    public void setSub_appid(String sub_appid) {
        this.sub_appid = sub_appid;
    }

    public void setSub_open_id(String sub_open_id) {
        this.sub_open_id = sub_open_id;
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMerchant_no(String merchant_no) {
        this.merchant_no = merchant_no;
    }

    /**
     * Keeps any Byte, including null, so the value can be anywhere from -128 to 127 with no
     * narrower limit enforced here.
     */
    public void setPay_entry(Byte pay_entry) {
        this.pay_entry = pay_entry;
    }

    public void setPay_type(Byte pay_type) {
        this.pay_type = pay_type;
    }

    public void setPayer_id(String payer_id) {
        this.payer_id = payer_id;
    }

    /**
     * Walks the fourteen declared fields in order and stops at the first pair that differs. State
     * from BasePayCommand is not compared, so objects differing only in inherited fields are still
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Rejects null and anything that is not this class or a subclass of it, including a
        // UnifiedPayCommand with the same values, since that class does not extend this one.
        if (!(o instanceof UnifiedPayCommon)) {
            return false;
        }
        final UnifiedPayCommon other = (UnifiedPayCommon) o;
        // Letting the other object veto the comparison through canEqual keeps a.equals(b) and
        // b.equals(a) in agreement when one side is a subclass that narrows canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        // Reading through getters means an overriding getter in a subclass decides what is
        // compared.
        final Object this$total_amount = this.getTotal_amount();
        final Object other$total_amount = other.getTotal_amount();
        // break means this field matches, and any other path falls to return false. Traced:
        // amounts 100 and 100 break; 100 and 200 fail Integer.equals; 100 against null also fails,
        // because equals(null) is false.
        totalAmountEqual:
        {
            if (this$total_amount == null) {
                if (other$total_amount == null) {
                    break totalAmountEqual;
                }
            } else if (this$total_amount.equals(other$total_amount)) {
                break totalAmountEqual;
            }
            // Reached only when exactly one side is null or the two values differ.
            return false;
        }
        final Object this$out_trade_no = this.getOut_trade_no();
        final Object other$out_trade_no = other.getOut_trade_no();
        outTradeNoEqual:
        {
            if (this$out_trade_no == null) {
                if (other$out_trade_no == null) {
                    break outTradeNoEqual;
                }
            } else if (this$out_trade_no.equals(other$out_trade_no)) {
                break outTradeNoEqual;
            }
            return false;
        }
        final Object this$return_url = this.getReturn_url();
        final Object other$return_url = other.getReturn_url();
        returnUrlEqual:
        {
            if (this$return_url == null) {
                if (other$return_url == null) {
                    break returnUrlEqual;
                }
            } else if (this$return_url.equals(other$return_url)) {
                break returnUrlEqual;
            }
            return false;
        }
        final Object this$sub_appid = this.getSub_appid();
        final Object other$sub_appid = other.getSub_appid();
        subAppidEqual:
        {
            if (this$sub_appid == null) {
                if (other$sub_appid == null) {
                    break subAppidEqual;
                }
            } else if (this$sub_appid.equals(other$sub_appid)) {
                break subAppidEqual;
            }
            return false;
        }
        final Object this$sub_open_id = this.getSub_open_id();
        final Object other$sub_open_id = other.getSub_open_id();
        subOpenIdEqual:
        {
            if (this$sub_open_id == null) {
                if (other$sub_open_id == null) {
                    break subOpenIdEqual;
                }
            } else if (this$sub_open_id.equals(other$sub_open_id)) {
                break subOpenIdEqual;
            }
            return false;
        }
        // The client IP is compared as exact text, so two strings naming the same address in
        // different spellings, for example with extra spaces, do not match.
        final Object this$spbill_create_ip = this.getSpbill_create_ip();
        final Object other$spbill_create_ip = other.getSpbill_create_ip();
        spbillCreateIpEqual:
        {
            if (this$spbill_create_ip == null) {
                if (other$spbill_create_ip == null) {
                    break spbillCreateIpEqual;
                }
            } else if (this$spbill_create_ip.equals(other$spbill_create_ip)) {
                break spbillCreateIpEqual;
            }
            return false;
        }
        final Object this$open_id = this.getOpen_id();
        final Object other$open_id = other.getOpen_id();
        openIdEqual:
        {
            if (this$open_id == null) {
                if (other$open_id == null) {
                    break openIdEqual;
                }
            } else if (this$open_id.equals(other$open_id)) {
                break openIdEqual;
            }
            return false;
        }
        final Object this$attach = this.getAttach();
        final Object other$attach = other.getAttach();
        attachEqual:
        {
            if (this$attach == null) {
                if (other$attach == null) {
                    break attachEqual;
                }
            } else if (this$attach.equals(other$attach)) {
                break attachEqual;
            }
            return false;
        }
        final Object this$body = this.getBody();
        final Object other$body = other.getBody();
        bodyEqual:
        {
            if (this$body == null) {
                if (other$body == null) {
                    break bodyEqual;
                }
            } else if (this$body.equals(other$body)) {
                break bodyEqual;
            }
            return false;
        }
        final Object this$detail = this.getDetail();
        final Object other$detail = other.getDetail();
        detailEqual:
        {
            if (this$detail == null) {
                if (other$detail == null) {
                    break detailEqual;
                }
            } else if (this$detail.equals(other$detail)) {
                break detailEqual;
            }
            return false;
        }
        final Object this$merchant_no = this.getMerchant_no();
        final Object other$merchant_no = other.getMerchant_no();
        merchantNoEqual:
        {
            if (this$merchant_no == null) {
                if (other$merchant_no == null) {
                    break merchantNoEqual;
                }
            } else if (this$merchant_no.equals(other$merchant_no)) {
                break merchantNoEqual;
            }
            return false;
        }
        // pay_entry is checked just before pay_type. The order only decides which mismatch ends
        // the method first, not the final result.
        final Object this$pay_entry = this.getPay_entry();
        final Object other$pay_entry = other.getPay_entry();
        payEntryEqual:
        {
            if (this$pay_entry == null) {
                if (other$pay_entry == null) {
                    break payEntryEqual;
                }
            } else if (this$pay_entry.equals(other$pay_entry)) {
                break payEntryEqual;
            }
            return false;
        }
        final Object this$pay_type = this.getPay_type();
        final Object other$pay_type = other.getPay_type();
        payTypeEqual:
        {
            if (this$pay_type == null) {
                if (other$pay_type == null) {
                    break payTypeEqual;
                }
            } else if (this$pay_type.equals(other$pay_type)) {
                break payTypeEqual;
            }
            return false;
        }
        // As the last field, its comparison result is returned directly without a labeled block:
        // true when both values are null or equal.
        final Object this$payer_id = this.getPayer_id();
        final Object other$payer_id = other.getPayer_id();
        if (this$payer_id == null) {
            if (other$payer_id == null) {
                return true;
            }
        } else if (this$payer_id.equals(other$payer_id)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts this class and its subclasses. equals invokes it on the other object, so a subclass
     * overriding it can refuse equality with plain instances.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof UnifiedPayCommon;
    }

    /**
     * Combines the fields in the same order equals uses, as result = result*59 + hash, with 43
     * used for null. Equal objects thus hash alike. Traced with total_amount 100 and everything
     * else null: 1*59+100=159, then 159*59+43=9424 for the second field, and so on.
     */
    @Override
    public int hashCode() {
        int result = 1;
        final Object $total_amount = this.getTotal_amount();
        result = result * 59 + (($total_amount == null) ? 43 : $total_amount.hashCode());
        final Object $out_trade_no = this.getOut_trade_no();
        result = result * 59 + (($out_trade_no == null) ? 43 : $out_trade_no.hashCode());
        final Object $return_url = this.getReturn_url();
        result = result * 59 + (($return_url == null) ? 43 : $return_url.hashCode());
        final Object $sub_appid = this.getSub_appid();
        result = result * 59 + (($sub_appid == null) ? 43 : $sub_appid.hashCode());
        final Object $sub_open_id = this.getSub_open_id();
        result = result * 59 + (($sub_open_id == null) ? 43 : $sub_open_id.hashCode());
        final Object $spbill_create_ip = this.getSpbill_create_ip();
        result = result * 59 + (($spbill_create_ip == null) ? 43 : $spbill_create_ip.hashCode());
        final Object $open_id = this.getOpen_id();
        result = result * 59 + (($open_id == null) ? 43 : $open_id.hashCode());
        final Object $attach = this.getAttach();
        result = result * 59 + (($attach == null) ? 43 : $attach.hashCode());
        final Object $body = this.getBody();
        result = result * 59 + (($body == null) ? 43 : $body.hashCode());
        final Object $detail = this.getDetail();
        result = result * 59 + (($detail == null) ? 43 : $detail.hashCode());
        final Object $merchant_no = this.getMerchant_no();
        result = result * 59 + (($merchant_no == null) ? 43 : $merchant_no.hashCode());
        final Object $pay_entry = this.getPay_entry();
        // Byte.hashCode is the byte's value, and pay_entry and pay_type are both Bytes, so
        // swapping their values changes the hash because of their positions. The int arithmetic
        // wraps on overflow without error.
        result = result * 59 + (($pay_entry == null) ? 43 : $pay_entry.hashCode());
        final Object $pay_type = this.getPay_type();
        result = result * 59 + (($pay_type == null) ? 43 : $pay_type.hashCode());
        final Object $payer_id = this.getPayer_id();
        result = result * 59 + (($payer_id == null) ? 43 : $payer_id.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Concatenates the fourteen declared fields in declaration order, printing unset ones as
        // null. Fields from BasePayCommand do not appear.
        return "UnifiedPayCommon(total_amount=" + this.getTotal_amount() + ", out_trade_no=" + this.getOut_trade_no() + ", return_url=" + this.getReturn_url() + ", sub_appid=" + this.getSub_appid() + ", sub_open_id=" + this.getSub_open_id() + ", spbill_create_ip=" + this.getSpbill_create_ip() + ", open_id=" + this.getOpen_id() + ", attach=" + this.getAttach() + ", body=" + this.getBody() + ", detail=" + this.getDetail() + ", merchant_no=" + this.getMerchant_no() + ", pay_entry=" + this.getPay_entry() + ", pay_type=" + this.getPay_type() + ", payer_id=" + this.getPayer_id() + ")";
    }
}
