package pay;

/** Outcome of an Alipay payV2 call; resultStatus "9000" means paid. */
public class PayResult {
    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(int code) {
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
