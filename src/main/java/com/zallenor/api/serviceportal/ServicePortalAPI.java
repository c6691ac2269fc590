/*
 * Calls a set of remote HTTP endpoints, one static method per endpoint. Each endpoint method
 * appends a fixed path to the caller's host and obtains an HttpClienlet from HttpClienletManager
 * or HttpsClienletManager. It passes a Stax request wrapper and an empty Stax response holder to
 * client.process, then reads the typed response back from the holder. A response whose status is
 * not 0 becomes an APIException, so any response that is returned carries status 0. Some calls
 * attach headers first: a sid cookie, caller-supplied headers, or an Authorization value that
 * composeAuthorizationHeader signs with HMAC-SHA1 over a fresh nonce and timestamp. The class
 * keeps no fields besides its logger, so calls can be made in any order.
 */
package com.zallenor.api.serviceportal;

import com.zallenor.api.servicegateway.QueryUserInfoRequest;
import com.zallenor.api.servicegateway.QueryUserInfoRequestStaxUtil;
import com.zallenor.api.servicegateway.QueryUserInfoResponse;
import com.zallenor.api.servicegateway.QueryUserInfoResponseStaxUtil;
import com.zallenor.http.api.APIException;
import com.zallenor.http.api.client.HttpClienlet;
import com.zallenor.http.api.client.HttpClienletManager;
import com.zallenor.http.api.client.HttpsClienletManager;
import com.zallenor.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

import sun.misc.BASE64Encoder;

/**
 * Holds only static methods. Convenience overloads either fill a request object from plain strings
 * or supply a default isSecure of false, then delegate to the overload that does the HTTP work.
 */
public class ServicePortalAPI implements ServicePortalURI {
    /**
     * Used at trace level for every request and response object, and at debug level for endpoint
     * URLs. That output appears only when those levels are enabled for this class.
     */
    private static final Logger log = Logger.getLogger(ServicePortalAPI.class);

    /**
     * Copies the five string arguments into a new ReactivationRequest. It then sends the request
     * through the two-argument overload, which in turn uses isSecure false.
     */
    public static ReactivationResponse reactivation(String host, String userid, String hashpwd, String service,
                                                    String servicearea, String language) throws APIException, IOException {
        ReactivationRequest req = new ReactivationRequest();
        req.setUserid(userid);
        req.setHashpwd(hashpwd);
        req.setService(service);
        req.setServicearea(servicearea);
        req.setLanguage(language);
        return ServicePortalAPI.reactivation(host, req);
    }

    /**
     * Same field mapping as the overload above, but the caller's isSecure choice is passed through
     * instead of defaulting to false.
     */
    public static ReactivationResponse reactivation(String host, String userid, String hashpwd, String service,
                                                    String servicearea, String language, boolean isSecure) throws APIException,
            IOException {
        ReactivationRequest req = new ReactivationRequest();
        req.setUserid(userid);
        req.setHashpwd(hashpwd);
        req.setService(service);
        req.setServicearea(servicearea);
        req.setLanguage(language);
        return ServicePortalAPI.reactivation(host, req, isSecure);
    }

    /**
     * Defaults isSecure to false, so the client comes from
     * HttpClienletManager.getEncryptHttpClienlet rather than the HttpsClienletManager factory.
     */
    public static ReactivationResponse reactivation(String host, ReactivationRequest req) throws APIException, IOException {
        return reactivation(host, req, false);
    }

