/*
 * Contract for storing and reading personal privacy records under a token: adding returns an int,
 * a single lookup returns one PersonalPrivacyListData, and the list form takes several
 * PersonalPrivacyData inputs and returns a list of results.
 */
package com.brireria.bo;

import com.brireria.bo.data.PersonalPrivacyListData;
import com.brireria.bo.impl.PersonalPrivacyData;

import java.util.List;

public interface PersonalPrivacyManager {

	public  int addPersonalPrivacyData(String token, PersonalPrivacyData data) throws Exception;
	public  PersonalPrivacyListData getAccountPersonalPrivacy(String token, PersonalPrivacyData privacyData) throws Exception;
	public List<PersonalPrivacyListData>  listAccountPersonalPrivacy(String token, List<PersonalPrivacyData> list) throws Exception;

	
}
