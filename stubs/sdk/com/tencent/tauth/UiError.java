// Stand-in for the QQ (Tencent) SDK, which can't be had here.
package com.tencent.tauth;

public class UiError {
}
