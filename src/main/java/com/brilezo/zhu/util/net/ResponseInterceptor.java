/*
 * Server reply contract: before() gates delivery, and getResult() supplies the payload.
 */
package com.brilezo.zhu.util.net;

public interface ResponseInterceptor {

    Object getResult();

    boolean before();

}
