/*
 * Wraps five HTTPS calls to an aae service as static methods that all follow one pattern. Each
 * method traces the request, obtains an HttpClienlet for host plus a fixed /aae/ path, and has it
 * send the request through a Stax request writer and fill a Stax response holder. The parsed
 * response is then traced. A nonzero status is turned into an APIException, so callers only
 * receive responses whose status is 0. The class keeps no state between calls.
 */
package com.brireria.client.asus_aae;

import com.zallenor.api.asus.devicemanager.UpdateProfileRequest;
import com.zallenor.api.asus.devicemanager.UpdateProfileRequestStaxUtil;
import com.zallenor.api.asus.devicemanager.UpdateProfileResponse;
import com.zallenor.api.asus.devicemanager.UpdateProfileResponseStaxUtil;
import com.zallenor.http.api.APIException;
import com.zallenor.http.api.client.HttpClienlet;
import com.zallenor.http.api.client.HttpClienletManager;
import com.zallenor.utils.StringUtils;
import com.zallenor.utils.log.ThreadLocalLogger;

import java.io.IOException;

public class AaeAPI implements AaeURI{
	/**
	 * Request and reply share the getservicearea root name, so GetServiceAreaResponseStaxUtil's
	 * reader stops at the end tag matching the element the request writer opened.
	 */
	public static GetServiceAreaResponse getServiceArea(String host, GetServiceAreaRequest req) throws APIException, IOException {
		ThreadLocalLogger.getInstance().trace(req.toString());
		HttpClienlet client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host, "/aae/getservicearea"));
		ThreadLocalLogger.getInstance().debug(client.getURL());
		// The holder starts empty and gets its response only when process parses the reply. If
		// process never reaches the reader, getResponse returns null and the trace call below
		// throws NullPointerException.
		GetServiceAreaResponseStaxUtil.GetServiceAreaResponseStaxResponse staxrsp = new GetServiceAreaResponseStaxUtil.GetServiceAreaResponseStaxResponse();
		client.process(new GetServiceAreaRequestStaxUtil.GetServiceAreaRequestStaxRequest(req), staxrsp);
		GetServiceAreaResponse rsp = staxrsp.getResponse();
		ThreadLocalLogger.getInstance().trace(rsp.toString());
		// The readers default status to 0, so a reply with no status element, or an empty one,
		// passes this check. A reply with status 3 throws APIException carrying 3 and a message
		// naming host and path.
		if(rsp.getStatus()!=0){
			throw new APIException(rsp.getStatus(),StringUtils.objcat("GetServiceArea Failed! ", host, "/aae/getservicearea"));
		}
		
		return rsp;
	}

	/**
	 * This follows the same flow as getServiceArea, and only the path, the Stax helper classes and
	 * the error text differ. A change to the shared pattern has to be repeated in all five
	 * methods.
	 */
	public static LoginResponse login(String host, LoginRequest req) throws APIException, IOException {
		ThreadLocalLogger.getInstance().trace(req.toString());
		HttpClienlet client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host, "/aae/login"));
		ThreadLocalLogger.getInstance().debug(client.getURL());
		LoginResponseStaxUtil.LoginResponseStaxResponse staxrsp = new LoginResponseStaxUtil.LoginResponseStaxResponse();
		client.process(new LoginRequestStaxUtil.LoginRequestStaxRequest(req), staxrsp);
		LoginResponse rsp = staxrsp.getResponse();
		ThreadLocalLogger.getInstance().trace(rsp.toString());
		if(rsp.getStatus()!=0){
			throw new APIException(rsp.getStatus(),StringUtils.objcat("Login Failed! ", host, "/aae/login"));
		}
		
		return rsp;
	}
	
	/**
	 * KeepAliveResponseStaxUtil reads status and time from the reply. Status text that is not an
	 * integer makes the reader's Integer.parseInt throw while the reply is parsed, before this
	 * method's status check runs.
	 */
	public static KeepAliveResponse keepAlive(String host, KeepAliveRequest req) throws APIException, IOException {
		ThreadLocalLogger.getInstance().trace(req.toString());
		HttpClienlet client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host, "/aae/keepalive"));
		ThreadLocalLogger.getInstance().debug(client.getURL());
		KeepAliveResponseStaxUtil.KeepAliveResponseStaxResponse staxrsp = new KeepAliveResponseStaxUtil.KeepAliveResponseStaxResponse();
		client.process(new KeepAliveRequestStaxUtil.KeepAliveRequestStaxRequest(req), staxrsp);
		KeepAliveResponse rsp = staxrsp.getResponse();
		ThreadLocalLogger.getInstance().trace(rsp.toString());
		if(rsp.getStatus()!=0){
			throw new APIException(rsp.getStatus(),StringUtils.objcat("KeepAlive Failed! ", host, "/aae/keepalive"));
		}
		
		return rsp;
	}

	/**
	 * The path literal appears both in the URL and in the error message, so renaming the endpoint
	 * means editing both strings.
	 */
	public static UserBindToDevice_UpdateResponse userBindToDevice_update(String host, UserBindToDevice_UpdateRequest req) throws APIException, IOException {
		ThreadLocalLogger.getInstance().trace(req.toString());
		HttpClienlet client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host, "/aae/userbindtodevice_update"));
		ThreadLocalLogger.getInstance().debug(client.getURL());
		UserBindToDevice_UpdateResponseStaxUtil.UserBindToDevice_UpdateResponseStaxResponse staxrsp = new UserBindToDevice_UpdateResponseStaxUtil.UserBindToDevice_UpdateResponseStaxResponse();
		client.process(new UserBindToDevice_UpdateRequestStaxUtil.UserBindToDevice_UpdateRequestStaxRequest(req), staxrsp);
		UserBindToDevice_UpdateResponse rsp = staxrsp.getResponse();
		ThreadLocalLogger.getInstance().trace(rsp.toString());
		if(rsp.getStatus()!=0){
			throw new APIException(rsp.getStatus(),StringUtils.objcat("UserBindToDevice_Update Failed! ", host, "/aae/userbindtodevice_update"));
		}
		
		return rsp;
	}

	/**
	 * Unlike the other four methods, the model and Stax helper types here come from the imported
	 * devicemanager package rather than this one.
	 */
	public static UpdateProfileResponse updateProfile(String host, UpdateProfileRequest req) throws APIException, IOException {
		ThreadLocalLogger.getInstance().trace(req.toString());
		HttpClienlet client = HttpClienletManager.getHttpsClienlet(StringUtils.objcat(host, "/aae/updateprofile"));
		ThreadLocalLogger.getInstance().debug(client.getURL());
		UpdateProfileResponseStaxUtil.UpdateProfileResponseStaxResponse staxrsp = new UpdateProfileResponseStaxUtil.UpdateProfileResponseStaxResponse();
		client.process(new UpdateProfileRequestStaxUtil.UpdateProfileRequestStaxRequest(req), staxrsp);
		UpdateProfileResponse rsp = staxrsp.getResponse();
		ThreadLocalLogger.getInstance().trace(rsp.toString());
		if(rsp.getStatus()!=0){
			throw new APIException(rsp.getStatus(),StringUtils.objcat("UpdateProfile Failed! ", host, "/aae/updateprofile"));
		}
		
		return rsp;
	}

}
