/*
 * Turns a response whose "MessagesDetails" object holds a "Messages" array into a list of
 * per-message status entries. The constructor parses at once, and each array element becomes a
 * MessageCheckResponse filled by that class's own parse method. The list field carries Gson
 * annotations naming the "Messages" key.
 */
package com.norlatra.Model.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesDetailsStatusResponse {

    @Expose
    @SerializedName("Messages")
    private final List<MessageCheckResponse> mMessageCheckResponse = new ArrayList<>();

    /**
     * Throws JSONException when "MessagesDetails" or its "Messages" array is missing or has the
     * wrong type. Errors inside a single element are caught by MessageCheckResponse.parse and do
     * not reach here.
     */
    public MessagesDetailsStatusResponse(JSONObject response) throws JSONException {

        parse(response);
    }

    /**
     * Appends entries in array order, and an empty array leaves the list empty. An element that is
     * not a JSON object throws and ends the loop, leaving the earlier entries already added.
     */
    private void fillMessageStatusList(JSONArray messages) throws JSONException {

        for (int i =  0; i < messages.length(); i++){
            JSONObject jsonObject = messages.getJSONObject(i);
            MessageCheckResponse response = new MessageCheckResponse();
            response.parse(jsonObject);
            mMessageCheckResponse.add(response);
        }
    }

    private void parse(JSONObject jsonObject) throws JSONException {

        final String ROOT_MESSAGES = "MessagesDetails";
        final String MESSAGES = "Messages";
        JSONObject dataObject = jsonObject.getJSONObject(ROOT_MESSAGES);
        JSONArray messages = dataObject.getJSONArray(MESSAGES);
        fillMessageStatusList(messages);

    }

    /**
     * Returns the internal list itself, so changes made by a caller show up in this object.
     */
    public List<MessageCheckResponse> getMessageCheckResponse() {
        return mMessageCheckResponse;
    }
}
