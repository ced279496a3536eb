/*
 * Uploads one file, or just a form with no file, to an HTTP endpoint as a multipart POST and turns
 * the plain-text reply into an integer status code. The form carries user credentials, the
 * recipient and a group flag, and the file is added only when a path is given. The body is written
 * through a counting wrapper that receives the progress listener. The reply is stripped of tags
 * and split into comma-separated key=value pairs by parseResponse. When the reply carries a file
 * name, it is kept in a field that getServerFileName reads after the call returns.
 */
package com.elvalio.itelmobiledialer.ims.httpfiletransfer;

import android.os.Build;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpFileUploadHelper {
	
	/**
	 * Sixty seconds for opening the connection, and sixty seconds for each blocking read of the
	 * reply.
	 */
	public static final int CONNECTION_TIMEOUT_IN_MILLS = 60000;
	public static final int READ_TIMEOUT_IN_MILLS = 60000;
	private static final int OPERATION_FAILED = -1;   
	private static final String TAG = "HTTPFILEUPLOAD";
	private static final String REQUEST_TYPE_UPLOAD_DOWNLOAD_FILE_API_UPLOAD="upload";
	/**
	 * Holds the server file name from the latest reply that had two or three values. It starts
	 * empty and is only ever overwritten, so a later reply without a name leaves the previous name
	 * in place.
	 */
	private String fileName="";
    private FileUploadProgressListener fileUploadProgressListener;
	
	/**
	 * Returns the status code read from the reply body. It returns -1 on a non-200 HTTP status, an
	 * unparsable reply or any exception. A null saveFileName
	 * sends the form with no file part and a progress total of 0.
	 */
	public int fileUploadRequest(String uploadUrl, String userName, String password, String hashedPassword, String otherMsisdn, String isGroup, String saveFileName, String localMsgId, FileUploadProgressListener fileUploadProgressListener) {
    	Log.e(TAG , "*******Inside upload file HttpURLConnection *******");
    	this.fileUploadProgressListener= fileUploadProgressListener;
    	disableConnectionReuseIfNecessary();
    	HttpURLConnection urlConnection = null;
		int statusCode=OPERATION_FAILED;
		try {

			
			URL url = new URL(uploadUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
			urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);
			
			String _FILEPATH="";
            long _FILELENGTH=0;
			
			// Only the length is read here, and a missing file gives length 0. The file part
			// itself is added further down under the same null check.
			if(saveFileName!=null){
				_FILEPATH=saveFileName;
				File yourFile = new File(saveFileName);
				_FILELENGTH=yourFile.length();
				Log.e(" file length",""+_FILELENGTH);
			}

			
			
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();

			builder.addPart("requestType", new StringBody(REQUEST_TYPE_UPLOAD_DOWNLOAD_FILE_API_UPLOAD));
			builder.addPart("user", new StringBody(userName));
			builder.addPart("password", new StringBody(password));
			builder.addPart("nonce", new StringBody(hashedPassword));
			builder.addPart("toUser", new StringBody(otherMsisdn));
			builder.addPart("toGroup", new StringBody(isGroup));
			
			if(saveFileName!=null){
				File fileToUpload = new File(_FILEPATH);
				FileBody binFileBody = new FileBody(fileToUpload);
				builder.addPart("newFile", binFileBody);
			}
			
		    HttpEntity entity = builder.build();

			urlConnection.setDoOutput(true);// Triggers POST
			urlConnection.setRequestMethod("POST");

			urlConnection.setUseCaches(false);
			// Fixed-length streaming sends the body with a Content-Length header instead of
			// buffering it all in memory. The length comes from the entity, so the entity must be
			// fully built before this call.
			urlConnection.setFixedLengthStreamingMode((int)entity.getContentLength());
			urlConnection.setRequestProperty("Connection", "close");


		     // The multipart Content-Type value carries the boundary, so it must come from the
		     // same entity that is written below.
		     urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());

		     OutputStream out = urlConnection.getOutputStream();
		     // Writes the entity through a wrapper that is given the listener, the message id, the
		     // peer, the group flag and the file length as the total.
		     CountingOutputStream countingStream = new CountingOutputStream(out, fileUploadProgressListener, localMsgId, otherMsisdn, isGroup, _FILELENGTH);
		     entity.writeTo(countingStream);
		     out.close();
		     Log.e(TAG, "uploading done");

			// This blocks until the reply headers arrive, limited by the read timeout. If it times
			// out, the SocketTimeoutException handler below runs.
			int httpStatus = urlConnection.getResponseCode();
			Log.e(TAG , "HTTP status code "+httpStatus);
			if (httpStatus != HttpURLConnection.HTTP_OK ){
				Log.e(TAG , "HTTP status code is not http ok!!!. status code : " +httpStatus);
				statusCode=OPERATION_FAILED;
			}else{
			
				// Reply lines are joined with no separator, so a reply spread over several lines
				// is parsed as one string.
				StringBuilder response = new StringBuilder();
		        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		        String line = null;
		        while ((line = in.readLine()) != null) {
		            response.append(line);
		        }
		        in.close();
		        Log.e(TAG, "Response before parsing "+response.toString().trim());
		
		        String[] parsedResponse=null;
		        parsedResponse = parseResponse(response.toString().trim());
		        // For one, two or three values, the code comes from the first value. Any other
		        // count leaves statusCode at -1. A non-numeric first value makes parseInt throw,
		        // and the generic handler then returns -1.
		        if(parsedResponse!=null){
		        	 if(parsedResponse.length==1) // server response contains only status code
		                 statusCode=Integer.parseInt(parsedResponse[0]);
		             else if(parsedResponse.length==2) { // server response contains status code,file name
		                 statusCode=Integer.parseInt(parsedResponse[0]);
						 fileName = parsedResponse[1];
						 Log.d(TAG,"fileName: "+fileName);
		             } else if(parsedResponse.length==3) { // server response contains status code and two values, the last one is the file name
						 statusCode=Integer.parseInt(parsedResponse[0]);
						 fileName = parsedResponse[2];
		     Log.d(TAG,"fileName: "+fileName);
		            }
		        }
		        else{
		        	 statusCode=OPERATION_FAILED;
		             Log.e(TAG, "Response can not be parsed properly");
		        }	
		        
		        Log.e(TAG, "statusCode:"+statusCode);
			}
		} catch(MalformedURLException me) { 
		     statusCode=OPERATION_FAILED; 
		     Log.e(TAG, "MalformedURLException in fileUploadRequestHttpPost - "+me.getMessage());
		     me.printStackTrace(); 
		} catch(SocketTimeoutException se) { 
		     statusCode=OPERATION_FAILED; 
		     Log.e(TAG, "SocketTimeoutException in fileUploadRequestHttpPost - "+se.getMessage());
		     se.printStackTrace(); 

		} catch(IOException ie) { 
		     statusCode=OPERATION_FAILED; 
		     Log.e(TAG, "IOException in fileUploadRequestHttpPost - "+ie.getMessage());
		     ie.printStackTrace(); 
		} catch(Exception ae){
		     statusCode=OPERATION_FAILED; 
		     Log.e(TAG, "Exception in fileUploadRequestHttpPost - "+ae.getMessage());
		     ae.printStackTrace(); 
		}
		finally
		{
		   if (urlConnection != null)
		   {
		       urlConnection.disconnect();
		   }
		}

		
        return statusCode;
    }
	

	/**
	 * Turns off HTTP keep-alive for the whole process through a system property, but only on
	 * platform levels older than FROYO.
	 */
	private void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}//end of disableConnectionReuseIfNecessary
	public String getServerFileName() {
		return fileName;
	}
	/**
	 * Every angle-bracket tag is removed, the rest is split on commas, and the text after "=" is
	 * kept from each piece. For example, "<r>code=200,file=x.png</r>" gives ["200","x.png"]. Any
	 * piece that does not split into exactly two parts makes the whole result null, so
	 * "200,x.png", "a=b=c" and an empty reply all give null.
	 */
	private String[] parseResponse(String responsedata){

        Log.e(TAG,"Trying to parse server response");
        String responsedatastripped = responsedata.replaceAll("\\<[^>]*>", ""); /// remove all XML tags
        String responsedatalist[] = responsedatastripped.split(",");
		for (int i=0;i<responsedatalist.length;i++){
			Log.i(TAG, responsedatalist[i]);
		}
        String responsedatalistscaped[] = new String[responsedatalist.length];

        String responselist[] = null;

        for (int i=0;i<responsedatalist.length;i++){
            responselist = responsedatalist[i].split("=");
			for (int j = 0; j < responselist.length; j++)
				Log.i(TAG, responselist[j]);
            if(responselist.length==2){
				Log.i(TAG, responsedatalist[i].trim());
                responsedatalistscaped[i] = responselist[1];   /// when key=value format
				Log.i(TAG, responsedatalistscaped[i] + " " + responselist[1]);
			}else {
                responsedatalistscaped = null;
                break;
            }

        } 
        return responsedatalistscaped;
        
    }//end of parsing server response

}//end of class HttpFileUploadHelper
