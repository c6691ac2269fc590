/*
 * Integer error codes, grouped by prefix into 999xxx, 210xxx and 220xxx.
 */
package com.zallenor.http.api;

/**
 * Error codes of the REST API.
 */
public interface ReturnCode {
    int APIEXP_999999 = 999999;
    int APIEXP_IO_ERR = 999001;
    int APIEXP_STAXEX = 999002;
    int AMBERS_ERPROC = 210001;
    int AMBERS_ERRSER = 210002;
    int AMBERS_FLNOTF = 210003;
    int AMBERS_FLPATH = 210004;
    /**
     * Raised by ContentForText.parse when Tika cannot read a document.
     */
    int AMBERS_FMTERR = 210005;
    int AMBERS_INITER = 210006;
    int AMBERS_METAER = 210007;
    int AMBERS_TRNFIL = 210008;
    int WRELAY_FILEER = 220001;
}
