/*
 * Stand-in for the UC game SDK's exception (not served by any registry): a call needs an Activity and got none.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
}
