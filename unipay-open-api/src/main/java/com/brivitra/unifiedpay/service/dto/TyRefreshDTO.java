/*
 * Holds the refreshed state of one trade: amount, goods description and detail, attach data, trade
 * and refund status, both order numbers, trade method and completion time. Values arrive through
 * the setters and are read back unchanged; only trade_amount is numeric, as an Integer, and the
 * rest stay raw strings. equals, hashCode and toString cover the ten fields declared here and
 * nothing inherited from TyResponseDTO.
 */
package com.brivitra.unifiedpay.service.dto;

public class TyRefreshDTO extends TyResponseDTO {

  /**
   * 该笔交易金额
   */
  private Integer trade_amount;
  /**
   * 商品描述
   */
  private String body;
  /**
   * 商品详情
   */
  private String detail;
  /**
   * 附加数据
   */
  private String attach;
  /**
   * 交易状态
   */
  private String trade_status;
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
   * 交易方式
   */
  private String pay_entry;
  /**
   * 订单完成时间
   */
  private String end_time;

  /**
   * Returned boxed and null when never set; unboxing it into an int then throws
   * NullPointerException.
   */
  public Integer getTrade_amount() {
    return this.trade_amount;
  }

  public String getBody() {
    return this.body;
  }

  public String getDetail() {
    return this.detail;
  }

  public String getAttach() {
    return this.attach;
  }

  /**
   * Trade status and refund status are held separately as free text, with no check against a fixed
   * set of values.
   */
  public String getTrade_status() {
    return this.trade_status;
  }

  public String getTrade_refund_status() {
    return this.trade_refund_status;
  }

  public String getTrade_no() {
    return this.trade_no;
  }

  /**
   * The merchant's order number, kept apart from trade_no, the platform's serial number; equals
   * requires both to match.
   */
  public String getOut_trade_no() {
    return this.out_trade_no;
  }

  public String getPay_entry() {
    return this.pay_entry;
  }

  /**
   * Completion time is kept as text and not parsed.
   */
  public String getEnd_time() {
    return this.end_time;
  }

  /**
   * Setters store values as given, with no validation or null check.
   */
  public void setTrade_amount(final Integer trade_amount) {
    this.trade_amount = trade_amount;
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

  public void setTrade_status(final String trade_status) {
    this.trade_status = trade_status;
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

  public void setPay_entry(final String pay_entry) {
    this.pay_entry = pay_entry;
  }

  public void setEnd_time(final String end_time) {
    this.end_time = end_time;
  }

  /**
   * Checks the ten fields in declaration order and stops at the first mismatch; null equals null,
   * and null never equals a value.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof TyRefreshDTO)) {
      return false;
    }
    final TyRefreshDTO other = (TyRefreshDTO) o;
    // Calling canEqual on the other object keeps equality symmetric when a subclass narrows
    // canEqual.
    if (!other.canEqual(this)) {
      return false;
    }
    // Integer.equals compares values, so two separately boxed 1000s are equal here even though ==
    // between them can be false outside the small cached range.
    final Object this$trade_amount = this.getTrade_amount();
    final Object other$trade_amount = other.getTrade_amount();
    if (this$trade_amount == null
        ? other$trade_amount != null
        : !this$trade_amount.equals(other$trade_amount)) {
      return false;
    }
    final Object this$body = this.getBody();
    final Object other$body = other.getBody();
    if (this$body == null ? other$body != null
                          : !this$body.equals(other$body)) {
      return false;
    }
    final Object this$detail = this.getDetail();
    final Object other$detail = other.getDetail();
    if (this$detail == null
        ? other$detail != null
        : !this$detail.equals(other$detail)) {
      return false;
    }
    final Object this$attach = this.getAttach();
    final Object other$attach = other.getAttach();
    if (this$attach == null ? other$attach != null
                            : !this$attach.equals(other$attach)) {
      return false;
    }
    final Object this$trade_status = this.getTrade_status();
    final Object other$trade_status = other.getTrade_status();
    if (this$trade_status == null
        ? other$trade_status != null
        : !this$trade_status.equals(other$trade_status)) {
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
    final Object this$pay_entry = this.getPay_entry();
    final Object other$pay_entry = other.getPay_entry();
    if (this$pay_entry == null
        ? other$pay_entry != null
        : !this$pay_entry.equals(other$pay_entry)) {
      return false;
    }
    final Object this$end_time = this.getEnd_time();
    final Object other$end_time = other.getEnd_time();
    if (this$end_time == null
        ? other$end_time != null
        : !this$end_time.equals(other$end_time)) {
      return false;
    }
    return true;
  }

  /**
   * Narrowed to TyRefreshDTO so equals only accepts objects that in turn accept this class.
   */
  @Override
  protected boolean canEqual(final Object other) {
    return other instanceof TyRefreshDTO;
  }

  @Override
  public int hashCode() {
    // Same scheme as the other DTOs: times 59, plus the field hash or 43 for null; Integer's hash
    // is its own value, so a trade_amount of 100 makes the first step 1*59+100 = 159.
    final int PRIME = 59;
    int result = 1;
    final Object $trade_amount = this.getTrade_amount();
    result = result * PRIME + (($trade_amount == null) ? 43 : $trade_amount.hashCode());
    final Object $body = this.getBody();
    result = result * PRIME + (($body == null) ? 43 : $body.hashCode());
    final Object $detail = this.getDetail();
    result = result * PRIME + (($detail == null) ? 43 : $detail.hashCode());
    final Object $attach = this.getAttach();
    result = result * PRIME + (($attach == null) ? 43 : $attach.hashCode());
    final Object $trade_status = this.getTrade_status();
    result = result * PRIME + (($trade_status == null) ? 43 : $trade_status.hashCode());
    final Object $trade_refund_status = this.getTrade_refund_status();
    result = result * PRIME + (($trade_refund_status == null) ? 43 : $trade_refund_status.hashCode());
    final Object $trade_no = this.getTrade_no();
    result = result * PRIME + (($trade_no == null) ? 43 : $trade_no.hashCode());
    final Object $out_trade_no = this.getOut_trade_no();
    result = result * PRIME + (($out_trade_no == null) ? 43 : $out_trade_no.hashCode());
    final Object $pay_entry = this.getPay_entry();
    result = result * PRIME + (($pay_entry == null) ? 43 : $pay_entry.hashCode());
    final Object $end_time = this.getEnd_time();
    result = result * PRIME + (($end_time == null) ? 43 : $end_time.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // body, detail and attach are printed in full, so the string can be long.
    return "TyRefreshDTO(trade_amount=" + this.getTrade_amount() + ", body=" + this.getBody() + ", detail=" + this.getDetail() + ", attach=" + this.getAttach() + ", trade_status=" + this.getTrade_status() + ", trade_refund_status=" + this.getTrade_refund_status() + ", trade_no=" + this.getTrade_no() + ", out_trade_no=" + this.getOut_trade_no() + ", pay_entry=" + this.getPay_entry() + ", end_time=" + this.getEnd_time() + ")";
  }
}
