/*
 * Stand-in for the QQ Open SDK's HTTP answer type (com.tencent.open.a, not served by any registry):
 * the members that the first commit's d_2 implements (text, length, type, status code).
 */
package com.tencent.open.a;

interface g_2 {
    String a();

    int b();

    int c();

    int d();
}
