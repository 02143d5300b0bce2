/*
 * Holds one row of a payment reconciliation bill read from CSV, with ten text columns that OpenCSV
 * can bind either by column index 0 to 9 or by the Chinese header text, depending on which mapping
 * strategy the reader is given. Every value is stored as the raw cell text through plain getters
 * and setters, and amounts and times are not parsed. equals and hashCode walk the same ten fields
 * in the same order, so two rows with identical text in every column behave as one key in
 * hash-based sets and maps.
 */
package com.brivitra.unifiedpay.service.dto;

import com.opencsv.bean.CsvBindByName;
import com.opencsv.bean.CsvBindByPosition;

/**
* 支付对账单
*/
public class TyOrderBillDTO {

  /**
   * 商户号
   */
  @CsvBindByPosition(position = 0)
  @CsvBindByName(column = "商户号")
  private String merchant_no;

  /**
   * 商户平台订单号
   */
  @CsvBindByPosition(position = 1)
  @CsvBindByName(column = "商户平台订单号")
  private String out_trade_no;

  /**
   * 支付平台订单号
   */
  @CsvBindByPosition(position = 2)
  @CsvBindByName(column = "支付平台订单号")
  private String trade_no;

  /**
   * 订单类型
   */
  @CsvBindByPosition(position = 3)
  @CsvBindByName(column = "订单类型")
  private String order_type;

  /**
   * 支付方式
   */
  @CsvBindByPosition(position = 4)
  @CsvBindByName(column = "支付方式")
  private String pay_type;

  /**
   * 支付模式
   */
  @CsvBindByPosition(position = 5)
  @CsvBindByName(column = "支付模式")
  private String pay_way;

  /**
   * 订单金额（元）、退款金额（元）
   */
  @CsvBindByPosition(position = 6)
  @CsvBindByName(column = "订单/退款金额(元)")
  private String order_amount;

  /**
   * 实收金额、退金额（元）
   */
  @CsvBindByPosition(position = 7)
  @CsvBindByName(column = "实收/退金额（元）")
  private String total_amount;

  /**
   * 支付时间、 退款时间
   */
  @CsvBindByPosition(position = 8)
  @CsvBindByName(column = "支付时间")
  private String pay_time;

  /**
   * 手续费
   */
  @CsvBindByPosition(position = 9)
  @CsvBindByName(column = "手续费（元）")
  private String service_fee;

  /**
   * Getters return the stored text unchanged; a column that was never set reads as null.
   */
  public String getMerchant_no() {
    return this.merchant_no;
  }

  public String getOut_trade_no() {
    return this.out_trade_no;
  }

  public String getTrade_no() {
    return this.trade_no;
  }

  public String getOrder_type() {
    return this.order_type;
  }

  public String getPay_type() {
    return this.pay_type;
  }

  public String getPay_way() {
    return this.pay_way;
  }

  /**
   * The same column carries either an order amount or a refund amount, per the field's own note,
   * and it stays text, so "12.50" and "12.5" are different values to equals and hashCode.
   */
  public String getOrder_amount() {
    return this.order_amount;
  }

  public String getTotal_amount() {
    return this.total_amount;
  }

  /**
   * Header binding matches only the column named 支付时间 even though the field also holds refund
   * times, and the value is not turned into a date.
   */
  public String getPay_time() {
    return this.pay_time;
  }

  /**
   * The fee is kept as the text of the 手续费（元） column, so any arithmetic on it needs the caller to
   * parse it first.
   */
  public String getService_fee() {
    return this.service_fee;
  }

  /**
   * Setters store whatever they are given, with no trimming, validation or null check.
   */
  public void setMerchant_no(final String merchant_no) {
    this.merchant_no = merchant_no;
  }

  public void setOut_trade_no(final String out_trade_no) {
    this.out_trade_no = out_trade_no;
  }

  public void setTrade_no(final String trade_no) {
    this.trade_no = trade_no;
  }

  public void setOrder_type(final String order_type) {
    this.order_type = order_type;
  }

  public void setPay_type(final String pay_type) {
    this.pay_type = pay_type;
  }

  public void setPay_way(final String pay_way) {
    this.pay_way = pay_way;
  }

  public void setOrder_amount(final String order_amount) {
    this.order_amount = order_amount;
  }

  public void setTotal_amount(final String total_amount) {
    this.total_amount = total_amount;
  }

  public void setPay_time(final String pay_time) {
    this.pay_time = pay_time;
  }

  public void setService_fee(final String service_fee) {
    this.service_fee = service_fee;
  }

