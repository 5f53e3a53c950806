// Stand-in for the Flutter embedding (io.flutter.plugin.common.MethodCall): a method name and its
// arguments as plain Java objects.
package io.flutter.plugin.common;

/**
 * Lacks the argument(key) and hasArgument helpers of Flutter's MethodCall.
 */
public final class MethodCall {

    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
