/*
 * Stand-in for the UC game SDK's event receiver (not served by any registry). The app subclasses it
 * and marks its handlers with @Subscribe(event = n); UCGameSdk calls them by that number.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
