package models;

/** Payload of an Alipay order: the signed order string for the SDK. */
public class AlipayOrder {
    public String orderString;
}
