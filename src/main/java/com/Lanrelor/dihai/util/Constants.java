/*
 * Shared constant table for the app: integer codes used as Handler message what values and server
 * result codes, server endpoint URIs, and preference keys. The int fields and literal String
 * fields are compile-time constants, so the compiler copies their values into every class that
 * uses them, and changing one means rebuilding those classes. The URIs built from CLOUD_SERVER are
 * computed once, when the interface is first initialized. Classes reach them as Constants.X or by
 * implementing the interface.
 */
package com.Lanrelor.dihai.util;

public interface Constants {
    /**
     * This is a compile-time true, so code under if (DBG) is always compiled in. Setting it to
     * false lets the compiler drop such blocks.
     */
    public static final boolean DBG = true;
    public static final int ERROR_POST = 2005;
    public final static String BLANK = " ";
    /**
     * DownloadStruct starts mCpId with this, so an id that was never set is still a non-null
     * String.
     */
    public static final String EMPTY_STRING = "";
    
    public static final int UPDATE_USER_INFO_RESULT = 8200;
    public static final int UPDATE_USER_PWD_RESULT = 8201;

    public final static int INACTIVE=2002;
    public final static int ERROR_PSW=2201;
    public final static int ANOTHER_LOGIN=2004;
    public final static int NO_ACCOUNT=2006;
    
    public static final String CLOUD_HTTP_PREFIX = "";
    public static final String CLOUD_HTTP_CLOUD_PREFIX = "http://203.0.113.10/apps/";
    public static final String OUTLET_HTTP_PREFIX="http://203.0.113.10/apps/";
	/**
	 * Built from OUTLET_HTTP_PREFIX, not CLOUD_SERVER, so the dihai.server property does not
	 * change the search URI.
	 */
	public static final String CLOUD_SEARCH_HTTP_URI = OUTLET_HTTP_PREFIX + "source/v1.0/search/";

    /**
     * The app server's address, from the system property dihai.server; a device keeps the default.
     */
    public static final String CLOUD_SERVER = System.getProperty("dihai.server", "http://203.0.113.10:8000");

    /**
     * Every endpoint below is CLOUD_SERVER plus a fixed path, joined once when the interface is
     * initialized. The property must therefore be set before any code touches Constants, since
     * later changes are not seen. These are not compile-time constants, so users read them at run
     * time.
     */
    public static final String CLOUD_LOGIN_HTTP_URI = CLOUD_SERVER + "/api/user/login";
    public static final String CLOUD_FORGET_PWD_STEP_1_HTTP_URI = CLOUD_SERVER + "/api/user/findPassword";
    public static final String CLOUD_FORGET_PWD_STEP_2_HTTP_URI = CLOUD_SERVER + "/api/user/findPasswordNext";
    public static final String CLOUD_FORGET_PWD_STEP_3_HTTP_URI = CLOUD_SERVER + "/api/user/resetPassword";

    public static final String CLOUD_REGISTER_HTTP_URI = CLOUD_SERVER + "/api/user/reg";

    public static final String CLOUD_RECOMMEND_HTTP_URI = CLOUD_SERVER + "/api/resource/recommend";
    public static final String CLOUD_GET_LIST_HTTP_URI = CLOUD_SERVER + "/api/resource/list";
    public static final String CLOUD_GET_FAVOR_HTTP_URI = CLOUD_SERVER + "/api/user/collects";
    public static final String CLOUD_GET_DOWNLOADED_HTTP_URI = CLOUD_SERVER + "/api/user/downloads";

    public static final String CLOUD_DISCUSS_HTTP_URI = CLOUD_SERVER + "/api/resource/comments";
    public static final String CLOUD_SEND_CP_DISCUSS_HTTP_URI = CLOUD_SERVER + "/api/resource/comment";
    public static final String CLOUD_SEND_FAVOR_CP_HTTP_URI = CLOUD_SERVER + "/api/resource/collect";
    public static final String CLOUD_LOGOUT_HTTP_URI = CLOUD_SERVER + "/api/user/logout";

    public static final String CLOUD_GET_GETONLINE_NUMBER_HTTP_URI = CLOUD_SERVER + "/api/sys/onlineCount";
    public static final String CLOUD_SEND_ONLINE_STATUS_HTTP_URI = CLOUD_SERVER + "/api/sys/online";
    public static final String CLOUD_VERSION_HTTP_URI = CLOUD_SERVER + "/api/sys/version";
    public static final String CLOUD_GET_USERINFO_HTTP_URI = CLOUD_SERVER + "/api/user/info";
    public static final String CLOUD_UPDATE_PASSWORD_URI = CLOUD_SERVER + "/api/user/password";
    public static final String CLOUD_UPDATE_USERINFO_URI = CLOUD_SERVER + "/api/user/update";
    public static final String CLOUD_CHECK_REGISTER_NAME_HTTP_URI = CLOUD_SERVER + "/api/user/checkUsername";
    public static final String CLOUD_DETAIL_HTTP_URI = CLOUD_SERVER + "/api/resource/detail";
    
