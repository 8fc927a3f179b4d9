/*
 * Queries the contact-check endpoint and returns the contacts as a list of ContactModel.
 * loadContacts and loadContactsByUid both go through requestContactCheck and differ only in the
 * uid they pass for check_uid. The success body is parsed by handleContactResponse and
 * parseContacts and passed on through sendSerializable with code 101.
 */
package com.tallanex.driver.api2;

import android.os.Bundle;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ContactModel;
import com.tallanex.driver.util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class ContactApi extends BaseRequest {

    private void requestContactCheck(String uid) {
        RequestParams params = new RequestParams();
        // check_uid is added only when StringUtils.isNotEmpty accepts uid; loadContacts passes an
        // empty string to this check.
        if (StringUtils.isNotEmpty(uid)) {
            params.put("check_uid", uid);
        }
        addUidParam(params);
        addTokenParam(params);

        client.post(ApiUrls.CONTACT_CHECK_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleContactResponse(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }
        });
    }

    /**
     * Copies id, mobile and bc_name from each entry, the last into bcName. A JSONException ends
     * the loop and returns the contacts built so far.
     */
    private List<ContactModel> parseContacts(JSONArray array) {
        List<ContactModel> contacts = new ArrayList<ContactModel>();
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object1 = array.getJSONObject(i);
                ContactModel contact = new ContactModel();
                if (object1.has("id")) {
                    contact.id = object1.getString("id");
                }
                if (object1.has("mobile")) {
                    contact.mobile = object1.getString("mobile");
                }
                if (object1.has("bc_name")) {
                    contact.bcName = object1.getString("bc_name");
                }
                contacts.add(contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    public void loadContacts() {
        requestContactCheck("");
    }

    public void loadContactsByUid(String uid) {
        requestContactCheck(uid);
    }

    /**
     * Here the contacts array is the data value itself, not a field inside it as in the other list
     * APIs. Returns the server code, or -1 for a null body.
     */
    public int handleContactResponse(JSONObject response) {
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONArray contacts = response.getJSONArray("data");
                    List<ContactModel> data = parseContacts(contacts);
                    // The cast succeeds because parseContacts builds an ArrayList, and the list is
                    // sent as a Serializable rather than in a Bundle.
                    sendSerializable(101, (ArrayList<ContactModel>) data);
                } else {
                    sendError(102, ErrorMessages.getErrorMessage(error));
                }
            } catch (JSONException e) {
                // error keeps any value read before the exception, so a body with error 0 but an
                // unreadable data array still returns 0.
                e.printStackTrace();
            }
        }
        return error;
    }
}
