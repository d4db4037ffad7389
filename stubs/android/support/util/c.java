// Stand-in for the SDK's key holder that util/AesCrypto reads: a (key text) and b (the 16-character IV).
// Plain placeholder values; the real ones are unknown.
package android.support.util;

public class c {
    public static final String a = "placeholder-key";
    public static final String b = "0000000000000000";
}
