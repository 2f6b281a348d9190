// Stand-in for OkHttp EventListener: observer of a call's events; NONE observes nothing.
package http;

public class CallListener {
    public static final CallListener NONE = new CallListener();
}
