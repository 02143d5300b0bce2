/*
 * Describes a refund application with a required refund_fee bounded to 0..9999999 and a required,
 * non-blank out_refund_no of 8 to 32 characters. out_trade_no and trade_id are optional but must
 * be 8 to 32 characters when supplied. Validation happens only when a validator runs over the
 * object. equals, canEqual and hashCode cover these four declared fields and nothing inherited.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.Range;

@ApiModel(value = "申请退款请求")
public class RefundRequest extends HaipayRequest {


	@ApiModelProperty(value = "退款金额")
	@NotNull(message = "退款金额不能为空")
	@Range(min = 0, max = 9999999, message = "支付金额必须在{min}~{max}之间")
	private Integer refund_fee;

	/**
	 * The annotations require neither order reference, so a request with both out_trade_no and
	 * trade_id null still validates.
	 */
	@ApiModelProperty(value = "商户订单号")
	@Size(max = 32, min = 8, message = "商户订单号长度必须在{min}~{max}之间")
	private String out_trade_no;

	@ApiModelProperty(value = "嗨付交易订单号")
	@Size(max = 32, min = 8, message = "嗨付交易订单号长度必须在{min}~{max}之间")
	private String trade_id;

	@ApiModelProperty(value = "退单号")
	@NotBlank(message = "退单号不能为空")
	@Size(max = 32, min = 8, message = "退单号长度必须在{min}~{max}之间")
	private String out_refund_no;

	public Integer getRefund_fee() {
		return refund_fee;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public String getOut_refund_no() {
		return out_refund_no;
	}

	public void setRefund_fee(final Integer refund_fee) {
		this.refund_fee = refund_fee;
	}

	public void setOut_trade_no(final String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setTrade_id(final String trade_id) {
		this.trade_id = trade_id;
	}

	public void setOut_refund_no(final String out_refund_no) {
		this.out_refund_no = out_refund_no;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof RefundRequest)) {
			return false;
		}
		final RefundRequest other = (RefundRequest) o;
		if (!other.canEqual(this)) {
			return false;
		}
		final Object this$refund_fee = this.getRefund_fee();
		final Object other$refund_fee = other.getRefund_fee();
		if (this$refund_fee == null ? other$refund_fee != null
				: !this$refund_fee.equals(other$refund_fee)) {
			return false;
		}
		final Object this$out_trade_no = this.getOut_trade_no();
		final Object other$out_trade_no = other.getOut_trade_no();
		if (this$out_trade_no == null ? other$out_trade_no != null
				: !this$out_trade_no.equals(other$out_trade_no)) {
			return false;
		}
		final Object this$trade_id = this.getTrade_id();
		final Object other$trade_id = other.getTrade_id();
		if (this$trade_id == null ? other$trade_id != null : !this$trade_id.equals(other$trade_id)) {
			return false;
		}
		final Object this$out_refund_no = this.getOut_refund_no();
		final Object other$out_refund_no = other.getOut_refund_no();
		if (this$out_refund_no == null ? other$out_refund_no != null
				: !this$out_refund_no.equals(other$out_refund_no)) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean canEqual(final Object other) {
		return other instanceof RefundRequest;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $refund_fee = this.getRefund_fee();
		result = result * PRIME + ($refund_fee == null ? 43 : $refund_fee.hashCode());
		final Object $out_trade_no = this.getOut_trade_no();
		result = result * PRIME + ($out_trade_no == null ? 43 : $out_trade_no.hashCode());
		final Object $trade_id = this.getTrade_id();
		result = result * PRIME + ($trade_id == null ? 43 : $trade_id.hashCode());
		final Object $out_refund_no = this.getOut_refund_no();
		result = result * PRIME + ($out_refund_no == null ? 43 : $out_refund_no.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "RefundRequest(refund_fee=" + this.getRefund_fee() + ", out_trade_no="
				+ this.getOut_trade_no() + ", trade_id=" + this.getTrade_id() + ", out_refund_no="
				+ this.getOut_refund_no() + ")";
	}
}
