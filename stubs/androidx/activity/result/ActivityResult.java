// Stand-in for androidx.activity ActivityResult: the type of an activity's result; the app only casts to it.
package androidx.activity.result;

public final class ActivityResult {
}
