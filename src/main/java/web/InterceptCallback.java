package web;

/** Receives the return URL of an H5 payment that the Alipay SDK took over; runs on the UI thread. */
public interface InterceptCallback {
    void onIntercept(String returnUrl);
}