    public static ReactivationResponse reactivation(String host, ReactivationRequest req, boolean isSecure) throws APIException,
            IOException {
        log.trace(req);
        HttpClienlet client = null;

        // true selects HttpsClienletManager.getHttpsClienlet; false selects
        // HttpClienletManager.getEncryptHttpClienlet. The endpoint path is identical in both
        // branches.
        if (isSecure) {
            client = HttpsClienletManager.getHttpsClienlet(host + "/servicegateway/reactivation/");
        } else {
            client = HttpClienletManager
                    .getEncryptHttpClienlet(host + "/servicegateway/reactivation/");
        }

        // The holder starts empty and is handed to process along with the request wrapper. The
        // typed response is read from it only after process returns, so reading it earlier would
        // yield nothing useful.
        ReactivationResponseStaxUtil.ReactivationResponseStaxResponse staxrsp = new ReactivationResponseStaxUtil.ReactivationResponseStaxResponse();
        client.process(new ReactivationRequestStaxUtil.ReactivationRequestStaxRequest(req), staxrsp);
        ReactivationResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        // Any nonzero status aborts with an APIException that carries only the status code, with
        // no URL or message.
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Unlike reactivation, the secure branch here uses
     * HttpsClienletManager.getEncryptHttpsClienlet. There is no overload that defaults isSecure,
     * so every caller must choose.
     */
    public static GetPackageInfoResponse getPackageInfo(String host, GetPackageInfoRequest req, boolean isSecure)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = null;
        if (isSecure) {
            client = HttpsClienletManager.getEncryptHttpsClienlet(host + "/system/getpackageinfo/");
        } else {
            client = HttpClienletManager.getEncryptHttpClienlet(host + "/system/getpackageinfo/");
        }

        GetPackageInfoResponseStaxUtil.GetPackageInfoResponseStaxResponse staxrsp = new GetPackageInfoResponseStaxUtil.GetPackageInfoResponseStaxResponse();
        client.process(new GetPackageInfoRequestStaxUtil.GetPackageInfoRequestStaxRequest(req), staxrsp);
        GetPackageInfoResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Follows the same client choice as getPackageInfo: getEncryptHttpsClienlet when secure,
     * getEncryptHttpClienlet otherwise. The path is /system/getsidinfo/.
     */
    public static GetSIDInfoResponse getSIDinfo(String host, GetSIDInfoRequest req, boolean isSecure) throws APIException,
            IOException {
        log.trace(req);
        HttpClienlet client = null;
        if (isSecure) {
            client = HttpsClienletManager.getEncryptHttpsClienlet(host + "/system/getsidinfo/");
        } else {
            client = HttpClienletManager.getEncryptHttpClienlet(host + "/system/getsidinfo/");
        }

        GetSIDInfoResponseStaxUtil.GetSIDInfoResponseStaxResponse staxrsp = new GetSIDInfoResponseStaxUtil.GetSIDInfoResponseStaxResponse();
        client.process(new GetSIDInfoRequestStaxUtil.GetSIDInfoRequestStaxRequest(req), staxrsp);
        GetSIDInfoResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Uses request and response types from the servicegateway package, but the path is
     * /serviceportal/queryuserinfo/. The sid argument goes into a Cookie header rather than into
     * the request body.
     */
    public static QueryUserInfoResponse QueryUserInfo(String host, QueryUserInfoRequest req, boolean isSecure, String sid)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = null;
        if (isSecure) {
            client = HttpsClienletManager.getHttpsClienlet(host + "/serviceportal/queryuserinfo/");
        } else {
            client = HttpClienletManager.getEncryptHttpClienlet(host + "/serviceportal/queryuserinfo/");
        }

        // The cookie value is a fixed version pair followed by the session id. For sid "abc" the
        // value ends in ";sid=abc"; a null sid becomes "sid=null" through string concatenation.
        // The header is added before process so it is in place when the request is processed.
        client.addRequestProperty("Cookie", "OMNISTORE_VER=1_0;sid=" + sid);

        QueryUserInfoResponseStaxUtil.QueryUserInfoResponseStaxResponse staxrsp = new QueryUserInfoResponseStaxUtil.QueryUserInfoResponseStaxResponse();
        client.process(new QueryUserInfoRequestStaxUtil.QueryUserInfoRequestStaxRequest(req), staxrsp);
        QueryUserInfoResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Builds an AuthenticationRequest with the hashpwd field set, sends it on the default
     * non-secure path, and returns only the PackageInfo from the response. A nonzero status throws
     * before getPackageinfo is reached.
     */
    public static PackageInfo authentication(String host, String userid, String hashpwd, String service,
                                             String servicearea, String language) throws APIException, IOException {
        AuthenticationRequest req = new AuthenticationRequest();
        req.setUserid(userid);
        req.setHashpwd(hashpwd);
        req.setService(service);
        req.setServicearea(servicearea);
        req.setLanguage(language);
        return authentication(host, req).getPackageinfo();
    }
    
	/**
	 * Differs from authentication only in where the secret goes: the password argument is stored
	 * with setPassword instead of setHashpwd, and the username fills the userid field.
	 */
	public static PackageInfo authenticationMD5(String host, String username, String password, String service,
			String servicearea, String language) throws APIException, IOException {
		AuthenticationRequest req = new AuthenticationRequest();
		req.setUserid(username);
		req.setPassword(password);
		req.setService(service);
		req.setServicearea(servicearea);
		req.setLanguage(language);
		return authentication(host, req).getPackageinfo();
	}

    /**
     * Defaults isSecure to false, so the client comes from getEncryptHttpClienlet.
     */
    public static AuthenticationResponse authentication(String host, AuthenticationRequest req) throws APIException,
            IOException {
        return authentication(host, req, false);
    }

    /**
     * Posts to /servicegateway/aaa/. It uses HttpsClienletManager.getHttpsClienlet when isSecure
     * is true, otherwise HttpClienletManager.getEncryptHttpClienlet.
     */
    public static AuthenticationResponse authentication(String host, AuthenticationRequest req, boolean isSecure)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = null;
        if (isSecure) {
            client = HttpsClienletManager.getHttpsClienlet(host + "/servicegateway/aaa/");
        } else {
            client = HttpClienletManager.getEncryptHttpClienlet(host + "/servicegateway/aaa/");
        }

        AuthenticationResponseStaxUtil.AuthenticationResponseStaxResponse staxrsp = new AuthenticationResponseStaxUtil.AuthenticationResponseStaxResponse();
        client.process(new AuthenticationRequestStaxUtil.AuthenticationRequestStaxRequest(req), staxrsp);
        AuthenticationResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * The password argument is stored through setHashpwd, not setPassword. Only the servicegateway
     * string is returned from the response.
     */
    public static String requestServiceGateway(String host, String username, String password, String service)
            throws APIException, IOException {
        RequestServiceGatewayRequest req = new RequestServiceGatewayRequest();
        req.setUserid(username);
        req.setHashpwd(password);
        req.setService(service);
        return requestServiceGateway(host, req).getServicegateway();
    }
 
    /**
     * Same as the method above except the password argument is stored through setPassword,
     * matching the other MD5-suffixed helpers.
     */
    public static String requestServiceGatewayMD5(String host, String username, String password, String service)
            throws APIException, IOException {
        RequestServiceGatewayRequest req = new RequestServiceGatewayRequest();
        req.setUserid(username);
        req.setPassword(password);
        req.setService(service);
        return requestServiceGateway(host, req).getServicegateway();
    }

    /**
     * Has no isSecure choice: the client always comes from HttpClienletManager.getHttpsClienlet
     * for /member/requestservicegateway/.
     */
    public static RequestServiceGatewayResponse requestServiceGateway(String host, RequestServiceGatewayRequest req)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/requestservicegateway/");
        RequestServiceGatewayResponseStaxUtil.RequestServiceGatewayResponseStaxResponse staxrsp = new RequestServiceGatewayResponseStaxUtil.RequestServiceGatewayResponseStaxResponse();
        client.process(new RequestServiceGatewayRequestStaxUtil.RequestServiceGatewayRequestStaxRequest(req), staxrsp);
        RequestServiceGatewayResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Uses the same /member/selfactivation/ path as selfActivate. Here, though, the client comes
     * from getEncryptHttpClienlet and a RegisterRequest wrapper is serialized.
     */
    public static RegisterResponse Register(String host, RegisterRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getEncryptHttpClienlet(host + "/member/selfactivation/");
        RegisterResponseStaxUtil.RegisterResponseStaxResponse staxrsp = new RegisterResponseStaxUtil.RegisterResponseStaxResponse();
        client.process(new RegisterRequestStaxUtil.RegisterRequestStaxRequest(req), staxrsp);
        RegisterResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Sends a SelfActivationRequest to /member/selfactivation/ through
     * HttpClienletManager.getHttpsClienlet.
     */
    public static SelfActivationResponse selfActivate(String host, SelfActivationRequest req) throws APIException,
            IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager
                .getHttpsClienlet(host + "/member/selfactivation/");
        SelfActivationResponseStaxUtil.SelfActivationResponseStaxResponse staxrsp = new SelfActivationResponseStaxUtil.SelfActivationResponseStaxResponse();
        client.process(new SelfActivationRequestStaxUtil.SelfActivationRequestStaxRequest(req), staxrsp);
        SelfActivationResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * oldPwd fills the hashpwd field. Because the inner updateLogin throws on any nonzero status,
     * the int returned here is 0 whenever this method returns normally.
     */
    public static int updateLogin(String host, String oldId, String oldPwd, String newId, String newPwd, String newEmail)
            throws APIException, IOException {
        UpdateLoginRequest uparams = new UpdateLoginRequest();
        uparams.setUserid(oldId);
        uparams.setHashpwd(oldPwd);
        uparams.setNewid(newId);
        uparams.setNewpwd(newPwd);
        uparams.setNewmail(newEmail);
        return updateLogin(host, uparams).getStatus();
    }

	/**
	 * Only the old password is handled differently from updateLogin above: it goes through
	 * setPassword. newPwd still fills newpwd in both variants.
	 */
	public static int updateLoginMD5(String host, String oldId, String oldPwd, String newId, String newPwd,
			String newEmail) throws APIException, IOException {
		UpdateLoginRequest uparams = new UpdateLoginRequest();
		uparams.setUserid(oldId);
		uparams.setPassword(oldPwd);
		uparams.setNewid(newId);
		uparams.setNewpwd(newPwd);
		uparams.setNewmail(newEmail);
		return updateLogin(host, uparams).getStatus();
	}
    /**
     * Sends to /member/updatelogin/ through getHttpsClienlet and returns the full response, whose
     * status is 0 if no exception was thrown.
     */
    public static UpdateLoginResponse updateLogin(String host, UpdateLoginRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager
                .getHttpsClienlet(host + "/member/updatelogin/");

        UpdateLoginResponseStaxUtil.UpdateLoginResponseStaxResponse staxrsp = new UpdateLoginResponseStaxUtil.UpdateLoginResponseStaxResponse();
        client.process(new UpdateLoginRequestStaxUtil.UpdateLoginRequestStaxRequest(req), staxrsp);
        UpdateLoginResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Uses HttpClienletManager.getHttpClienlet, which is neither the Encrypt nor the Https factory
     * used by most other methods. The path is /access/validateticket/.
     */
    public static ValidateTicketResponse validateTicket(String host, ValidateTicketRequest req) throws APIException,
            IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager
                .getHttpClienlet(host + "/access/validateticket/");
        ValidateTicketResponseStaxUtil.ValidateTicketResponseStaxResponse staxrsp = new ValidateTicketResponseStaxUtil.ValidateTicketResponseStaxResponse();
        client.process(new ValidateTicketRequestStaxUtil.ValidateTicketRequestStaxRequest(req), staxrsp);
        ValidateTicketResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Sends the mail request to /util/email/ through getHttpsClienlet; the method adds no extra
     * headers.
     */
    public static SendMailResponse sendmail(String host, SendMailRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/util/email/");
        SendMailResponseStaxUtil.SendMailResponseStaxResponse staxrsp = new SendMailResponseStaxUtil.SendMailResponseStaxResponse();
        client.process(new SendMailRequestStaxUtil.SendMailRequestStaxRequest(req), staxrsp);
        SendMailResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Like validateTicket, this uses the plain getHttpClienlet factory under the /access/ path.
     */
    public static AppRequestTicketResponse appRequestTicket(String host, AppRequestTicketRequest req)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager
                .getHttpClienlet(host + "/access/apprequestticket/");
        AppRequestTicketResponseStaxUtil.AppRequestTicketResponseStaxResponse staxrsp = new AppRequestTicketResponseStaxUtil.AppRequestTicketResponseStaxResponse();
        client.process(new AppRequestTicketRequestStaxUtil.AppRequestTicketRequestStaxRequest(req), staxrsp);
        AppRequestTicketResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Uses the plain getHttpClienlet factory and logs request and response. The overload taking
     * isSecure chooses its factory instead and does no trace logging.
     */
    public static QueryExistenceResponse queryExistence(String host, QueryExistenceRequest req) throws APIException,
            IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpClienlet(host + "/member/queryexistence/");
        QueryExistenceResponseStaxUtil.QueryExistenceResponseStaxResponse staxrsp = new QueryExistenceResponseStaxUtil.QueryExistenceResponseStaxResponse();
        client.process(new QueryExistenceRequestStaxUtil.QueryExistenceRequestStaxRequest(req), staxrsp);
        QueryExistenceResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Defaults isSecure to false, so the call goes through getEncryptHttpClienlet.
     */
    public static NotifystatechangeResponse notifystatechange(String host, NotifystatechangeRequest req)
            throws APIException, IOException {
        return notifystatechange(host, req, false);
    }

    /**
     * Posts to /util/notifystatechange/ with the same secure/non-secure client choice as
     * reactivation.
     */
    public static NotifystatechangeResponse notifystatechange(String host, NotifystatechangeRequest req, boolean isSecure)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = null;
        if (isSecure) {
            client = HttpsClienletManager.getHttpsClienlet(host + "/util/notifystatechange/");
        } else {
            client = HttpClienletManager
                    .getEncryptHttpClienlet(host + "/util/notifystatechange/");
        }

        NotifystatechangeResponseStaxUtil.NotifystatechangeResponseStaxResponse staxrsp = new NotifystatechangeResponseStaxUtil.NotifystatechangeResponseStaxResponse();
        client.process(new NotifystatechangeRequestStaxUtil.NotifystatechangeRequestStaxRequest(req), staxrsp);
        NotifystatechangeResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Sends to /member/clearmailqueue/ through getHttpsClienlet; the exception on failure carries
     * only the status.
     */
    public static ClearMailQueueResponse clearMailQueue(String host, ClearMailQueueRequest req) throws APIException,
            IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/clearmailqueue/");
        ClearMailQueueResponseStaxUtil.ClearMailQueueResponseStaxResponse staxrsp = new ClearMailQueueResponseStaxUtil.ClearMailQueueResponseStaxResponse();
        client.process(new ClearMailQueueRequestStaxUtil.ClearMailQueueRequestStaxRequest(req), staxrsp);
        ClearMailQueueResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    public static NewRegisterResponse newRegister(String host, NewRegisterRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/newregister/");

        // Logs the full endpoint URL held by the client, which helps when several hosts are in
        // use.
        log.debug(client.getURL());
        NewRegisterResponseStaxUtil.NewRegisterResponseStaxResponse staxrsp = new NewRegisterResponseStaxUtil.NewRegisterResponseStaxResponse();
        client.process(new NewRegisterRequestStaxUtil.NewRegisterRequestStaxRequest(req), staxrsp);
        NewRegisterResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/newregister/");
        }
        return rsp;
    }

    /**
     * Same as the two-argument newRegister, but it forwards the caller's address in an
     * X-Forwarded-For header before the request is processed.
     */
    public static NewRegisterResponse newRegister(String host, NewRegisterRequest req, String remoteIP)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/newregister/");
        // remoteIP is passed through unchanged, so the caller must supply the exact header value
        // it wants the endpoint to see.
        client.addRequestProperty("X-Forwarded-For", remoteIP);
        log.debug(client.getURL());
        NewRegisterResponseStaxUtil.NewRegisterResponseStaxResponse staxrsp = new NewRegisterResponseStaxUtil.NewRegisterResponseStaxResponse();
        client.process(new NewRegisterRequestStaxUtil.NewRegisterRequestStaxRequest(req), staxrsp);
        NewRegisterResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/newregister/");
        }
        return rsp;
    }

    /**
     * Posts to /member/remindpassword/ through getHttpsClienlet. The URL is logged at debug and
     * included in the exception message on a nonzero status.
     */
    public static RemindPasswordResponse remindPassword(String host, RemindPasswordRequest req) throws APIException,
            IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/remindpassword/");
        log.debug(client.getURL());
        RemindPasswordResponseStaxUtil.RemindPasswordResponseStaxResponse staxrsp = new RemindPasswordResponseStaxUtil.RemindPasswordResponseStaxResponse();
        client.process(new RemindPasswordRequestStaxUtil.RemindPasswordRequestStaxRequest(req), staxrsp);
        RemindPasswordResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/remindpassword/");
        }
        return rsp;
    }