  /**
   * Compares all ten columns as strings and returns false at the first one that differs, so the
   * result depends on exact text, including case and spaces.
   */
  @Override
  public boolean equals(final Object o) {
    // The same reference is equal without looking at any field.
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so a null argument returns false here.
    if (!(o instanceof TyOrderBillDTO)) {
      return false;
    }
    final TyOrderBillDTO other = (TyOrderBillDTO) o;
    // Asking the other object rather than this one lets a subclass that overrides canEqual refuse
    // equality with a plain row, keeping a.equals(b) and b.equals(a) in agreement.
    if (!other.canEqual(this)) {
      return false;
    }
    final Object this$merchant_no = this.getMerchant_no();
    final Object other$merchant_no = other.getMerchant_no();
    // Two nulls count as equal, null against a value is unequal, and otherwise String.equals
    // decides.
    if (this$merchant_no == null
        ? other$merchant_no != null
        : !this$merchant_no.equals(other$merchant_no)) {
      return false;
    }
    final Object this$out_trade_no = this.getOut_trade_no();
    final Object other$out_trade_no = other.getOut_trade_no();
    if (this$out_trade_no == null
        ? other$out_trade_no != null
        : !this$out_trade_no.equals(other$out_trade_no)) {
      return false;
    }
    final Object this$trade_no = this.getTrade_no();
    final Object other$trade_no = other.getTrade_no();
    if (this$trade_no == null
        ? other$trade_no != null
        : !this$trade_no.equals(other$trade_no)) {
      return false;
    }
    final Object this$order_type = this.getOrder_type();
    final Object other$order_type = other.getOrder_type();
    if (this$order_type == null
        ? other$order_type != null
        : !this$order_type.equals(other$order_type)) {
      return false;
    }
    final Object this$pay_type = this.getPay_type();
    final Object other$pay_type = other.getPay_type();
    if (this$pay_type == null
        ? other$pay_type != null
        : !this$pay_type.equals(other$pay_type)) {
      return false;
    }
    final Object this$pay_way = this.getPay_way();
    final Object other$pay_way = other.getPay_way();
    if (this$pay_way == null
        ? other$pay_way != null
        : !this$pay_way.equals(other$pay_way)) {
      return false;
    }
    // Amounts are compared as text, not as numbers.
    final Object this$order_amount = this.getOrder_amount();
    final Object other$order_amount = other.getOrder_amount();
    if (this$order_amount == null
        ? other$order_amount != null
        : !this$order_amount.equals(other$order_amount)) {
      return false;
    }
    final Object this$total_amount = this.getTotal_amount();
    final Object other$total_amount = other.getTotal_amount();
    if (this$total_amount == null
        ? other$total_amount != null
        : !this$total_amount.equals(other$total_amount)) {
      return false;
    }
    final Object this$pay_time = this.getPay_time();
    final Object other$pay_time = other.getPay_time();
    if (this$pay_time == null
        ? other$pay_time != null
        : !this$pay_time.equals(other$pay_time)) {
      return false;
    }
    final Object this$service_fee = this.getService_fee();
    final Object other$service_fee = other.getService_fee();
    if (this$service_fee == null
        ? other$service_fee != null
        : !this$service_fee.equals(other$service_fee)) {
      return false;
    }
    // Reached only when all ten columns match.
    return true;
  }

  /**
   * A subclass that adds fields can override this so that its instances only match their own kind.
   */
  protected boolean canEqual(final Object other) {
    return other instanceof TyOrderBillDTO;
  }

  /**
   * Built from exactly the fields equals compares, so equal rows always share a hash.
   */
  @Override
  public int hashCode() {
    // Each step multiplies by 59 and adds the field's hash, or 43 for null; with every field null
    // the running value goes 1, then 1*59+43 = 102, then 102*59+43 = 6061, and int overflow on
    // later steps simply wraps.
    final int PRIME = 59;
    int result = 1;
    final Object $merchant_no = this.getMerchant_no();
    result = result * PRIME + (($merchant_no == null) ? 43 : $merchant_no.hashCode());
    final Object $out_trade_no = this.getOut_trade_no();
    result = result * PRIME + (($out_trade_no == null) ? 43 : $out_trade_no.hashCode());
    final Object $trade_no = this.getTrade_no();
    result = result * PRIME + (($trade_no == null) ? 43 : $trade_no.hashCode());
    final Object $order_type = this.getOrder_type();
    result = result * PRIME + (($order_type == null) ? 43 : $order_type.hashCode());
    final Object $pay_type = this.getPay_type();
    result = result * PRIME + (($pay_type == null) ? 43 : $pay_type.hashCode());
    final Object $pay_way = this.getPay_way();
    result = result * PRIME + (($pay_way == null) ? 43 : $pay_way.hashCode());
    final Object $order_amount = this.getOrder_amount();
    result = result * PRIME + (($order_amount == null) ? 43 : $order_amount.hashCode());
    final Object $total_amount = this.getTotal_amount();
    result = result * PRIME + (($total_amount == null) ? 43 : $total_amount.hashCode());
    final Object $pay_time = this.getPay_time();
    result = result * PRIME + (($pay_time == null) ? 43 : $pay_time.hashCode());
    final Object $service_fee = this.getService_fee();
    result = result * PRIME + (($service_fee == null) ? 43 : $service_fee.hashCode());
    return result;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order; unset fields print as the text null.
    return "TyOrderBillDTO(merchant_no=" + this.getMerchant_no() + ", out_trade_no=" + this.getOut_trade_no() + ", trade_no=" + this.getTrade_no() + ", order_type=" + this.getOrder_type() + ", pay_type=" + this.getPay_type() + ", pay_way=" + this.getPay_way() + ", order_amount=" + this.getOrder_amount() + ", total_amount=" + this.getTotal_amount() + ", pay_time=" + this.getPay_time() + ", service_fee=" + this.getService_fee() + ")";
  }
}
