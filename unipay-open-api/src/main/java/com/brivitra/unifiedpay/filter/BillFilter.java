package com.brivitra.unifiedpay.filter;

import com.opencsv.bean.CsvToBeanFilter;

import org.springframework.util.StringUtils;

/**
 * 只保留第二列订单号中含有"#"的账单行
 */
public class BillFilter implements CsvToBeanFilter {

    @Override
    public boolean allowLine(String[] line) {
        // A row with fewer than two columns, such as a blank or summary row, is skipped.
        String orderNo = line.length > 1 ? line[1] : null;
        // Null, empty or blank order numbers drop the line.
        if (StringUtils.hasText(orderNo)) {
            if (orderNo.contains("#")) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

}
