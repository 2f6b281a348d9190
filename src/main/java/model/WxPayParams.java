package model;

import com.google.gson.annotations.SerializedName;

/** Payload of a WeChat order. */
public class WxPayParams {
    public String appid, partnerid, prepayid, noncestr, timestamp, sign;
    @SerializedName("package")
    public String package_;
}
