/*
 * Stand-in for the UC game SDK's parameter map (not served by any registry).
 */
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
