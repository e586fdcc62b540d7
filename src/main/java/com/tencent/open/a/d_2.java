/*
 * Wraps an OkHttp Response, keeping its status code, a caller-given type and the body length, and
 * reading the body text on demand.
 */
package com.tencent.open.a;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 封装HTTP请求返回的应答
 */
class d_2 implements g_2 {
    private Response a;
    private String b = null;
    private int c;
    private int d;
    private int e;
    
    d_2(Response response, int type) {
        this.a = response;
        this.d = type;

        this.c = this.a.code();
        ResponseBody responseBody = this.a.body();
        if (responseBody != null) {
            // contentLength is cast to int; OkHttp gives -1 when the length is unknown.
            this.e = (int)responseBody.contentLength();
        }
        else {
            this.e = 0;
        }
    }

    public String a() {
        if (this.b == null) {
            ResponseBody responseBody = this.a.body();
        	if(responseBody != null) {
            	try {
            		// The body string is cached because OkHttp bodies can be read only once; a
            		// missing body becomes an empty string.
            		this.b = responseBody.string();
            	} catch (IOException e) {
            		throw new RuntimeException(e);
            	}
        	}
            if (this.b == null) {
                this.b = "";
            }
        }
        return this.b;
    }

    public int b() {
        return this.e;
    }

    public int c() {
        return this.d;
    }

    public int d() {
        return this.c;
    }

    public String toString() {
        String clsName = this.getClass().getSimpleName();
        // Fields are joined without separators, and the body shows as null until a() has been
        // called.
        return (clsName + '@' + this.hashCode() + this.b + this.c + this.d + this.e);
    }
}
