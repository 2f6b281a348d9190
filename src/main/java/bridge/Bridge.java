package bridge;

import com.lt.plugin.SuccessCallback;

/** Holder of the callback types that plugins answer through. */
public final class Bridge {
    public static final class Callbacks {
        /** Outcome of a payment or share: null = done, otherwise the failure text. */
        public interface PayCallback extends SuccessCallback<String> {
        }
    }
}