    public static final String MobileAuthInfo = "getMobileAutoInfo";
    public static final String MobileRegister = "register";
    
    /**
     * What codes must differ among all values one switch handles. DownloadService's handler uses
     * NO_NET and DOWNLOAD_CP_PROCESS as case labels, and two equal labels would not compile.
     */
    public static final int NO_NET= 9997;
    public final static int HTTP_RESULT=9998;
    public final static int LOGOUT_RSQ=9990;
    
    public final static int LOGOUT_FAIL=9991;
    public final static int LOGOUT_SUCCEEDS=9992;
    public final static int REDUCATION=9988;
    public final static int BACKUP=9989;
    
    /**
     * These are Strings, so compare them with equals, not with ==.
     */
    public static final String SERVICE_OPERATE_FAILED = "0";
    public static final String SERVICE_OPERATE_SUCCESS = "1";

    public static final String WEEK_UNSELECT = "0000000";
    public static final int QUERY_CMD_RETRY_LIMIT = 5;
    
    /**
     * Each request family uses a base code and the next numbers for its outcomes. For example,
     * RESULT_DETAIL is 7000 and DETAIL_SUCCEED is 7001, and REGISTER_RESULT runs from 3100 to
     * REGISTER_SUCCEED at 3103.
     */
    public final static int RESULT_DETAIL=7000;
    public final static int DETAIL_SUCCEED=7001;
    
    public final static int RESULT_GETIMAGE=7100;
    public final static int GETIMAGE_SUCCEED=7101;
    public final static int GETIMAGE_FAILED=7102;
    
    public final static int RESULT_RECOMMEND=4000;
    public final static int RECOMMEND_SUCCEED=4001;
    
    public final static int RESULT_VERSION_CHECK = 5000;
    public final static int VERSION_CHECK_SUCCEED = 5001;
    
    public final static int RESULT_SEARCH=3000;
    public final static int SEARCH_SUCCEED=3001;
    
    public final static int REGISTER_RESULT=3100;
    public final static int REGISTER_INVALID=3101;   
    public final static int REGISTER_USERNAME_EXIST=3102;      
    public final static int REGISTER_SUCCEED=3103;  
    
    public final static int RESULT_USERNAME_CHECK=8101;
    
    public final static int RESULT_GET_LIST=6000;//start get_LIST
    public final static int GET_LIST_SUCCEED=6001;
    
    public final static int RESULT_GET_FAVOR_LIST=6100;
    public final static int GET_FAVOR_LIST_SUCCEED=6101;
    
    public final static int RESULT_GET_DOWNLOAD_LIST=6200;
    public final static int GET_DOWNLOAD_LIST_SUCCEED=6201;
    
    public final static int DOWNLOAD_CP_SUCCEED=7201;
	/**
	 * DownloadService uses this as the what of the message it passes to CloudHttpHelper, with arg1
	 * and arg2 both starting at 0.
	 */
	public final static int DOWNLOAD_CP_PROCESS=7202;
    
    public final static int RESULT_LOGIN=7300;
    public final static int NO_AUTO_LOGIN=7301;
    public final static int LOGIN_FAIL=7302;
    public final static int LOGIN_SUCCEEDS=7303;
    public final static int LOGIN_PWD_ERROR=7304;
    public final static int LOGIN_ACCOUNT_ERROR=7305;
    

    public final static int GET_USER_INFO=7500;
    public final static int GET_USER_INFO_SUCCEED=7501;
    public final static int GET_USER_INFO_FAIL=7502;
    public final static int GET_USER_INFO_NOT_LOGIN=7503;
    
    public final static int RESULT_SEND_STATUS=8100;
    
    public final static int RESULT_GETONLINE_NUMBER=8000;
    public final static int RESET_PASSWORD_STEP_1=8300;
    public final static int RESET_PASSWORD_STEP_2=8301;
    public final static int RESET_PASSWORD_STEP_3=8302;
    
    
    public static final int DOWNLOAD_CP=7200;
    public static final int FAVOR_RESULT=7600;
    public static final int GET_DISCUSS=7400;
    public static final int GET_DISCUSS_SUCCEED=7401;
    public static final int WRITE_DISCUSS=7402;
    
    public final static int OTA_CHECK_RESULT=7700;
    
    public final static boolean DBG_V = true;
    public final static String AUTO_LOGIN = "auto_login";
    public final static String SAVE_ACCOUNT = "save_account";

}
