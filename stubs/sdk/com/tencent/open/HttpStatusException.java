// Stand-in for the QQ (Tencent) SDK, which can't be had here.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
