/*
 * Turns server JSON replies into app objects: resource lists and details become CpDetailStruct,
 * comments become DiscussStruct, a user profile becomes CloudAccount, and small replies yield a
 * flag, version, message or question string. The four list parsers and DecodeJsonString all append
 * to one instance list, mCpDetailArray, and hand back that same list, so entries from earlier
 * calls on the same instance stay in it. Parse failures are caught inside each method and turned
 * into null, false or a partly filled result rather than thrown.
 */
package com.Lanrelor.dihai.util;

import com.Lanrelor.dihai.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDecode {

    /**
     * Shared by every list parser and never cleared here; a second parse on the same instance
     * returns the first call's entries followed by the new ones.
     */
    private ArrayList<CpDetailStruct> mCpDetailArray = new ArrayList<CpDetailStruct>();

    /**
     * Reads search_response.search_list; only reached through DecodeJsonString, which returns the
     * list this fills.
     */
    private void parseSearchResponse(String server_json) {

        try {
            // A missing key anywhere on this path ends parsing with nothing added.
            JSONArray jsonArray = new JSONObject(server_json)
                    .getJSONObject("search_response")
                    .getJSONArray("search_list");
            int count = jsonArray.length();
            LogUtils.w("parseSearchResponse jsonArray.length:" + jsonArray.length());
            for (int i = 0; i < count; i++) {
                CpDetailStruct mCpDetail = new CpDetailStruct();
                // Each entry needs all nine string keys below; if entry 3 lacks one, entries 0 to
                // 2 stay in the list and the exception ends the loop, so entries 3 onward are
                // dropped.
                JSONObject entry = (JSONObject) jsonArray.opt(i);
                mCpDetail.setCpname(entry.getString("resource_name"));
                mCpDetail.setCptype(entry.getString("resource_type"));
                mCpDetail.setCpicon_uri(entry.getString("resource_icon"));
                mCpDetail.setCpdownload_uri(entry.getString("resource_download_uri"));
                mCpDetail.setCpdownload_count(entry.getString("resource_download_count"));
                mCpDetail.setCpId(entry.getString("resource_id"));
                mCpDetail.setCpdescription(entry.getString("resource_description"));
                mCpDetail.setCpupload_time(entry.getString("resource_upload_time"));
                mCpDetail.setCpVersion(entry.getString("resource_version"));
                // Preview images are optional: a missing or malformed array is only logged, and
                // the entry is still added, just without preview URIs set.
                try {
                    JSONArray resource_preview_img_uri = entry.getJSONArray("resource_preview_img_uri");
                    ArrayList<String> mCpPreviewUri = new ArrayList<String>();
                    LogUtils.w("resource_preview_img_uri:" + resource_preview_img_uri.length());
                    for (int j = 0; j < resource_preview_img_uri.length(); j++) {
                        JSONObject jo = (JSONObject) resource_preview_img_uri.opt(j);
                        LogUtils.i("\n uri:" + jo.getString("uri"));
                        mCpPreviewUri.add(jo.getString("uri"));
                    }
                    // Set only after every image object has yielded a "uri", so a bad item 2
                    // leaves this entry with no previews rather than a partial list.
                    mCpDetail.setCppreview_img_uri(mCpPreviewUri);
                } catch (JSONException e) {
                    LogUtils.e("\n No resource_preview_img_uri Found!!!");
                }
                mCpDetailArray.add(mCpDetail);
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

    }
    /**
     * Reads data.list and keeps only id, name, type and icon per entry; appends to and returns the
     * shared list even after a parse error, so it never returns null.
     */
    public ArrayList<CpDetailStruct> parseFavorListResponse(String server_json) {

        try {
            JSONArray jsonArray = new JSONObject(server_json).getJSONObject("data")
                    .getJSONArray("list");
            int count = jsonArray.length();
            LogUtils.w("parseFavorListResponse jsonArray.length:" + count);
            for (int i = 0; i < count; i++) {
                CpDetailStruct mCpDetail = new CpDetailStruct();
                JSONObject entry = (JSONObject) jsonArray.opt(i);
                mCpDetail.setCpId(entry.getString("resource_id"));
                mCpDetail.setCpname(entry.getString("resource_name"));
                mCpDetail.setCptype(entry.getString("resource_type"));
                mCpDetail.setCpicon_uri(entry.getString("resource_icon"));
                mCpDetailArray.add(mCpDetail);
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return mCpDetailArray;

    }
    /**
     * Same path and failure handling as parseFavorListResponse, adding download and collect counts
     * but no download URI or description.
     */
    public ArrayList<CpDetailStruct> parseRecommendResponse(String server_json) {

        try {
            JSONArray jsonArray = new JSONObject(server_json).getJSONObject("data")
                    .getJSONArray("list");
            int count = jsonArray.length();
            LogUtils.w("parseRecommendResponse jsonArray.length:" + count);
            for (int i = 0; i < count; i++) {
                CpDetailStruct mCpDetail = new CpDetailStruct();
                JSONObject entry = (JSONObject) jsonArray.opt(i);
                mCpDetail.setCpname(entry.getString("resource_name"));
                mCpDetail.setCptype(entry.getString("resource_type"));
                mCpDetail.setCpicon_uri(entry.getString("resource_icon"));
                mCpDetail.setCpdownload_count(entry.getString("resource_download_count"));
                mCpDetail.setCpId(entry.getString("resource_id"));
                mCpDetail.setCpcollect_count(entry.getString("resource_collect_count"));
                mCpDetailArray.add(mCpDetail);
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return mCpDetailArray;

    }
    /**
     * Field for field the same as parseRecommendResponse; DecodeJsonString also feeds it
     * list_response replies rewrapped under "data".
     */
    public ArrayList<CpDetailStruct> parseGetListResponse(String server_json) {

        try {
            JSONArray jsonArray = new JSONObject(server_json).getJSONObject("data")
                    .getJSONArray("list");
            int count = jsonArray.length();
            LogUtils.w("parseGetListResponse jsonArray.length:" + count);
            for (int i = 0; i < count; i++) {
                CpDetailStruct mCpDetail = new CpDetailStruct();
                JSONObject entry = (JSONObject) jsonArray.opt(i);
                mCpDetail.setCpname(entry.getString("resource_name"));
                mCpDetail.setCptype(entry.getString("resource_type"));
                mCpDetail.setCpicon_uri(entry.getString("resource_icon"));
                mCpDetail.setCpdownload_count(entry.getString("resource_download_count"));
                mCpDetail.setCpId(entry.getString("resource_id"));
                mCpDetail.setCpcollect_count(entry.getString("resource_collect_count"));
                mCpDetailArray.add(mCpDetail);
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return mCpDetailArray;

    }

    /**
     * Unlike the list parsers, builds a fresh object instead of using the shared list.
     */
    public CpDetailStruct parseGetDetailResponse(String server_json) {    

        CpDetailStruct mCpDetail = null;
        if(server_json == null)
        {
        	return mCpDetail;
        }
        try {
            // Null input, a missing "data" object or any missing required key gives null, so
            // callers must check the result.
            JSONObject data = new JSONObject(server_json).getJSONObject("data");
            mCpDetail = new CpDetailStruct();
            mCpDetail.setCpname(data.getString("resource_name"));
            mCpDetail.setCptype(data.getString("resource_type"));
            mCpDetail.setCpicon_uri(data.getString("resource_icon"));
            mCpDetail.setCpdownload_uri(data.getString("resource_download_uri"));
            mCpDetail.setCpdownload_count(data.getString("resource_download_count"));
            mCpDetail.setCpId(data.getString("resource_id"));
            mCpDetail.setCpcollect_count(data.getString("resource_collect_count"));
            mCpDetail.setCpdescription(data.getString("resource_description"));
            mCpDetail.setCpVersion(data.getString("resource_version"));
            try {
                JSONArray resource_preview_img_uri = data.getJSONArray("resource_preview_img_uri");
                ArrayList<String> mCpPreviewUri = new ArrayList<String>();
                LogUtils.w("resource_preview_img_uri:" + resource_preview_img_uri.length());
                for (int j = 0; j < resource_preview_img_uri.length(); j++) {
                    JSONObject jo = (JSONObject) resource_preview_img_uri.opt(j);
                    LogUtils.i("\n uri:" + jo.getString("uri"));
                    mCpPreviewUri.add(jo.getString("uri"));
                }
                mCpDetail.setCppreview_img_uri(mCpPreviewUri);
            } catch (Exception e) {
                LogUtils.e("\n No resource_preview_img_uri Found!!!");
            }

        } catch (JSONException e2) {
            e2.printStackTrace();
            // Resets to null so a half-filled object from before the failure is never returned.
            mCpDetail = null;
        }
        return mCpDetail;

    }
    /**
     * Returns null for null input or any bad entry, an empty list when data.list is empty, and
     * otherwise one item per comment in reply order.
     */
    public ArrayList<DiscussStruct> parseGetDiscussResponse(String server_json) {    

        ArrayList<DiscussStruct> mDiscuss = null;
        if(server_json == null)
        {
        	return mDiscuss;
        }
        mDiscuss = new ArrayList<DiscussStruct>();
        try {

            JSONArray Discuss = new JSONObject(server_json).getJSONObject("data")
                    .getJSONArray("list");
            // A failure on any entry discards the whole list, including entries already read,
            // rather than returning a partial one.
            try {
                for (int j = 0; j < Discuss.length(); j++) {
                    DiscussStruct temp_discuss = new DiscussStruct();
                    JSONObject jo = (JSONObject) Discuss.opt(j);
                    String user_name = jo.getString("username");
                    temp_discuss.setUserName(user_name);
                    LogUtils.i("\n user_name:" + user_name);
                    String contents = jo.getString("contents");
                    temp_discuss.setContent(contents);
                    LogUtils.i("\n contents:" + contents);
                    String create_time = jo.getString("add_time");
                    temp_discuss.setTime(create_time);
                    LogUtils.i("\n add_time:" + create_time);
                    mDiscuss.add(temp_discuss);
                }

            } catch (Exception e) {
                LogUtils.e("\n No DiscussStruct Found!!!");
                mDiscuss = null;
            }
            

        } catch (JSONException e2) {
            e2.printStackTrace();
            mDiscuss = null;
        }
        return mDiscuss;

    }
    /**
     * Picks a parser by which top-level key is present, probing in this order: search_response,
     * ota_response, list_response. The first match returns at once, so later keys in the same
     * reply are ignored; if none matches, the shared list comes back unchanged. Each probe parses
     * the string again.
     */
    public ArrayList<CpDetailStruct> DecodeJsonString(String jsonCode) {
        try {
            new JSONObject(jsonCode)
                    .getJSONObject("search_response");

            parseSearchResponse(jsonCode);
            return mCpDetailArray;
        } catch (JSONException e2) {
            LogUtils.i("\n No DecodeJsonString  search_response!!!");
        }
        try {
            new JSONObject(jsonCode)
                    .getJSONObject("ota_response");

            // The version string is not kept; the list comes back with whatever earlier calls
            // added.
            parseVersionCheckResponse(jsonCode);
            return mCpDetailArray;
        } catch (JSONException e2) {
            LogUtils.i("\n No DecodeJsonString  ota_response!!!");
        }

        try {
            JSONObject list_response = new JSONObject(jsonCode)
                    .getJSONObject("list_response");

            // The list parser reads "data"."list", so list_response is handed over as that "data".
            parseGetListResponse(new JSONObject().put("data", list_response).toString());
            return mCpDetailArray;
        } catch (JSONException e2) {
            LogUtils.i("\n No DecodeJsonString  list_response!!!");
        }
        return mCpDetailArray;

    }

    /**
     * True only when register_response.register_result is exactly "ok"; any other value, different
     * case or missing key gives false.
     */
    public boolean DecodeRegisterRes(String jsonCode) {
        boolean ret = false;
        try {
            String register_result = new JSONObject(jsonCode)
                    .getJSONObject("register_response").getString("register_result"); 

            if ("ok".equals(register_result)) {
                ret = true;
            }       
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null when "stat" is not 200, and also when stat is 200 but "message", "data" or any
     * profile key is missing, since the catch drops the partly filled account.
     */
    public CloudAccount DecodeGetUserInfoRes(String jsonCode) {
        CloudAccount mCloudAccount = new CloudAccount();
        try {
            JSONObject jsonObject = new JSONObject(jsonCode);
            int status = jsonObject.getInt("stat");
            LogUtils.e("jsonObject.stat:" + status); 
            if (status != 200) {
                mCloudAccount = null;
            } else {
                LogUtils.i("jsonObject.message:" + jsonObject.getString("message"));

                // Parses the full reply a second time to reach "data"; the object built above
                // holds the same content.
                JSONObject jsondata = new JSONObject(jsonCode).getJSONObject("data");

                String temp = jsondata.getString("username");
                LogUtils.i("username:" + temp);
                mCloudAccount.setUserName(temp);

                temp = jsondata.getString("email");
                LogUtils.i("email:" + temp);
                mCloudAccount.setUserMail(temp);

                temp = jsondata.getString("phone");
                LogUtils.i("phone:" + temp);
                mCloudAccount.setPhoneNo(temp);

                temp = jsondata.getString("birthday");
                LogUtils.i("birthday:" + temp);
                mCloudAccount.setBirthday(temp);

                temp = jsondata.getString("sex");
                LogUtils.i("sex:" + temp);
                mCloudAccount.setSex(temp);

                temp = jsondata.getString("address");
                LogUtils.i("address:" + temp);
                mCloudAccount.setAddress(temp);

                temp = jsondata.getString("question");
                LogUtils.i("question:" + temp);
                mCloudAccount.setQuestion(temp);

                // the security answer is a secret and is not logged
                temp = jsondata.getString("answer");
                mCloudAccount.setAnswer(temp);

                // The level id is stored as the user class.
                temp = jsondata.getString("level_id");
                LogUtils.i("level_id:" + temp);
                mCloudAccount.setUserClass(temp);

                temp = jsondata.getString("money");
                LogUtils.i("money:" + temp);    
                mCloudAccount.setMoney(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCloudAccount = null;
        }
        return mCloudAccount;
    }
    /**
     * A reply that is not JSON or has no "stat" counts as failure, the same as a stat other than
     * 200.
     */
    public boolean checkIsActionSuccessed(String jsonstr) {
        try {
            JSONObject jsonobj = new JSONObject(jsonstr);
            int value = jsonobj.getInt("stat");
            if (value == 200) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Null when the reply is not JSON or has no "message".
     */
    public String GetOperatorMessage(String jsonstr) {
        try {
            JSONObject jsonobj = new JSONObject(jsonstr);
            return jsonobj.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads the top-level "data" value as a string; null on failure.
     */
    public String getOnlineNumber(String jsonstr) {
        try {
            JSONObject jsonobj = new JSONObject(jsonstr);
            return jsonobj.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * @category 解析平台版本号
     * @param server_json
     * @return String
     */
    public String parseVersionCheckResponse(String server_json) {
        // Stays null if data.version is absent or the reply is not JSON.
        String versionString = null;
        try {
            versionString = new JSONObject(server_json)
                    .getJSONObject("data")
                    .getString("version");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return versionString;
    }

    /**
     * Reads data.question; null when it is missing or the reply is not JSON.
     */
    public String parseForgetPasswordFirstStepResponse(String server_json) {
        String Question = null;
        try {
            Question = new JSONObject(server_json)
                    .getJSONObject("data")
                    .getString("question");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return Question;
    }
}
