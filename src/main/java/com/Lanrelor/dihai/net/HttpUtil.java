/*
 * Wraps the Apache HttpClient and HttpURLConnection to run the app's HTTP GET and POST calls, raw
 * byte fetches and file downloads. Most methods run the request on a newly created single-thread
 * executor. They report back by filling a caller-supplied android.os.Message (obj with the body,
 * parsed values or bytes, and sometimes what with a status constant) and calling sendToTarget, so
 * the result reaches the Handler that owns the Message. A few overloads run synchronously and
 * return a String or ContentValues, so Android forbids calling them from the main thread. Every
 * request builds its own DefaultHttpClient through confHttpClient, with short timeouts for local
 * servers and longer ones otherwise, and shuts its connection manager down afterwards. Session
 * state travels as a PHPSESSID cookie: post_Get_Cookie captures it and stores it through
 * LocalStaticValue, and later calls take it as a parameter.
 */
package com.Lanrelor.dihai.net;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.Lanrelor.dihai.DownloadProcessListener;
import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.LocalStaticValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil 
{
    /**
     * Timeouts in milliseconds: requests flagged isLocal get 4 s to connect and 6 s between reads,
     * the rest get 20 s for both.
     */
    private static final int REQUEST_TIMEOUT_LOCAL = 4 * 1000;
    private static final int SO_TIMEOUT_LOCAL = 6 * 1000;
    private static final int REQUEST_TIMEOUT = 20 * 1000;
    private static final int SO_TIMEOUT =  20 * 1000;
    private static final String LTAG = "HttpUtil";
    /**
     * Builds a client with the 20-second timeouts; every method without an isLocal flag uses this
     * one.
     */
    private static DefaultHttpClient confHttpClient() 
    {
        return confHttpClient(REQUEST_TIMEOUT, SO_TIMEOUT);
    }
    
    /**
     * Builds a client with the shorter 4 s / 6 s timeouts, chosen only when a caller passes
     * isLocal = true.
     */
    private static DefaultHttpClient confLocalHttpClient() 
    {
        return confHttpClient(REQUEST_TIMEOUT_LOCAL, SO_TIMEOUT_LOCAL);
    }
    
    /**
     * Applies the connection timeout (time to open the socket) and the socket timeout (longest
     * wait between received data) to a new parameter set. No client is reused, so each request
     * opens a fresh connection and starts with an empty cookie store.
     */
    private static DefaultHttpClient confHttpClient(int requestTimeout, int soTimeout)
    {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, requestTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
        return new DefaultHttpClient(httpParameters);
    }
	//发送GET请求
	@SuppressWarnings("rawtypes")
	public static void get(final StringBuilder uri, Map<String, String> hashmap, final Message message)
	{		
		Set set = hashmap.entrySet();
		Iterator ite = set.iterator();  
		while (ite.hasNext())
		{
			Map.Entry entry = (Map.Entry)ite.next();
			uri.append("&").append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(entry.getValue())));
		}
		Log.i(LTAG, "uri - "+uri.toString());
		// A new executor is created per call, so the request runs off the calling thread and the
		// Message is filled and sent from that worker thread.
		Executors.newSingleThreadExecutor().execute(new Runnable() 
		{			
			@Override
			public void run() 
			{
				String result = "";
				try
				{
					DefaultHttpClient httpClient = confHttpClient();
					HttpGet request = new HttpGet(uri.toString());
					HttpResponse httpResponse = httpClient.execute(request);
					int resCode = httpResponse.getStatusLine().getStatusCode();
					// A non-200 status leaves result as the empty string, not null, so the
					// receiver sees "" for a server error and null only when an exception was
					// thrown.
					if(HttpStatus.SC_OK == resCode)
					{
						String sourceEncoding = httpResponse.getEntity().getContentType().getValue();
						StringBuilder encoding = new StringBuilder("UTF-8");
						int startPos = sourceEncoding.indexOf("charset=");
						if(startPos >= 0)
						{
							encoding.delete(0, encoding.length());
							encoding.append(sourceEncoding.replace("charset=", "").substring(startPos));
						}
						// No charset is passed, so EntityUtils decodes using the charset the
						// response declares or its own default.
						result = EntityUtils.toString(httpResponse.getEntity());
					}
					if(null != httpClient)
					{
						httpClient.getConnectionManager().shutdown();	
					}									
				}
				catch(Exception e)
				{
					result = null;
					e.printStackTrace();
				}
				finally
				{
					// The finally block always runs, so the Message is sent exactly once with what
					// = HTTP_RESULT, whatever happened above.
					message.obj = result;
					message.what = Constants.HTTP_RESULT;
					message.sendToTarget();
				}
			}
		});
	}

    /**
     * Asynchronous GET whose body goes through the parser on the worker thread. The parsed
     * ContentValues become message.obj, and message.what is left as the caller set it.
     */
    public static void get(final String uri, final List<BasicNameValuePair> params, final HttpResponseParser parser, final Message message, final boolean isLocal)
    {
    	Log.d(LTAG, "get, uri:" + uri);
        Executors.newSingleThreadExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                String result = null;
                HttpGet httpGet = null;
                if (params != null && params.size() > 0)
                {
                    // Parameters are form-encoded in UTF-8 and joined after '?'. For example,
                    // [(q,"a b"),(n,"1")] gives uri + "?q=a+b&n=1"; with a null or empty list the
                    // uri is used unchanged.
                    String strParam = URLEncodedUtils.format(params, HTTP.UTF_8);
                    httpGet = new HttpGet(uri + "?" + strParam);
                }
                else
                {
                    httpGet = new HttpGet(uri);
                }
                Log.d(LTAG, "get, whole uri:" + httpGet.getRequestLine().toString());
                DefaultHttpClient httpClient = null;
                // isLocal only selects the timeout pair; the request itself is identical.
                if (isLocal)
                {
                    httpClient = confLocalHttpClient();
                }
                else
                {
                    httpClient = confHttpClient();
                }
                try
                {
                    HttpResponse response = httpClient.execute(httpGet);
                    int resCode = response.getStatusLine().getStatusCode();
                    // The body is read before the status check so it can be logged; a non-200
                    // status still discards it to null.
                    result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    Log.v(LTAG, "resCode = " + resCode);
                    Log.v(LTAG, "result = " + result);
                    if(HttpStatus.SC_OK != resCode)
                    {
                        result = null;
                    }
                }
                catch (SocketTimeoutException e)
                {
					result = null;
					Log.e(LTAG, "socket time out");
                }
                catch (Exception e)
                {
                    result = null;
                    e.printStackTrace();
                    Log.e(LTAG, "[get]error:" + e.getMessage());
                }
                finally
                {
                    // parser.parse receives null after a timeout, any other exception or a non-200
                    // status, so every parser passed here must accept null. The Message is always
                    // sent.
                    httpClient.getConnectionManager().shutdown();
                    message.obj = parser.parse(result);
                    message.sendToTarget();
                }
            }
        });
    }
    
    /**
     * Synchronous GET on the caller's thread with the 20-second timeouts. Returns the UTF-8 body
     * only for status 200, otherwise null.
     */
    public static String get(String uri, List<BasicNameValuePair> params)
    {
        Log.d(LTAG, "get, uri:" + uri);
        String result = null;
        HttpGet httpGet = null;
        if (params != null && params.size() > 0)
        {
            String strParam = URLEncodedUtils.format(params, HTTP.UTF_8);
            httpGet = new HttpGet(uri + "?" + strParam);
        }
        else
        {
            httpGet = new HttpGet(uri);
        }
        DefaultHttpClient httpClient = confHttpClient();
        try
        {
            HttpResponse response = httpClient.execute(httpGet);
            int resCode = response.getStatusLine().getStatusCode();
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            Log.v(LTAG, "resCode = " + resCode);
            
            // Only the first 50 characters are logged; a 120-character body logs characters 0
            // through 49, and a 10-character body logs all of it.
            Log.v(LTAG, "result = " + result.substring(0, result.length() > 50 ? 50 : result.length()));
            if(HttpStatus.SC_OK != resCode)
            {
                result = null;
            }
        }
        catch (Exception e)
        {
            result = null;
            e.printStackTrace();
        }
        // Shutdown happens after the try, so it runs on both the success path and the exception
        // path before returning.
        httpClient.getConnectionManager().shutdown();
        return result;
    }
    
    /**
     * Synchronous variant that parses inside the call. The parser is only given a real body from a
     * 200 response; an exception or any other status returns null without calling it.
     */
    public static ContentValues get(String uri, List<BasicNameValuePair> params, HttpResponseParser parser)
    {
        Log.d(LTAG, "get, uri:" + uri);
        String result = null;
        ContentValues retValues = null;
        HttpGet httpGet = null;
        if (params != null && params.size() > 0)
        {
            String strParam = URLEncodedUtils.format(params, HTTP.UTF_8);
            httpGet = new HttpGet(uri + "?" + strParam);
        }
        else
        {
            httpGet = new HttpGet(uri);
        }
        DefaultHttpClient httpClient = confHttpClient();
        try
        {
            HttpResponse response = httpClient.execute(httpGet);
            int resCode = response.getStatusLine().getStatusCode();
            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            Log.v(LTAG, "resCode = " + resCode);
            Log.v(LTAG, "result = " + result);
            if(HttpStatus.SC_OK == resCode)
            {
                retValues = parser.parse(result);
            }
        }
        catch (Exception e)
        {
            Log.e(LTAG, "get error: " + e.getMessage());
        }
        httpClient.getConnectionManager().shutdown();
        return retValues;
    }
    

    /**
     * Asynchronous form POST: params are sent as application/x-www-form-urlencoded in UTF-8
     * through UrlEncodedFormEntity, and the parser's output becomes msg.obj.
     */
    public static void post(final String uri, final List<BasicNameValuePair> params, final HttpResponseParser parser, 
            final Message msg, final boolean isLocal)
    {
        Log.i(LTAG, "[POST]uri - " + uri);
        Executors.newSingleThreadExecutor().execute(new Runnable() 
        {          
            @Override
            public void run() 
            {
                String result = null;
                try
                {
                    // isLocal picks the 4 s / 6 s client, otherwise the 20-second one.
                    DefaultHttpClient httpClient = isLocal ? confLocalHttpClient() : confHttpClient();
                    HttpPost post = new HttpPost(uri);
                    post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    HttpResponse httpResponse = httpClient.execute(post);
                    int StatusCode = httpResponse.getStatusLine().getStatusCode();
                    // For a non-200 status the body is never read and result stays null.
                    if(HttpStatus.SC_OK == StatusCode)
                    {
                        result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    }                    
                    httpClient.getConnectionManager().shutdown();
                }
                catch(SocketTimeoutException e)
				{
					result = null;
					Log.e(LTAG, "post error: SocketTimeout");
				}
                catch(Exception e)
                {
                    result = null;
                    e.printStackTrace();
                    Log.e(LTAG, "post error: " + e.getMessage());
                }
                finally
                {
                    Log.v(LTAG, "[post]result:" + result);
                    // As in the GET variant, the parser is called with null on every failure path,
                    // and msg is always sent.
                    msg.obj = parser.parse(result);
                    msg.sendToTarget();
                }
            }
        });       
    }
    
    /**
     * Synchronous form POST that returns the parser's ContentValues only for status 200. Any
     * exception returns null and is only logged.
     */
    public static ContentValues post(final String uri, final List<BasicNameValuePair> params, HttpResponseParser parser, final boolean isLocal)
    {
        Log.i(LTAG, "[post]uri - " + uri);
        String result = null;
        ContentValues retValues = null;
        try
        {
            DefaultHttpClient httpClient = isLocal ? confLocalHttpClient() : confHttpClient();
            HttpPost post = new HttpPost(uri);
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse httpResponse = httpClient.execute(post);
            int StatusCode = httpResponse.getStatusLine().getStatusCode();
            result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            Log.v(LTAG, "[post]StatusCode:" + StatusCode);
            Log.v(LTAG, "[post]result:" + result);            
            if(HttpStatus.SC_OK == StatusCode)
            {
                retValues = parser.parse(result);
            }                    
            httpClient.getConnectionManager().shutdown();
        }        
        catch(Exception e)
        {
            retValues = null;
            Log.e(LTAG, "post error: " + e.getMessage());
        }        
        return retValues;
    }

    /**
     * Callback that turns a raw response body into ContentValues. The asynchronous callers also
     * pass null when the request failed.
     */
    public interface HttpResponseParser
    {
        public ContentValues parse(String rawResponse); 
    }
    
    /**
     * Copies the whole stream into memory in 1024-byte reads until read returns -1. The stream is
     * not closed here; updateImageURI closes it itself.
     */
    public static byte[] ConvertInputStreamToBytes(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len = 0;
        while((len = inputStream.read(bytes,0,1024)) != -1) {
            out.write(bytes, 0, len);
        }
        return out.toByteArray();
    }
    
    /**
     * Fetches a resource as raw bytes with HttpURLConnection, using a 20-second connect timeout;
     * no read timeout is set.
     */
    public static void updateImageURI(final String path, final Message message)
    {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            
            @Override
            public void run() {
                URL url;
                try
                {
                    url = new URL(path);
                    HttpURLConnection conn =(HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(20 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    // On 200 the bytes become message.obj and what keeps the caller's value. Any
                    // other status, or an exception, sends what = GETIMAGE_FAILED with obj
                    // untouched.
                    if(HttpURLConnection.HTTP_OK == conn.getResponseCode())
                    {
                        InputStream is = conn.getInputStream();
                        byte[] bitByte = ConvertInputStreamToBytes(is);
                        is.close();
                        message.obj = bitByte;    
                        message.sendToTarget();
                    }
                    else
                    {
                        message.what = Constants.GETIMAGE_FAILED;
                        message.sendToTarget();
                    }
                    conn.disconnect();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    message.what = Constants.GETIMAGE_FAILED;
                    message.sendToTarget();
                }
               
            }
        });
    }
	//发送HTTP POST请求
	public static void post_new(final String uri,final Map<String, String> map,final Message message)
	{
		// Sends the map as one JSON object inside a single form field named data, on a newly
		// created executor.
		Executors.newSingleThreadExecutor().execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				String result = "";
				JSONObject params = new JSONObject();
				// A JSONException on one entry is only printed, so that key is left out and the
				// rest are still sent.
				for(Entry<String, String> entry : map.entrySet())
				{
					try {
						params.put(entry.getKey(), entry.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}				
				try
				{
					DefaultHttpClient httpClient = confHttpClient();
					StringBuffer sBuffer = new StringBuffer();
					// The JSON text is URL-encoded in UTF-8 so it fits the declared form encoding.
					// For example, {"a":"1"} becomes data=%7B%22a%22%3A%221%22%7D.
					sBuffer.append("data").append("=").append(URLEncoder.encode(params.toString(), HTTP.UTF_8));
					StringEntity se = new StringEntity(sBuffer.toString(), HTTP.UTF_8);
					HttpPost post = new HttpPost(uri);
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					post.addHeader("charset", HTTP.UTF_8);
					post.setEntity(se);
					HttpResponse httpResponse = httpClient.execute(post);
					// A non-200 status leaves result as "", not null. Only an exception turns the
					// reply into NO_NET; a server error arrives with the caller's original what
					// and an empty body.
					if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
					{
						result = EntityUtils.toString(httpResponse.getEntity());						
					}                    
					if(null != httpClient)
					{
						httpClient.getConnectionManager().shutdown();	
					}	
					
				}						
				catch(Exception e)
				{
					result = null;
					e.printStackTrace();
				}
				finally
				{
					
					if(result == null)
					{
						message.what = Constants.NO_NET;
					}
					
					message.obj = result;
					message.sendToTarget();
				}				
			}
		});
	}
		//发送HTTP POST请求
		public static void post(final String uri,final Map<String, String> map,final String sessionID, final Message message)
		{
			// Posts the map as a JSON body under a form content type, adding the PHPSESSID cookie
			// when sessionID is non-null. A null map sends a request with no entity.
			Log.i(LTAG, "uri - "+uri);
			Executors.newSingleThreadExecutor().execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					String result = null;
					JSONObject params = new JSONObject();
					// With a null map the logged params are just "{}", and no body is attached
					// further down.
					if(map != null)
					{
						for(Entry<String, String> entry : map.entrySet())
						{
							try {
								params.put(entry.getKey(), entry.getValue());
							} catch (JSONException e) {
								e.printStackTrace();						
							}					
						}	
					}					
					Log.i(LTAG, "params - "+params.toString());
					try
					{
						DefaultHttpClient httpClient = confHttpClient();
						StringEntity se = null;
						 if(map != null)
						 {
							 se = new StringEntity(params.toString(), HTTP.UTF_8);
						 }
						HttpPost post = new HttpPost(uri);
						post.setHeader("Content-Type", "application/x-www-form-urlencoded");
						if(sessionID != null)
						{
							// The session id goes out as "PHPSESSID=<id>", and setHeader replaces
							// any Cookie header set before.
							post.setHeader("Cookie", "PHPSESSID="+sessionID);
						}											
						post.addHeader("charset", HTTP.UTF_8);
						if(map != null)
						{
							post.setEntity(se);
						}
						HttpResponse httpResponse = httpClient.execute(post);	
						LogUtils.e("httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
							// The body is read whatever the status code, so error pages reach the
							// receiver as normal results. Only an exception produces ERROR_POST
							// with a null obj.
							result = EntityUtils.toString(httpResponse.getEntity());					
						if(null != httpClient)
						{
							httpClient.getConnectionManager().shutdown();
						}						
					}					
					catch(Exception e)
					{
						result = null;
						e.printStackTrace();
					}
					finally
					{
						Log.i(LTAG, "post_result - "+result);
						if(result == null)
						{
							message.what = Constants.ERROR_POST;
						}						
						message.obj = result;
						message.sendToTarget();
					}				
				}
			});
		}
	//发送HTTP POST请求
	public static void post_discuss(final String uri,final Map<String, String> map,final String sessionID, final Message message)
	{
		// Same request shape as the sessionID post above, except that the "sid" entry is converted
		// to a JSON number.
		Log.i(LTAG, "uri - "+uri);
		Executors.newSingleThreadExecutor().execute(new Runnable() 
		{		
			@Override
			public void run() 
			{
				String result = null;
				JSONObject params = new JSONObject();
				if(map != null)
				{
					for(Entry<String, String> entry : map.entrySet())
					{
						try 
						{
							if(("sid").equals(entry.getKey()))
							{
								// Only the key "sid" is parsed to an int, so "42" is sent as 42
								// instead of "42"; every other value stays a string.
								params.put(entry.getKey(), Integer.parseInt(entry.getValue()));
							}
							else
							{
								params.put(entry.getKey(), entry.getValue());
							}							
						} 
						catch (JSONException e) {
							e.printStackTrace();						
						}					
					}	
				}					
				Log.i(LTAG, "params - "+params);
				try
				{
					DefaultHttpClient httpClient = confHttpClient();
					StringEntity se = null;
					 if(map != null)
					 {
						 se = new StringEntity(params.toString(), HTTP.UTF_8);
					 }
					HttpPost post = new HttpPost(uri);
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					if(sessionID != null)
					{
						post.setHeader("Cookie", "PHPSESSID="+sessionID);
					}											
					post.addHeader("charset", HTTP.UTF_8);
					if(map != null)
					{
						post.setEntity(se);
					}
					HttpResponse httpResponse = httpClient.execute(post);					
					// The status code is not checked here either, so any body counts as success.
					result = EntityUtils.toString(httpResponse.getEntity());					
					if(null != httpClient)
					{
						httpClient.getConnectionManager().shutdown();
					}						
				}					
				catch(Exception e)
				{
					result = null;
					e.printStackTrace();
				}
				finally
				{
					Log.i(LTAG, "post_logIn_test post_result - "+result);
					if(result == null)
					{
						message.what = Constants.ERROR_POST;
					}						
					message.obj = result;
					message.sendToTarget();
				}				
			}
		});
	}
	//参数值为int类型
	//发送HTTP POST请求
	public static void post_int(final String uri,final Map<String, Integer> map,final String sessionID, final Message message)
	{
		// Same as the sessionID post, but the map holds Integers, so every value goes out as a
		// JSON number, e.g. {"page":2} rather than {"page":"2"}.
		Log.i(LTAG, "uri - "+uri);
		Executors.newSingleThreadExecutor().execute(new Runnable() 
		{		
			@Override
			public void run() 
			{
				String result = null;
				JSONObject params = new JSONObject();
				if(map != null)
				{
					for(Entry<String, Integer> entry : map.entrySet())
					{
						try 
						{
							params.put(entry.getKey(), entry.getValue());
						} 
						catch (JSONException e) {
							e.printStackTrace();						
						}					
					}	
				}					
				Log.i(LTAG, "params - "+params);
				try
				{
					DefaultHttpClient httpClient = confHttpClient();
					StringEntity se = null;
					 if(map != null)
					 {
						 se = new StringEntity(params.toString(), HTTP.UTF_8);
					 }
					HttpPost post = new HttpPost(uri);
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					if(sessionID != null)
					{
						post.setHeader("Cookie", "PHPSESSID="+sessionID);
					}											
					post.addHeader("charset", HTTP.UTF_8);
					if(map != null)
					{
						post.setEntity(se);
					}
					HttpResponse httpResponse = httpClient.execute(post);					
					result = EntityUtils.toString(httpResponse.getEntity());					
					if(null != httpClient)
					{
						httpClient.getConnectionManager().shutdown();
					}						
				}					
				catch(Exception e)
				{
					result = null;
					e.printStackTrace();
				}
				finally
				{
					Log.i(LTAG, "post_int post_result - "+result);
					if(result == null)
					{
						message.what = Constants.ERROR_POST;
					}						
					message.obj = result;
					message.sendToTarget();
				}				
			}
		});
	}
	
		//发送带cookie的HTTP POST请求
		public static void post_with_cookie(final String uri,final String cookie, final Message message)
		{
			// Posts with no body at all, carrying only the PHPSESSID cookie when one is given. A
			// non-200 status or an exception both end as ERROR_POST with a null obj.
			Executors.newSingleThreadExecutor().execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					String result = null;
					try
					{
						DefaultHttpClient httpClient = confHttpClient();
						HttpPost post = new HttpPost(uri);
						post.setHeader("Content-Type", "application/x-www-form-urlencoded");
						if(cookie != null)
						{
							post.setHeader("Cookie", "PHPSESSID="+cookie);
						}											
						post.addHeader("charset", HTTP.UTF_8);
						HttpResponse httpResponse = httpClient.execute(post);
						if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
						{
							result = EntityUtils.toString(httpResponse.getEntity());						
						}                    
						if(null != httpClient)
						{
							httpClient.getConnectionManager().shutdown();	
						}	
						
					}						
					catch(Exception e)
					{
						result = null;
						e.printStackTrace();
					}
					finally
					{
						if(result == null)
						{
							Log.i(LTAG, "post_userInfo_test NULL!!");
						}
						else
						{
							Log.i(LTAG, "post_result - "+result);
						}
						
						if(result == null)
						{
							message.what = Constants.ERROR_POST;
						}
						
						message.obj = result;
						message.sendToTarget();
					}				
				}
			});
		}
	//发送带token和cookie的HTTP POST请求
	public static void post_with_cookie(final String uri,final String token,final String cookie, final Message message)
	{
		// Sends {"token": token} as the body, along with the optional PHPSESSID cookie. Unlike the
		// session posts above, the body is kept only for status 200.
		Executors.newSingleThreadExecutor().execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				String result = null;			
				JSONObject params = new JSONObject();
				try {
					params.put("token", token);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try
				{
					DefaultHttpClient httpClient = confHttpClient();
					StringEntity se = new StringEntity(params.toString(), HTTP.UTF_8);					
					HttpPost post = new HttpPost(uri);
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					if(cookie != null)
					{
						post.setHeader("Cookie", "PHPSESSID="+cookie);
					}											
					post.addHeader("charset", HTTP.UTF_8);					
					post.setEntity(se);
					HttpResponse httpResponse = httpClient.execute(post);
					if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
					{
						result = EntityUtils.toString(httpResponse.getEntity());						
					}                    
					if(null != httpClient)
					{
						httpClient.getConnectionManager().shutdown();	
					}						
				}						
				catch(Exception e)
				{
					result = null;
					e.printStackTrace();
				}
				finally
				{
					if(result == null)
					{
						Log.i(LTAG, "post_userInfo_test NULL!!");
					}
					else
					{
						Log.i(LTAG, "post_result - "+result);
					}
					
					if(result == null)
					{
						message.what = Constants.ERROR_POST;
					}
					
					message.obj = result;
					message.sendToTarget();
				}				
			}
		});
	}
	//发送HTTP POST请求获取cookie
	public static void post_Get_Cookie(final Context context,final String uri,final Map<String, String> map,final Message message)
	{
		// Posts the map as a JSON body. On status 200 it scans this client's cookie store for
		// PHPSESSID and saves the first match through LocalStaticValue.setCookies, so later calls
		// can pass it as their session id.
		Executors.newSingleThreadExecutor().execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				String result = null;
				JSONObject params = new JSONObject();
				String PHPSESSID = null;
				for(Entry<String, String> entry : map.entrySet())
				{
					try {
						params.put(entry.getKey(), entry.getValue());
					} catch (JSONException e) {
						e.printStackTrace();						
					}					
				}	
				Log.i(LTAG, "params - "+params.toString());
				try
				{
					DefaultHttpClient httpClient = confHttpClient();
					StringEntity se = new StringEntity(params.toString(), HTTP.UTF_8);
					HttpPost post = new HttpPost(uri);
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");												
					post.addHeader("charset", HTTP.UTF_8);
					post.setEntity(se);
					HttpResponse httpResponse = httpClient.execute(post);
					// The body is read before the status check, so a non-200 reply is still
					// delivered as a normal result; only the cookie capture depends on 200.
					result = EntityUtils.toString(httpResponse.getEntity());					
					if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
					{
						// The client was created for this request alone, so its cookie store holds
						// only cookies received during this call.
						List<Cookie> cookies = httpClient.getCookieStore().getCookies();
						if (cookies.isEmpty()) 
						{
							Log.i(LTAG, "cookies  NONE");
						}				
						else 
						{							
							for (int i = 0; i < cookies.size(); i++) 
							{
								// The loop stops at the first PHPSESSID. If none is present,
								// setCookies is never called and nothing is saved.
								if("PHPSESSID".equals(cookies.get(i).getName()))
								{
									PHPSESSID = cookies.get(i).getValue();
									Log.w(LTAG, "!!!!!!PHPSESSID received");
									LocalStaticValue.setCookies(context, PHPSESSID);
									break;
								}								
							}
						}
						if(PHPSESSID != null)
						{
							Log.w(LTAG, "cookies:"+cookies.size());
						}						
					}                    
					if(null != httpClient)
					{
						httpClient.getConnectionManager().shutdown();	
					}			
				}					
				catch(Exception e)
				{
					result = null;
					e.printStackTrace();
				}
				finally
				{
					Log.i(LTAG, "post_Get_Cookie post_result - "+result);
					if(result == null)
					{
						message.what = Constants.ERROR_POST;
					}						
					message.obj = result;
					message.sendToTarget();
				}				
			}
		});
	}
	
	/**
	 * Downloads the file for id with a GET request into <external storage>/DiHai/<id>/<id>.temp,
	 * reports progress to paramListener and renames the file to <id>.apk once complete. The
	 * Message carries the final path with DOWNLOAD_CP_SUCCEED, or null with NO_NET.
	 */
	public static void post_download(final Context context,final String uri,final String id, final Message message,final String cookie,
			final DownloadProcessListener paramListener)
	{
		Log.i(LTAG, "uri - "+uri);
		Executors.newSingleThreadExecutor().execute(new Runnable() 
		{
			@Override
			public void run() 
			{
				// With a null uri the worker does nothing and the Message is never sent.
				if(uri != null)
				{
					String result = null;
					String dirName = Environment.getExternalStorageDirectory()+"/DiHai/";
					File f = new File(dirName);
					// mkdir creates only one level, so the DiHai folder must exist before the
					// per-id folder inside it is made.
					if(!f.exists())
					{
						f.mkdir();
					}					
					dirName = Environment.getExternalStorageDirectory()+"/DiHai/"+id+"/";
					f = new File(dirName);
					if(!f.exists())
					{
						f.mkdir();
					}
					// The download is written under a .temp name, so <id>.apk only appears after a
					// transfer whose size matched.
					String newFilename = dirName+id+".temp";
					File file = new File(newFilename);
					if (file.exists()) 
					{
						file.delete();
					}
					String FinishName = dirName+id+".apk";
					HttpGet request = new HttpGet(uri);
					if(cookie != null)
					{
						request.setHeader("Cookie", "PHPSESSID="+cookie);
					}					
					try
					{
						HttpResponse httpResponse = confHttpClient().execute(request);
						
						LogUtils.e("httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
						if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
						{
							LogUtils.e("httpResponse.getFirstHeader:"+httpResponse.getFirstHeader("Content-Length"));
							Header hContentLength = httpResponse.getFirstHeader("Content-Length");
							String sContentLength = hContentLength == null ? null : hContentLength.getValue();
							// Without a Content-Length header nothing is written and result stays
							// null, which is reported as NO_NET.
							if(sContentLength != null)
							{
								LogUtils.e("sContentLength:"+sContentLength);
								// parseInt throws for lengths beyond Integer.MAX_VALUE (about 2
								// GB), and the outer catch turns that into a NO_NET result.
								int contentLength = Integer.parseInt(sContentLength);
								LogUtils.i("Lenth:"+contentLength);
								InputStream is = httpResponse.getEntity().getContent();
								int len = 0;
							    int count = 0;
							    byte[] bs = new byte[1024];
							    OutputStream os = new FileOutputStream(newFilename);
							    try
							    {
							    	while(true){
							    		len = is.read(bs);
							    		if (len == -1){
							    			break;
							    		}
							    		os.write(bs,0,len);
							    		count+=len;
							    		// Called after every chunk with the running byte total.
							    		// For example, a 3000-byte file reports 1024, 2048 and
							    		// 3000 when each read returns a full buffer.
							    		paramListener.onProcessChanged(id, count, contentLength);
							    	}
							    	//下载完整后将临时文件重命名为apk
							    	if (count == contentLength)
							    	{
							    		// The rename runs only when the byte count equals
							    		// Content-Length exactly; a short transfer leaves the
							    		// .temp file in place and reports NO_NET.
							    		File final_f = new File(newFilename);
							    		final_f.renameTo(new File(FinishName));
							    		result = FinishName;
							    	}
							    }
							    finally
							    {
							    	// Both streams are closed even if a read or write throws,
							    	// before the outer catch converts the exception into a null
							    	// result.
							    	os.close();
							    	is.close();	
							    }
							}	
																				
						}		
					}
					catch(Exception e)
					{
						result = null;
						e.printStackTrace();
					}
					finally
					{
						Log.i(LTAG, "post_download - "+result);
						// A null result maps to NO_NET whether the cause was the network, a
						// non-200 status, a missing length or an incomplete transfer.
						if(result == null)
						{
							message.what = Constants.NO_NET;
						}
						else
						{
							message.what = Constants.DOWNLOAD_CP_SUCCEED;
						}
						message.obj = result;
						message.sendToTarget();
					}
				}					
			}
		});
	}
}
