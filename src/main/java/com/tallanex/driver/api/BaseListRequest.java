/*
 * Requests one page of notices and decodes the reply envelope. Only its data part, a
 * BaseListModel, is forwarded as message 101 on code 0; other codes send messageCn as error 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.BaseListModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

import support.StringUtils;

public class BaseListRequest extends BaseRequest {

    /**
     * For example, requestNotices(1, 20, 2) posts a body holding baseParam, pageNo 1, pageSize 20
     * and noticeType 2. The values are passed through without checks.
     */
    public void requestNotices(int pageNo, int pageSize, int noticeType) {
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("baseParam", buildBaseParams());
            json.put("pageNo", pageNo);
            json.put("pageSize", pageSize);
            json.put("noticeType", noticeType);
            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postJson(ApiUrls2.NOTICE_LIST_URL, entity);
    }

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    // parseModel reads the full envelope, and .data keeps only the payload, so
                    // handlers never see code or messageCn on success.
                    BaseListModel model = StringUtils.parseModel(response.toString(), BaseListModel.class).data;
                    sendData(101, model);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        // A nonzero server code is returned as is, so callers can tell it apart from -1, which
        // means the reply was unreadable.
        return code;
    }
}
