// Stand-in for the Alipay SDK H5PayResultModel: the URL the page returns to after an H5 payment.
package com.alipay.sdk.util;

public class H5PayResultModel {
    final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
