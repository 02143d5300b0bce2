/*
 * Holds the two order identifiers for an order sync request, each limited to 8 to 32 characters
 * when present. Because @Size passes null, neither field is required, and a request carrying
 * neither still passes these annotations. equals, hashCode and toString use only these two fields.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Size;

@ApiModel(value = "同步订单请求")
public class RefreshRequest extends HaipayRequest {


	@ApiModelProperty(value = "商户订单号")
	@Size(max = 32, min = 8, message = "商户订单号长度必须在{min}~{max}之间")
	private String out_trade_no;

	@ApiModelProperty(value = "嗨付交易订单号")
	@Size(max = 32, min = 8, message = "嗨付交易订单号长度必须在{min}~{max}之间")
	private String trade_id;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getTrade_id() {
		return trade_id;
	}

	public void setOut_trade_no(final String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setTrade_id(final String trade_id) {
		this.trade_id = trade_id;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof RefreshRequest)) {
			return false;
		}
		final RefreshRequest other = (RefreshRequest) o;
		if (!other.canEqual(this)) {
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
		return true;
	}

	@Override
	protected boolean canEqual(final Object other) {
		return other instanceof RefreshRequest;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $out_trade_no = this.getOut_trade_no();
		result = result * PRIME + ($out_trade_no == null ? 43 : $out_trade_no.hashCode());
		final Object $trade_id = this.getTrade_id();
		result = result * PRIME + ($trade_id == null ? 43 : $trade_id.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "RefreshRequest(out_trade_no=" + this.getOut_trade_no() + ", trade_id="
				+ this.getTrade_id() + ")";
	}
}
