/*
 * Wraps an output stream so that every write is passed through and counted, and after each write
 * it sends the listener a percentage of the expected size. The count starts at zero and is never
 * reset. The size comes from the constructor or from setSize, so setSize should be called before
 * writing if the size changes.
 */
package com.elvalio.itelmobiledialer.ims.httpfiletransfer;

import android.util.Log;

import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

	/**
	 * Running total of bytes passed to the wrapped stream; each write adds to it and the listener
	 * reads it as a percentage.
	 */
	private long transferred;
	private FileUploadProgressListener uploadlistener;
	String callerId,user,groupId;
	long size;
	
	
	public CountingOutputStream(final OutputStream out, FileUploadProgressListener uploadlistener, String caller_id, String user_id, String group_id, long file_size) {
        super(out);
        this.uploadlistener = uploadlistener;
        transferred = 0;
        callerId = caller_id;
        
        user=user_id;
        groupId=group_id;
        size=file_size;
    }
	
	/**
	 * Replaces the expected total; later progress reports divide by this value.
	 */
	public void setSize(long len)
	{
		size=len;
	}
	 
	  /**
	   * FilterOutputStream's own version of this method would call write(int) once per byte.
	   * Overriding it sends the whole block to the wrapped stream and reports progress once per
	   * block.
	   */
	  public void write(byte[] b, int off, int len) throws IOException {
	    out.write(b, off, len);
	    this.transferred += len;
	    Log.e("transfer amount"," "+transferred);
	    if(this.uploadlistener!=null)
	    this.uploadlistener.onUploadProgress(callerId,getPercentage(transferred,size));
	  }

	  public void write(int b) throws IOException {
	    out.write(b);
	    this.transferred++;
	    Log.e("transfer amounts"," "+transferred);
	    if(this.uploadlistener!=null)
	    this.uploadlistener.onUploadProgress(callerId,getPercentage(transferred,size));
	  }
	  
	  /**
	   * Integer percentage, capped at 100. For example, 250 of 1000 gives 25000/1000, which is
	   * "25%". A zero total returns "0" with no percent sign.
	   */
	  private String getPercentage(long transferred,long totalsize)
		{
			if(totalsize==0) return "0";
			long percent=(transferred*100)/totalsize;
			if(percent>100) percent=100;
			return percent+"%";
		}
	

}
