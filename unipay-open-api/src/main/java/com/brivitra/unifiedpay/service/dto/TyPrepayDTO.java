/*
 * Carries a prepay response: the URL the payer is sent to and the platform's request serial
 * number, on top of what TyResponseDTO supplies, with equality and hashing based on these two
 * fields.
 */
package com.brivitra.unifiedpay.service.dto;

public class TyPrepayDTO extends TyResponseDTO {
  /**
   * 支付跳转地址
   */
  private String payment_url;
  /**
   * 支付平台的请求流水号
   */
  private String trade_no;

  public String getPayment_url() {
    return this.payment_url;
  }

  public String getTrade_no() {
    return this.trade_no;
  }

  public void setPayment_url(final String payment_url) {
    this.payment_url = payment_url;
  }

  public void setTrade_no(final String trade_no) {
    this.trade_no = trade_no;
  }

  /**
   * Only the two fields declared here are compared; super.equals is not called, so anything
   * inherited from TyResponseDTO does not affect the result.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TyPrepayDTO)) {
      return false;
    }
    final TyPrepayDTO other = (TyPrepayDTO) o;
    if (!other.canEqual(this)) {
      return false;
    }
    final Object this$payment_url = this.getPayment_url();
    final Object other$payment_url = other.getPayment_url();
    if (this$payment_url == null
        ? other$payment_url != null
        : !this$payment_url.equals(other$payment_url)) {
      return false;
    }
    final Object this$trade_no = this.getTrade_no();
    final Object other$trade_no = other.getTrade_no();
    if (this$trade_no == null
        ? other$trade_no != null
        : !this$trade_no.equals(other$trade_no)) {
      return false;
    }
    return true;
  }

  /**
   * Narrowed to this class so equals only accepts objects that in turn accept a TyPrepayDTO.
   */
  @Override
  protected boolean canEqual(final Object other) {
    return other instanceof TyPrepayDTO;
  }

  @Override
  public int hashCode() {
    // With both fields null the hash is 1*59+43 = 102, then 102*59+43 = 6061.
    final int PRIME = 59;
    int result = 1;
    final Object $payment_url = this.getPayment_url();
    result = result * PRIME + (($payment_url == null) ? 43 : $payment_url.hashCode());
    final Object $trade_no = this.getTrade_no();
    result = result * PRIME + (($trade_no == null) ? 43 : $trade_no.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "TyPrepayDTO(payment_url=" + this.getPayment_url() + ", trade_no=" + this.getTrade_no() + ")";
  }
}
