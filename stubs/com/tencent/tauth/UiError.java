// Stand-in for the Tencent open SDK's UiError (the SDK is not served by any registry).
package com.tencent.tauth;

/**
 * Empty here, unlike the SDK's UiError, which carries an error code, message and detail.
 */
public class UiError {
}
