/*
 * Carries a pre-order request. It uses Bean Validation constraints that reject a missing amount,
 * an amount outside 0 to 9999999, a blank or wrongly sized merchant order number, a blank callback
 * address, and strings longer than their limits. The constraints take effect only when a validator
 * is run over the object, and the setters accept any value. The getters return each field
 * unchanged. equals, canEqual and hashCode are built from those getters over the same ten declared
 * fields, so nothing inherited from HaipayRequest enters the comparison.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.Range;

@ApiModel(value = "预下单请求")
public class PrepayRequest extends HaipayRequest {

    @ApiModelProperty(value = "支付金额")
    @NotNull(message = "支付金额不能为空")
    @Range(min = 0, max = 9999999, message = "支付金额必须在{min}~{max}之间")
    private Integer total_amount;

    @ApiModelProperty(value = "优惠金额")
    @Min(value = 0, message = "优惠金额必须大于等于0")
    private Integer discountable_amount;

    @ApiModelProperty(value = "优惠券")
    @Size(max = 32, min = 0, message = "优惠券长度必须在{min}~{max}之间")
    private String discount_coupon;

    @ApiModelProperty(value = "商品名称")
    @Size(max = 32, min = 0, message = "商品名称长度必须在{min}~{max}之间")
    private String body;

    @ApiModelProperty(value = "商品描述")
    @Size(max = 8192, min = 0, message = "商品描述长度必须在{min}~{max}之间")
    private String detail;

    @ApiModelProperty(value = "附加数据")
    @Size(max = 256, min = 0, message = "附加数据长度必须在{min}~{max}之间")
    private String attach;

    /**
     * Limited to at most two characters; which codes are accepted is not checked by these
     * annotations.
     */
    @ApiModelProperty(value = "支付方式")
    @Size(max = 2, min = 0, message = "支付方式长度必须在{min}~{max}之间")
    private String pay_type;

    @ApiModelProperty(value = "商户订单号")
    @NotBlank(message = "商户订单号不能为空")
    @Size(max = 32, min = 8, message = "商户订单号长度必须在{min}~{max}之间")
    private String out_trade_no;

    @ApiModelProperty(value = "回调地址")
    @NotBlank(message = "回调地址不能为空")
    @Size(max = 256, min = 0, message = "回调地址长度必须在{min}~{max}之间")
    private String return_url;

    @ApiModelProperty(value = "订单备注")
    @Size(max = 128, min = 0, message = "订单备注长度必须在{min}~{max}之间")
    private String note;

    public Integer getTotal_amount() {
        return total_amount;
    }

    public Integer getDiscountable_amount() {
        return discountable_amount;
    }

    public String getDiscount_coupon() {
        return discount_coupon;
    }

    public String getBody() {
        return body;
    }

    public String getDetail() {
        return detail;
    }

    public String getAttach() {
        return attach;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getReturn_url() {
        return return_url;
    }

    public String getNote() {
        return note;
    }

    public void setTotal_amount(final Integer total_amount) {
        this.total_amount = total_amount;
    }

    public void setDiscountable_amount(final Integer discountable_amount) {
        this.discountable_amount = discountable_amount;
    }

    public void setDiscount_coupon(final String discount_coupon) {
        this.discount_coupon = discount_coupon;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public void setAttach(final String attach) {
        this.attach = attach;
    }

    public void setPay_type(final String pay_type) {
        this.pay_type = pay_type;
    }

    public void setOut_trade_no(final String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setReturn_url(final String return_url) {
        this.return_url = return_url;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PrepayRequest)) {
            return false;
        }
        final PrepayRequest other = (PrepayRequest) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$total_amount = this.getTotal_amount();
        final Object other$total_amount = other.getTotal_amount();
        // Two nulls count as equal, while a null on one side only is a mismatch. Integer.equals
        // compares values, so two distinct Integer objects holding 500 are equal.
        if (this$total_amount == null ? other$total_amount != null
                : !this$total_amount.equals(other$total_amount)) {
            return false;
        }
        final Object this$discountable_amount = this.getDiscountable_amount();
        final Object other$discountable_amount = other.getDiscountable_amount();
        if (this$discountable_amount == null ? other$discountable_amount != null
                : !this$discountable_amount.equals(other$discountable_amount)) {
            return false;
        }
        final Object this$discount_coupon = this.getDiscount_coupon();
        final Object other$discount_coupon = other.getDiscount_coupon();
        if (this$discount_coupon == null ? other$discount_coupon != null
                : !this$discount_coupon.equals(other$discount_coupon)) {
            return false;
        }
        final Object this$body = this.getBody();
        final Object other$body = other.getBody();
        if (this$body == null ? other$body != null : !this$body.equals(other$body)) {
            return false;
        }
        final Object this$detail = this.getDetail();
        final Object other$detail = other.getDetail();
        if (this$detail == null ? other$detail != null : !this$detail.equals(other$detail)) {
            return false;
        }
        final Object this$attach = this.getAttach();
        final Object other$attach = other.getAttach();
        if (this$attach == null ? other$attach != null : !this$attach.equals(other$attach)) {
            return false;
        }
        final Object this$pay_type = this.getPay_type();
        final Object other$pay_type = other.getPay_type();
        if (this$pay_type == null ? other$pay_type != null : !this$pay_type.equals(other$pay_type)) {
            return false;
        }
        final Object this$out_trade_no = this.getOut_trade_no();
        final Object other$out_trade_no = other.getOut_trade_no();
        if (this$out_trade_no == null ? other$out_trade_no != null
                : !this$out_trade_no.equals(other$out_trade_no)) {
            return false;
        }
        final Object this$return_url = this.getReturn_url();
        final Object other$return_url = other.getReturn_url();
        if (this$return_url == null ? other$return_url != null
                : !this$return_url.equals(other$return_url)) {
            return false;
        }
        final Object this$note = this.getNote();
        final Object other$note = other.getNote();
        if (this$note == null ? other$note != null : !this$note.equals(other$note)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof PrepayRequest;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $total_amount = this.getTotal_amount();
        result = result * PRIME + ($total_amount == null ? 43 : $total_amount.hashCode());
        final Object $discountable_amount = this.getDiscountable_amount();
        result = result * PRIME
                + ($discountable_amount == null ? 43 : $discountable_amount.hashCode());
        final Object $discount_coupon = this.getDiscount_coupon();
        result = result * PRIME + ($discount_coupon == null ? 43 : $discount_coupon.hashCode());
        final Object $body = this.getBody();
        result = result * PRIME + ($body == null ? 43 : $body.hashCode());
        final Object $detail = this.getDetail();
        result = result * PRIME + ($detail == null ? 43 : $detail.hashCode());
        final Object $attach = this.getAttach();
        result = result * PRIME + ($attach == null ? 43 : $attach.hashCode());
        final Object $pay_type = this.getPay_type();
        result = result * PRIME + ($pay_type == null ? 43 : $pay_type.hashCode());
        final Object $out_trade_no = this.getOut_trade_no();
        result = result * PRIME + ($out_trade_no == null ? 43 : $out_trade_no.hashCode());
        final Object $return_url = this.getReturn_url();
        result = result * PRIME + ($return_url == null ? 43 : $return_url.hashCode());
        final Object $note = this.getNote();
        result = result * PRIME + ($note == null ? 43 : $note.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PrepayRequest(total_amount=" + this.getTotal_amount()
                + ", discountable_amount=" + this.getDiscountable_amount() + ", discount_coupon="
                + this.getDiscount_coupon() + ", body=" + this.getBody() + ", detail="
                + this.getDetail() + ", attach=" + this.getAttach() + ", pay_type="
                + this.getPay_type() + ", out_trade_no=" + this.getOut_trade_no()
                + ", return_url=" + this.getReturn_url() + ", note=" + this.getNote() + ")";
    }
}
