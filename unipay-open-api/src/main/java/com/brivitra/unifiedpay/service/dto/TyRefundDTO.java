/*
 * Holds the outcome of a refund: the refunded amount as an Integer, the refund status, and two
 * pairs of identifiers, each pair holding the platform's number and the merchant's own. All six
 * values come in through setters and are returned unchanged. equals, hashCode and toString cover
 * exactly these six fields, in declaration order, and nothing inherited from TyResponseDTO.
 */
package com.brivitra.unifiedpay.service.dto;

public class TyRefundDTO extends TyResponseDTO {
  /**
   * 退款金额
   */
  private Integer refund_amount;
  /**
   * 退款状态
   */
  private String trade_refund_status;
  /**
   * 支付平台的请求流水号
   */
  private String trade_no;
  /**
   * 商户订单号
   */
  private String out_trade_no;
  /**
   * 支付平台退款流水号
   */
  private String trade_refund_no;
  /**
   * 商户退款流水号
   */
  private String out_refund_no;

  /**
   * May be null when unset; unboxing it to int would then throw NullPointerException.
   */
  public Integer getRefund_amount() {
    return this.refund_amount;
  }

  public String getTrade_refund_status() {
    return this.trade_refund_status;
  }

  /**
   * trade_no and out_trade_no identify the original order, while trade_refund_no and out_refund_no
   * identify this refund, so matching a refund to its order goes through the first pair.
   */
  public String getTrade_no() {
    return this.trade_no;
  }

  public String getOut_trade_no() {
    return this.out_trade_no;
  }

  public String getTrade_refund_no() {
    return this.trade_refund_no;
  }

  public String getOut_refund_no() {
    return this.out_refund_no;
  }

  /**
   * Setters store values as given, with no validation or null check.
   */
  public void setRefund_amount(final Integer refund_amount) {
    this.refund_amount = refund_amount;
  }

  public void setTrade_refund_status(final String trade_refund_status) {
    this.trade_refund_status = trade_refund_status;
  }

  public void setTrade_no(final String trade_no) {
    this.trade_no = trade_no;
  }

  public void setOut_trade_no(final String out_trade_no) {
    this.out_trade_no = out_trade_no;
  }

  public void setTrade_refund_no(final String trade_refund_no) {
    this.trade_refund_no = trade_refund_no;
  }

  public void setOut_refund_no(final String out_refund_no) {
    this.out_refund_no = out_refund_no;
  }

  /**
   * Returns false at the first of the six fields that differs; two nulls match, null against a
   * value does not, and refund_amount is compared by value through Integer.equals.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TyRefundDTO)) {
      return false;
    }
    final TyRefundDTO other = (TyRefundDTO) o;
    // Asking the other object keeps equality symmetric if a subclass narrows canEqual.
    if (!other.canEqual(this)) {
      return false;
    }
    final Object this$refund_amount = this.getRefund_amount();
    final Object other$refund_amount = other.getRefund_amount();
    if (this$refund_amount == null
        ? other$refund_amount != null
        : !this$refund_amount.equals(other$refund_amount)) {
      return false;
    }
    final Object this$trade_refund_status = this.getTrade_refund_status();
    final Object other$trade_refund_status = other.getTrade_refund_status();
    if (this$trade_refund_status == null
        ? other$trade_refund_status != null
        : !this$trade_refund_status.equals(other$trade_refund_status)) {
      return false;
    }
    final Object this$trade_no = this.getTrade_no();
    final Object other$trade_no = other.getTrade_no();
    if (this$trade_no == null
        ? other$trade_no != null
        : !this$trade_no.equals(other$trade_no)) {
      return false;
    }
    final Object this$out_trade_no = this.getOut_trade_no();
    final Object other$out_trade_no = other.getOut_trade_no();
    if (this$out_trade_no == null
        ? other$out_trade_no != null
        : !this$out_trade_no.equals(other$out_trade_no)) {
      return false;
    }
    final Object this$trade_refund_no = this.getTrade_refund_no();
    final Object other$trade_refund_no = other.getTrade_refund_no();
    if (this$trade_refund_no == null
        ? other$trade_refund_no != null
        : !this$trade_refund_no.equals(other$trade_refund_no)) {
      return false;
    }
    final Object this$out_refund_no = this.getOut_refund_no();
    final Object other$out_refund_no = other.getOut_refund_no();
    if (this$out_refund_no == null
        ? other$out_refund_no != null
        : !this$out_refund_no.equals(other$out_refund_no)) {
      return false;
    }
    return true;
  }

  /**
   * Narrowed to this class so equals only accepts objects that in turn accept a TyRefundDTO.
   */
  @Override
  protected boolean canEqual(final Object other) {
    return other instanceof TyRefundDTO;
  }

  @Override
  public int hashCode() {
    // 59 as multiplier and 43 for null, as in the sibling DTOs; a refund_amount of 500 makes the
    // first step 1*59+500 = 559, and a null one gives 102.
    final int PRIME = 59;
    int result = 1;
    final Object $refund_amount = this.getRefund_amount();
    result = result * PRIME + (($refund_amount == null) ? 43 : $refund_amount.hashCode());
    final Object $trade_refund_status = this.getTrade_refund_status();
    result = result * PRIME + (($trade_refund_status == null) ? 43 : $trade_refund_status.hashCode());
    final Object $trade_no = this.getTrade_no();
    result = result * PRIME + (($trade_no == null) ? 43 : $trade_no.hashCode());
    final Object $out_trade_no = this.getOut_trade_no();
    result = result * PRIME + (($out_trade_no == null) ? 43 : $out_trade_no.hashCode());
    final Object $trade_refund_no = this.getTrade_refund_no();
    result = result * PRIME + (($trade_refund_no == null) ? 43 : $trade_refund_no.hashCode());
    final Object $out_refund_no = this.getOut_refund_no();
    result = result * PRIME + (($out_refund_no == null) ? 43 : $out_refund_no.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Prints all six fields, showing null for any that were not set.
    return "TyRefundDTO(refund_amount=" + this.getRefund_amount() + ", trade_refund_status=" + this.getTrade_refund_status() + ", trade_no=" + this.getTrade_no() + ", out_trade_no=" + this.getOut_trade_no() + ", trade_refund_no=" + this.getTrade_refund_no() + ", out_refund_no=" + this.getOut_refund_no() + ")";
  }
}
