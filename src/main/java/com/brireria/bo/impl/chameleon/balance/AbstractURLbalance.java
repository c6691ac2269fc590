/*
 * Template for picking one URL: choice runs init, request and destory in that order and returns
 * request's result. destory is skipped when request throws.
 */
package com.brireria.bo.impl.chameleon.balance;

import com.zallenor.http.api.APIException;

public abstract class AbstractURLbalance {

    public abstract void init();

    public abstract String request() throws APIException ;

    public abstract void destory();

    public String choice() throws APIException{
        init();
        String bestUrl = request();
        destory();
        return bestUrl;
    }
}