    /**
     * Same pattern as remindPassword, targeting /member/resendregistrationemail/.
     */
    public static ResendRegistrationEmailResponse resendRegistrationEmail(String host, ResendRegistrationEmailRequest req)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/resendregistrationemail/");
        log.debug(client.getURL());
        ResendRegistrationEmailResponseStaxUtil.ResendRegistrationEmailResponseStaxResponse staxrsp = new ResendRegistrationEmailResponseStaxUtil.ResendRegistrationEmailResponseStaxResponse();
        client.process(new ResendRegistrationEmailRequestStaxUtil.ResendRegistrationEmailRequestStaxRequest(req), staxrsp);
        ResendRegistrationEmailResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/resendregistrationemail/");
        }
        return rsp;
    }

    /**
     * Same pattern targeting /member/resetforgottenpassword/. The request object alone carries
     * whatever identifies the reset.
     */
    public static ResetForgottenPasswordResponse resetForgottenPassword(String host, ResetForgottenPasswordRequest req)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/resetforgottenpassword/");
        log.debug(client.getURL());
        ResetForgottenPasswordResponseStaxUtil.ResetForgottenPasswordResponseStaxResponse staxrsp = new ResetForgottenPasswordResponseStaxUtil.ResetForgottenPasswordResponseStaxResponse();
        client.process(new ResetForgottenPasswordRequestStaxUtil.ResetForgottenPasswordRequestStaxRequest(req), staxrsp);
        ResetForgottenPasswordResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/resetforgottenpassword/");
        }
        return rsp;
    }

    /**
     * Same pattern targeting /member/reminduserid/.
     */
    public static RemindUserIdResponse remindUserId(String host, RemindUserIdRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/reminduserid/");
        log.debug(client.getURL());
        RemindUserIdResponseStaxUtil.RemindUserIdResponseStaxResponse staxrsp = new RemindUserIdResponseStaxUtil.RemindUserIdResponseStaxResponse();
        client.process(new RemindUserIdRequestStaxUtil.RemindUserIdRequestStaxRequest(req), staxrsp);
        RemindUserIdResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/reminduserid/");
        }
        return rsp;
    }

    /**
     * Sends an IntegrableRegisterRequest to /member/integrableregister/ without extra headers.
     * registerPrivateNewUser reaches the same path but adds caller-supplied Cookie and
     * Authorization headers.
     */
    public static IntegrableRegisterResponse integrableRegister(String host, IntegrableRegisterRequest req)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/integrableregister/");
        log.debug(client.getURL());
        IntegrableRegisterResponseStaxUtil.IntegrableRegisterResponseStaxResponse staxrsp = new IntegrableRegisterResponseStaxUtil.IntegrableRegisterResponseStaxResponse();
        client.process(new IntegrableRegisterRequestStaxUtil.IntegrableRegisterRequestStaxRequest(req), staxrsp);
        IntegrableRegisterResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/integrableregister/");
        }
        return rsp;
    }

    /**
     * Same pattern targeting /member/integrablealteruserinfo/.
     */
    public static IntegrableAlterUserInfoResponse IntegrableAlterUserInfo(String host,
                                                                          IntegrableAlterUserInfoRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/integrablealteruserinfo/");
        log.debug(client.getURL());
        IntegrableAlterUserInfoResponseStaxUtil.IntegrableAlterUserInfoResponseStaxResponse staxrsp = new IntegrableAlterUserInfoResponseStaxUtil.IntegrableAlterUserInfoResponseStaxResponse();
        client.process(new IntegrableAlterUserInfoRequestStaxUtil.IntegrableAlterUserInfoRequestStaxRequest(req), staxrsp);
        IntegrableAlterUserInfoResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/integrablealteruserinfo/");
        }
        return rsp;
    }

    /**
     * Delegates with null headers, so no extra request properties are added.
     */
    public static AlterUserIdResponse alterUserId(String host, AlterUserIdRequest req) throws APIException, IOException {
        return alterUserId(host, req, null);
    }

    /**
     * Lets the caller add arbitrary headers to the /manager/alteruserid/ call. The overload taking
     * sid and programKey uses the signed Authorization header instead.
     */
    public static AlterUserIdResponse alterUserId(String host, AlterUserIdRequest req, Properties reqHeaders)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/manager/alteruserid/");
        // A null Properties object skips header copying. Otherwise each key's toString becomes the
        // header name and getProperty supplies its value, so a key added twice in Properties
        // cannot occur.
        if (reqHeaders != null) {
            for (Object obj : reqHeaders.keySet()) {
                String key=obj.toString();
                client.addRequestProperty(key, reqHeaders.getProperty(key));
            }
        }
        log.debug(client.getURL());
        AlterUserIdResponseStaxUtil.AlterUserIdResponseStaxResponse staxrsp = new AlterUserIdResponseStaxUtil.AlterUserIdResponseStaxResponse();
        client.process(new AlterUserIdRequestStaxUtil.AlterUserIdRequestStaxRequest(req), staxrsp);
        AlterUserIdResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/manager/alteruserid/");
        }
        return rsp;
    }

    /**
     * Same pattern targeting /member/alteremail/.
     */
    public static AlterEmailResponse alterEmail(String host, AlterEmailRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/alteremail/");
        log.debug(client.getURL());
        AlterEmailResponseStaxUtil.AlterEmailResponseStaxResponse staxrsp = new AlterEmailResponseStaxUtil.AlterEmailResponseStaxResponse();
        client.process(new AlterEmailRequestStaxUtil.AlterEmailRequestStaxRequest(req), staxrsp);
        AlterEmailResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/alteremail/");
        }
        return rsp;
    }

    /**
     * Same pattern targeting /member/getregistrationstate/.
     */
    public static GetRegistrationStateResponse getRegistrationState(String host, GetRegistrationStateRequest req)
            throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/getregistrationstate/");
        log.debug(client.getURL());
        GetRegistrationStateResponseStaxUtil.GetRegistrationStateResponseStaxResponse staxrsp = new GetRegistrationStateResponseStaxUtil.GetRegistrationStateResponseStaxResponse();
        client.process(new GetRegistrationStateRequestStaxUtil.GetRegistrationStateRequestStaxRequest(req), staxrsp);
        GetRegistrationStateResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/getregistrationstate/");
        }
        return rsp;
    }

    /**
     * Same pattern targeting /member/alterpackage/.
     */
    public static AlterPackageResponse alterPackage(String host, AlterPackageRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/alterpackage/");
        log.debug(client.getURL());
        AlterPackageResponseStaxUtil.AlterPackageResponseStaxResponse staxrsp = new AlterPackageResponseStaxUtil.AlterPackageResponseStaxResponse();
        client.process(new AlterPackageRequestStaxUtil.AlterPackageRequestStaxRequest(req), staxrsp);
        AlterPackageResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/alterpackage/");
        }
        return rsp;
    }

    /**
     * Posts under /manager/ rather than /member/ and otherwise follows the same pattern as the
     * member calls.
     */
    public static SetTeamDetailResponse setTeamDetail(String host, SetTeamDetailRequest req) throws APIException,
            IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/manager/setteamdetail/");
        log.debug(client.getURL());
        SetTeamDetailResponseStaxUtil.SetTeamDetailResponseStaxResponse staxrsp = new SetTeamDetailResponseStaxUtil.SetTeamDetailResponseStaxResponse();
        client.process(new SetTeamDetailRequestStaxUtil.SetTeamDetailRequestStaxRequest(req), staxrsp);
        SetTeamDetailResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/manager/setteamdetail/");
        }
        return rsp;
    }

    /**
     * Reads team details from /manager/getteamdetail/ through getHttpsClienlet.
     */
    public static GetTeamDetailResponse GetTeamDetail(String host, GetTeamDetailRequest req) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/manager/getteamdetail/");
        log.debug(client.getURL());
        GetTeamDetailResponseStaxUtil.GetTeamDetailResponseStaxResponse staxrsp = new GetTeamDetailResponseStaxUtil.GetTeamDetailResponseStaxResponse();
        client.process(new GetTeamDetailRequestStaxUtil.GetTeamDetailRequestStaxRequest(req), staxrsp);
        GetTeamDetailResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/manager/getteamdetail/");
        }
        return rsp;
    }

    /**
     * Adds a signed Authorization header and a sid cookie before sending. InvalidKeyException and
     * NoSuchAlgorithmException can come from that signing step.
     */
    public static AlterUserDataResponse alterUserData(String host, AlterUserDataRequest req, String sid, String programKey)
            throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host,
                "/manager/alteruserdata/"));
        // Must run after the client exists and before process. Each call produces a fresh nonce
        // and timestamp, so two calls never send an identical Authorization value.
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        AlterUserDataResponseStaxUtil.AlterUserDataResponseStaxResponse staxrsp = new AlterUserDataResponseStaxUtil.AlterUserDataResponseStaxResponse();
        client.process(new AlterUserDataRequestStaxUtil.AlterUserDataRequestStaxRequest(req), staxrsp);
        AlterUserDataResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        // Unlike most methods, the exception receives the single value StringUtils.objcat builds
        // from the status, a message, the host and the path, rather than the status as a separate
        // argument.
        if (rsp.getStatus() != 0) {
            throw new APIException(StringUtils.objcat(rsp.getStatus(), "alterUserData Failed! ", host,
                    "/manager/alteruserdata/"));
        }
        return rsp;
    }

    /**
     * The heartbeat can go through a client tied to a caller-supplied list of trusted sites,
     * chosen by isDefaultHttps.
     */
    public static AttachableAreaHeartbeatResponse attachableAreaHeartbeat(boolean isDefaultHttps, String host,
            List<String> trustSites, AttachableAreaHeartbeatRequest req, String sid, String programKey)
            throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = null;
        // true uses getHttpsDefaultCertificatedClienlet with trustSites; false uses
        // getHttpsClienlet, and trustSites is then not read at all.
        if (isDefaultHttps) {
            client = HttpClienletManager.getHttpsDefaultCertificatedClienlet(StringUtils.objcat(host,
                    "/member/attachableareaheartbeat/"), trustSites);
        } else {
            client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host,
                    "/member/attachableareaheartbeat/"));
        }
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        AttachableAreaHeartbeatResponseStaxUtil.AttachableAreaHeartbeatResponseStaxResponse staxrsp = new AttachableAreaHeartbeatResponseStaxUtil.AttachableAreaHeartbeatResponseStaxResponse();
        client.process(new AttachableAreaHeartbeatRequestStaxUtil.AttachableAreaHeartbeatRequestStaxRequest(req), staxrsp);
        AttachableAreaHeartbeatResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(StringUtils.objcat(rsp.getStatus(), "AttachableAreaHeartbeat Failed! ", host,
                    "/member/attachableareaheartbeat/"));
        }
        return rsp;
    }

    /**
     * Signed call to /member/managerstudioregister/. Failure messages are built with
     * StringUtils.objcat, as in alterUserData.
     */
    public static ManagerStudioRegisterResponse managerStudioRegister(String host, ManagerStudioRegisterRequest req,
            String sid, String programKey) throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host,
                "/member/managerstudioregister/"));
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        ManagerStudioRegisterResponseStaxUtil.ManagerStudioRegisterResponseStaxResponse staxrsp = new ManagerStudioRegisterResponseStaxUtil.ManagerStudioRegisterResponseStaxResponse();
        client.process(new ManagerStudioRegisterRequestStaxUtil.ManagerStudioRegisterRequestStaxRequest(req), staxrsp);
        ManagerStudioRegisterResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(StringUtils.objcat(rsp.getStatus(), "ManagerStudioRegister Failed! ", host,
                    "/member/managerstudioregister/"));
        }
        return rsp;
    }

    /**
     * The caller supplies the raw Cookie and Authorization values; nothing is signed here. The
     * path matches integrableRegister, but the client factory follows isSecure.
     */
    public static IntegrableRegisterResponse registerPrivateNewUser(String host, String cookie, String authorizaion,
            IntegrableRegisterRequest req, boolean isSecure) throws APIException, IOException {
        log.trace(req);
        HttpClienlet client = null;
        if (isSecure) {
            client = HttpsClienletManager.getHttpsClienlet(host + "/member/integrableregister/");
        } else {
            client = HttpClienletManager
                    .getEncryptHttpClienlet(host + "/member/integrableregister/");
        }
        // Both headers are added as given, before process. The error path carries only the status,
        // not the URL.
        client.addRequestProperty("Cookie", cookie);
        client.addRequestProperty("Authorization", authorizaion);
        IntegrableRegisterResponseStaxUtil.IntegrableRegisterResponseStaxResponse staxrsp = new IntegrableRegisterResponseStaxUtil.IntegrableRegisterResponseStaxResponse();
        client.process(new IntegrableRegisterRequestStaxUtil.IntegrableRegisterRequestStaxRequest(req), staxrsp);
        IntegrableRegisterResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;

    }

    /**
     * The signature is computed before any header is added. If signing throws, the client is left
     * without either header.
     */
    private static void setSidProgramKeyHeader(HttpClienlet client, String sid, String programKey)
            throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException {
        String authorization = composeAuthorizationHeader(programKey);
        client.addRequestProperty("Authorization", authorization);
        StringBuilder cookie = new StringBuilder();
        // For sid "abc" the cookie is "sid=abc;". A null sid appends the text "null", because
        // StringBuilder.append renders a null String that way.
        cookie.append("sid=").append(sid).append(";");
        client.addRequestProperty("Cookie", cookie.toString());
    }

    // Builds an Authorization header value signed with HMAC-SHA1 using the program key.
    private static String composeAuthorizationHeader(String programKey) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException {
        StringBuilder authorization = new StringBuilder();
        // The same constant is used in the signed string and in the header, so the receiver sees
        // the exact method name that was signed.
        String SIGNATURE_METHOD = "HMAC-SHA1";
        // A random UUID with its four hyphens removed gives a 32-character hex nonce, unique to
        // this header.
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");
        // Milliseconds since the epoch, currently 13 decimal digits, as in 1234567890123.
        String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String signature = null;
        StringBuilder signaturePre = new StringBuilder();
        // The fields are joined in a fixed alphabetical order: nonce, then signature_method, then
        // timestamp. Reordering or renaming them changes the signed bytes, and the signature will
        // no longer match what the receiver rebuilds. For example, with nonce 0f3a… and timestamp
        // 1234567890123 the string is
        // "nonce=0f3a…&signature_method=HMAC-SHA1&timestamp=1234567890123".
        signaturePre.append("nonce=").append(nonce).append("&").append("signature_method=").append(SIGNATURE_METHOD)
                .append("&").append("timestamp=").append(timestamp);
        // The whole string is form-encoded before signing: '=' becomes %3D and '&' becomes %26,
        // while '-' is kept. The signed bytes therefore look like
        // "nonce%3D...%26signature_method%3DHMAC-SHA1%26timestamp%3D...".
        String signatureURLEn = URLEncoder.encode(signaturePre.toString(), "UTF-8");
        // Removing the hyphen gives "HMACSHA1". JCA algorithm lookup ignores case, so this
        // resolves to the standard HmacSHA1 MAC and also labels the key.
        String signMethod = SIGNATURE_METHOD.replaceAll("-", "");
        // The key is the UTF-8 bytes of programKey; a null programKey fails here with a
        // NullPointerException.
        SecretKey sk = new SecretKeySpec(programKey.getBytes("UTF-8"), signMethod);
        Mac m = Mac.getInstance(signMethod);
        m.init(sk);
        // HMAC-SHA1 yields a 20-byte digest over the encoded signing string.
        byte[] mac = m.doFinal(signatureURLEn.getBytes("UTF-8"));
        // 20 bytes encode to 28 Base64 characters ending with one '=' pad, short enough that the
        // encoder inserts no line break.
        signature = new BASE64Encoder().encode(mac);
        // Base64 output can hold '+', '/' and '='. These become %2B, %2F and %3D, so the signature
        // can sit inside a quoted header value.
        signature = URLEncoder.encode(signature);
        // The header lists signature_method, timestamp, nonce, signature, an order different from
        // the signed string. Each value is quoted and separated by a comma without spaces, e.g.
        // signature_method="HMAC-SHA1",timestamp="1234567890123",nonce="...",signature="...".
        authorization.append("signature_method=\"").append(SIGNATURE_METHOD).append("\",");
        authorization.append("timestamp=\"").append(timestamp).append("\",");
        authorization.append("nonce=\"").append(nonce).append("\",");
        authorization.append("signature=\"").append(signature).append("\"");
        return authorization.toString();
    }

    /**
     * Same endpoint as the Properties-based alterUserId, but it authenticates with the signed
     * Authorization header and sid cookie from setSidProgramKeyHeader.
     */
    public static AlterUserIdResponse alterUserId(String host, AlterUserIdRequest req, String sid, String programKey)
            throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/manager/alteruserid/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        AlterUserIdResponseStaxUtil.AlterUserIdResponseStaxResponse staxrsp = new AlterUserIdResponseStaxUtil.AlterUserIdResponseStaxResponse();
        client.process(new AlterUserIdRequestStaxUtil.AlterUserIdRequestStaxRequest(req), staxrsp);
        AlterUserIdResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/manager/alteruserid/");
        }
        return rsp;
    }

    /**
     * Signed call to /manager/deleteaccount/. The exception message on a nonzero status names the
     * full URL.
     */
    public static DeleteAccountResponse deleteAccount(String host, DeleteAccountRequest req, String sid, String programKey)
            throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/manager/deleteaccount/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        DeleteAccountResponseStaxUtil.DeleteAccountResponseStaxResponse staxrsp = new DeleteAccountResponseStaxUtil.DeleteAccountResponseStaxResponse();
        client.process(new DeleteAccountRequestStaxUtil.DeleteAccountRequestStaxRequest(req), staxrsp);
        DeleteAccountResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/manager/deleteaccount/");
        }
        return rsp;
    }

    /**
     * Signed call posting to /member/updateuserid/, which is separate from the unsigned
     * updateLogin endpoint.
     */
    public static UpdateUserIdResponse updateUserId(String host, UpdateUserIdRequest req, String sid, String programKey)
            throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/updateuserid/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        UpdateUserIdResponseStaxUtil.UpdateUserIdResponseStaxResponse staxrsp = new UpdateUserIdResponseStaxUtil.UpdateUserIdResponseStaxResponse();
        client.process(new UpdateUserIdRequestStaxUtil.UpdateUserIdRequestStaxRequest(req), staxrsp);
        UpdateUserIdResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/updateuserid/");
        }
        return rsp;
    }

    /**
     * Signed call to /member/applymerchandise/. Failure messages come from StringUtils.objcat, as
     * in alterUserData.
     */
    public static ApplyMerchandiseResponse applyMerchandise(String host, ApplyMerchandiseRequest req, String sid,
            String programKey) throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host,
                "/member/applymerchandise/"));
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        ApplyMerchandiseResponseStaxUtil.ApplyMerchandiseResponseStaxResponse staxrsp = new ApplyMerchandiseResponseStaxUtil.ApplyMerchandiseResponseStaxResponse();
        client.process(new ApplyMerchandiseRequestStaxUtil.ApplyMerchandiseRequestStaxRequest(req), staxrsp);
        ApplyMerchandiseResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(StringUtils.objcat(rsp.getStatus(), "ApplyMerchandise Failed! ", host,
                    "/member/applymerchandise/"));
        }
        return rsp;
    }

    /**
     * Puts isSecure before the request in its parameter list, unlike the other overloads. It
     * chooses HttpsClienletManager.getHttpsClienlet or getEncryptHttpClienlet and logs neither
     * request nor response.
     */
    public static QueryExistenceResponse queryExistence(String host, boolean isSecure, QueryExistenceRequest req)
            throws APIException, IOException {
        HttpClienlet client = null;
        if (isSecure) {
            client = HttpsClienletManager.getHttpsClienlet(host + "/member/queryexistence/");
        } else {
            client = HttpClienletManager
                    .getEncryptHttpClienlet(host + "/member/queryexistence/");
        }
        QueryExistenceResponseStaxUtil.QueryExistenceResponseStaxResponse staxrsp = new QueryExistenceResponseStaxUtil.QueryExistenceResponseStaxResponse();
        client.process(new QueryExistenceRequestStaxUtil.QueryExistenceRequestStaxRequest(req), staxrsp);
        QueryExistenceResponse rsp = staxrsp.getResponse();
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus());
        }
        return rsp;
    }

    /**
     * Signed call to /member/invitetoattachablearea/, using the same header setup and error
     * message style as the other sid/programKey methods.
     */
    public static InviteToAttachableAreaResponse inviteToAattachableArea(String host, InviteToAttachableAreaRequest req,
            String sid, String programKey) throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/invitetoattachablearea/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        InviteToAttachableAreaResponseStaxUtil.InviteToAttachableAreaResponseStaxResponse staxrsp = new InviteToAttachableAreaResponseStaxUtil.InviteToAttachableAreaResponseStaxResponse();
        client.process(new InviteToAttachableAreaRequestStaxUtil.InviteToAttachableAreaRequestStaxRequest(req), staxrsp);
        InviteToAttachableAreaResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/invitetoattachablearea/");
        }
        return rsp;
    }

    /**
     * Signed call to /member/initattachablearea/.
     */
    public static InitAttachableAreaResponse initAattachableArea(String host, InitAttachableAreaRequest req, String sid,
            String programKey) throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/initattachablearea/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        InitAttachableAreaResponseStaxUtil.InitAttachableAreaResponseStaxResponse staxrsp = new InitAttachableAreaResponseStaxUtil.InitAttachableAreaResponseStaxResponse();
        client.process(new InitAttachableAreaRequestStaxUtil.InitAttachableAreaRequestStaxRequest(req), staxrsp);
        InitAttachableAreaResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/initattachablearea/");
        }
        return rsp;
    }

    /**
     * Signed call to /member/querypackage/. It is separate from getPackageInfo, which uses the
     * /system/ path and no signature.
     */
    public static QueryPackageResponse queryPackage(String host, QueryPackageRequest req, String sid, String programKey)
            throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/querypackage/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        QueryPackageResponseStaxUtil.QueryPackageResponseStaxResponse staxrsp = new QueryPackageResponseStaxUtil.QueryPackageResponseStaxResponse();
        client.process(new QueryPackageRequestStaxUtil.QueryPackageRequestStaxRequest(req), staxrsp);
        QueryPackageResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/querypackage/");
        }
        return rsp;
    }

    /**
     * Signed call to /member/deleteattachableareamember/.
     */
    public static DeleteAttachableAreaMemberResponse deleteAttachableAreaMember(String host,
                                                                                DeleteAttachableAreaMemberRequest req, String sid, String programKey) throws APIException,
            IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/deleteattachableareamember/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        DeleteAttachableAreaMemberResponseStaxUtil.DeleteAttachableAreaMemberResponseStaxResponse staxrsp = new DeleteAttachableAreaMemberResponseStaxUtil.DeleteAttachableAreaMemberResponseStaxResponse();
        client.process(new DeleteAttachableAreaMemberRequestStaxUtil.DeleteAttachableAreaMemberRequestStaxRequest(req), staxrsp);
        DeleteAttachableAreaMemberResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/deleteattachableareamember/");
        }
        return rsp;
    }

    /**
     * Signed call to /member/leaveattachablearea/.
     */
    public static LeaveAttachableAreaResponse leaveAttachableArea(String host, LeaveAttachableAreaRequest req, String sid,
            String programKey) throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/leaveattachablearea/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        LeaveAttachableAreaResponseStaxUtil.LeaveAttachableAreaResponseStaxResponse staxrsp = new LeaveAttachableAreaResponseStaxUtil.LeaveAttachableAreaResponseStaxResponse();
        client.process(new LeaveAttachableAreaRequestStaxUtil.LeaveAttachableAreaRequestStaxRequest(req), staxrsp);
        LeaveAttachableAreaResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/leaveattachablearea/");
        }
        return rsp;
    }

    /**
     * Signed call to /member/resetattachablearea/.
     */
    public static ResetAttachableAreaResponse resetAttachableArea(String host, ResetAttachableAreaRequest req, String sid,
            String programKey) throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/resetattachablearea/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        ResetAttachableAreaResponseStaxUtil.ResetAttachableAreaResponseStaxResponse staxrsp = new ResetAttachableAreaResponseStaxUtil.ResetAttachableAreaResponseStaxResponse();
        client.process(new ResetAttachableAreaRequestStaxUtil.ResetAttachableAreaRequestStaxRequest(req), staxrsp);
        ResetAttachableAreaResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/resetattachablearea/");
        }
        return rsp;
    }

    /**
     * Signed call to /member/setattachableareastate/. The new state is carried in the request
     * object.
     */
    public static SetAttachableAreaStateResponse setAttachableAreaState(String host, SetAttachableAreaStateRequest req,
            String sid, String programKey) throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/setattachableareastate/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        SetAttachableAreaStateResponseStaxUtil.SetAttachableAreaStateResponseStaxResponse staxrsp = new SetAttachableAreaStateResponseStaxUtil.SetAttachableAreaStateResponseStaxResponse();
        client.process(new SetAttachableAreaStateRequestStaxUtil.SetAttachableAreaStateRequestStaxRequest(req), staxrsp);
        SetAttachableAreaStateResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/setattachableareastate/");
        }
        return rsp;
    }

    /**
     * Signed call to /member/listattachablearea/. The returned response holds whatever the list
     * response type parsed, and it is returned only when the status is 0.
     */
    public static ListAttachableAreaResponse listAttachableArea(String host, ListAttachableAreaRequest req, String sid,
            String programKey) throws APIException, IOException, InvalidKeyException, NoSuchAlgorithmException {
        log.trace(req);
        HttpClienlet client = HttpClienletManager.getHttpsClienlet(host + "/member/listattachablearea/");
        setSidProgramKeyHeader(client, sid, programKey);
        log.debug(client.getURL());
        ListAttachableAreaResponseStaxUtil.ListAttachableAreaResponseStaxResponse staxrsp = new ListAttachableAreaResponseStaxUtil.ListAttachableAreaResponseStaxResponse();
        client.process(new ListAttachableAreaRequestStaxUtil.ListAttachableAreaRequestStaxRequest(req), staxrsp);
        ListAttachableAreaResponse rsp = staxrsp.getResponse();
        log.trace(rsp);
        if (rsp.getStatus() != 0) {
            throw new APIException(rsp.getStatus(), "Failed to invocate " + host + "/member/listattachablearea/");
        }
        return rsp;
    }

}
