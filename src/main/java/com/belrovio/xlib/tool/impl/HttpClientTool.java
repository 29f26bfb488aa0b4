/*
 * Runs HTTP GET and POST requests on a worker queue, delivers each body either as a byte array or
 * as a file, and then notifies the registered listeners. Each request method stores a task in
 * mapTask under the caller's work key and queues that key. The worker callback looks up the task,
 * performs the request and stores the result in mapResult under the same key. On completion, both
 * entries are removed and each listener gets the callback that matches the request and output
 * type. A second request with a key that is still pending replaces the first task in the map.
 */
package com.belrovio.xlib.tool.impl;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.tool.intf.IHttpClientTool;
import com.belrovio.xlib.tool.intf.IHttpClientToolListener;
import com.belrovio.xlib.util.UtilEnv;
import com.belrovio.xlib.xlib.impl.XObserver;
import com.belrovio.xlib.xlib.intf.IXThreadTaskQueue;
import com.belrovio.xlib.xlib.intf.IXThreadTaskQueueListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/**
 * IHttpClientTool接口具体实现类
 * HTTP网络下载功能主要涉及到：线程处理获取网络下载信息、解释下载后的数据流。
 * @see IHttpClientTool和相关类库 的定义
 */
public class HttpClientTool extends XObserver implements IHttpClientTool 
{
	/**
	 * onThreadComplete must follow onThreadWork for the same key, because it reads the result that
	 * onThreadWork stored.
	 */
	private IXThreadTaskQueue iXThreadTaskQueue = null; // 线程队列
	/**
	 * Both maps are used from the request side and the worker side, so every access below is
	 * synchronized on the map itself.
	 */
	Map mapTask   = null;                               // Key：task id， Value：HttpClientToolTask
	Map mapResult = null;                               // Key：task id， Value：HttpClientToolResult
	
	/**
	 * Both values are in milliseconds, as HttpURLConnection expects: 2 seconds to connect and 5
	 * seconds for a read with no data.
	 */
	private final static int VALUE_INT_CONNECT_TIMEOUT = 2000;    //连接超时时间
	private final static int VALUE_INT_READ_TIMEOUT    = 5000;	  //超时读取时间
	
	public HttpClientTool()
	{
		this._init();
	}
	
	/************************************************************************
     * 私有函数实现
     ************************************************************************/
	/*
	 * 初始化内部变量和数据。
	 */
	private void _init()
	{
		//1.初始化线程队列
		iXThreadTaskQueue = (IXThreadTaskQueue)XFactory.getInstance().queryInterface(IXThreadTaskQueue.class);
		iXThreadTaskQueue.addListener(new IXThreadTaskQueueListener()
		{
			@Override
			public void onThreadWork(Object objWorkKey) 
			{
				HttpClientToolTask task = null;
				
				// Only the lookup holds the lock; the network request runs outside it, so other
				// callers can keep adding tasks while a download is in progress.
				synchronized(mapTask)
				{
					task = (HttpClientToolTask)mapTask.get(objWorkKey);
				}
				
				if(null != task)
				{
					HttpClientToolResult result = null;
					
					// A request type other than GET or POST leaves result null, so nothing is
					// stored and no listener is told.
					if(HttpClientToolTask.VALUE_INT_REQUEST_TYPE_GET == task.nRequestType)
					{
						result = requestByGet(task);
					}
					else if(HttpClientToolTask.VALUE_INT_REQUEST_TYPE_POST == task.nRequestType)
					{
						result = requestByPost(task);
					}
					
					if(null != result)
					{
						synchronized(mapResult)
						{
							mapResult.put(objWorkKey, result);
						}
					}
				}
			}
			
			@Override
			public void onThreadComplete(Object objWorkKey) 
			{
				HttpClientToolTask    task   = null;
				HttpClientToolResult  result = null;
				
				// Both entries are removed here whatever the outcome, so a finished key leaves
				// nothing behind and can be reused.
				synchronized(mapTask)
				{
					task = (HttpClientToolTask)mapTask.get(objWorkKey);
					mapTask.remove(objWorkKey);
				}
				
				synchronized(mapResult)
				{
					result = (HttpClientToolResult)mapResult.get(objWorkKey);
					mapResult.remove(objWorkKey);
				}
				
				// requestByGet and requestByPost never return null. A missing result here
				// therefore means onThreadWork stored none, because there was no task or the type
				// was unknown, and then no listener is called.
				if(null != task && null != result)
				{
					// The listener lock is held across all the callbacks, so listeners are called
					// one after another.
					synchronized(listListener)
					{
						IHttpClientToolListener httpClientToolListener = null;
						
						for(Iterator itr = listListener.iterator(); itr.hasNext();)
						{
							httpClientToolListener = (IHttpClientToolListener)itr.next();
							
							// The callback is chosen first by request type and then by output
							// type. For example, a GET into a buffer calls
							// onRequestToBufferByGetComplete with the bytes, while file requests
							// pass only the success flag.
							if(HttpClientToolTask.VALUE_INT_REQUEST_TYPE_GET == task.nRequestType)
							{
								if(HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_BUFFER == task.nRequestToType)
								{
									httpClientToolListener.onRequestToBufferByGetComplete(objWorkKey, result.buffer, result.bIsSuccess);
								}
								else if(HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_FILE == task.nRequestToType)
								{
									httpClientToolListener.onRequestToFileByGetComplete(objWorkKey, result.bIsSuccess);
								}
							}
							else if(HttpClientToolTask.VALUE_INT_REQUEST_TYPE_POST == task.nRequestType)
							{
								if(HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_BUFFER == task.nRequestToType)
								{
									httpClientToolListener.onRequestToBufferByPostComplete(objWorkKey, result.buffer, result.bIsSuccess);
								}
								else if(HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_FILE == task.nRequestToType)
								{
									httpClientToolListener.onRequestToFileByPostComplete(objWorkKey, result.bIsSuccess);
								}
							}
						}
					}
				}
			}
		});
		
		//2.初始化任务和结果的映射表
		mapTask   = new HashMap();
		mapResult = new HashMap();
	}
	
	/**
	 * Connects, then either reads the whole body into memory or streams it into a temporary file
	 * that is then renamed onto the target. It always returns an object. bIsSuccess is true only
	 * if the body was fully read into the buffer, or if the rename succeeded.
	 */
	final HttpClientToolResult requestByGet(HttpClientToolTask task)
	{
		HttpClientToolResult result = null;
		
		try
		{
			HttpURLConnection urlConnection = (HttpURLConnection)(new URL(task.strUrl)).openConnection();

			urlConnection.setDoInput(true);                            // 设置可读取数据
			urlConnection.setRequestMethod("GET");                     // 设置GET方式发送http请求
			// Asks for an uncompressed body, so the bytes read are the raw content.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");

			urlConnection.setConnectTimeout(VALUE_INT_CONNECT_TIMEOUT);
			urlConnection.setReadTimeout(VALUE_INT_READ_TIMEOUT);
			urlConnection.connect();

			InputStream inStream = urlConnection.getInputStream();
			
			byte[] byBuffer = new byte[UtilEnv.VALUE_INT_BUFFER_SIZE];
			int    nBufferLen = 0;
			
			result = new HttpClientToolResult();
			
			if(HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_BUFFER == task.nRequestToType)
			{
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inStream);
				// available() only sets the starting capacity; it may be 0, and the buffer grows
				// as chunks are appended.
				ByteArrayBuffer     byteArrayBuffer     = new ByteArrayBuffer(bufferedInputStream.available());
				
				while((nBufferLen = bufferedInputStream.read(byBuffer)) > 0)
				{
					byteArrayBuffer.append(byBuffer, 0, nBufferLen);
				}
				
				inStream.close();
				
				result.buffer     = byteArrayBuffer.toByteArray();
				result.bIsSuccess = true;
				
				return result;
			}
			else if(HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_FILE == task.nRequestToType)
			{
				// The download is written to the target name plus .temp and renamed only after the
				// copy finishes, so a partial download never appears under the target name.
				File targetfile    = new File(task.strFile);
				File targetfileTmp = new File(task.strFile + ".temp");
				
				// The old target is deleted first because File.renameTo can fail when the
				// destination exists; as a result, a failed download leaves no file at the target
				// path.
				if(targetfile.exists())
				{
					targetfile.delete();
				}
				
				if(targetfileTmp.exists())
				{
					targetfileTmp.delete();
				}
				
				FileOutputStream outStream = new FileOutputStream(targetfileTmp);
				
				while((nBufferLen = inStream.read(byBuffer)) > 0)
				{
					outStream.write(byBuffer, 0, nBufferLen);
				}
				
				outStream.close();
				inStream.close();
				
				// Success is the result of the rename; if the rename fails, the data stays in the
				// .temp file.
				result.bIsSuccess = targetfileTmp.renameTo(targetfile);
				
				return result;
			}
		}
		catch(Exception e)
		{
			// Any exception gives bIsSuccess false: a bad URL, a timeout or an error status from
			// getInputStream.
			e.printStackTrace();
		}
		
		// An exception thrown before the result was created leaves it null. On every failure path
		// the caller gets an object with bIsSuccess false and a null buffer.
		if(null == result)
		{
			result = new HttpClientToolResult();
		}
		
		return result;
	}
	
	/**
	 * Sends mapParam as a body of key=value pairs joined by &, then handles the response the same
	 * way as requestByGet.
	 */
	final HttpClientToolResult requestByPost(HttpClientToolTask task)
	{
		HttpClientToolResult result = null;
		
		try
		{
			HttpURLConnection httpURLConnection = (HttpURLConnection)(new URL(task.strUrl)).openConnection();
			
			//设置URL的常用配置，"POST"请求方式
			httpURLConnection.setDoOutput(true);//参数写入http正文内，因此需要设为true,默认情况下是false;
			httpURLConnection.setDoInput(true);//设置是否从httpUrlConnection读入，默认情况下是true;
			httpURLConnection.setUseCaches(false);//Post 请求不能使用缓存
			
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setConnectTimeout(VALUE_INT_CONNECT_TIMEOUT);
			httpURLConnection.setReadTimeout(VALUE_INT_READ_TIMEOUT);
			httpURLConnection.connect();
			
			//设置数据,字符串在底层都会被转化成字节流进行发送,插入数据(字符串)
			StringBuffer strbufferEntity = new StringBuffer();                   //插入的数据由key-value组成
			Map.Entry    entryLoop       = null;								 //map循环的临时保存句柄
			// mapParam must be non-null, and its keys and values must be Strings. Otherwise the
			// exception is caught below and the request ends with bIsSuccess false.
			for(Iterator itr = task.mapParam.entrySet().iterator(); itr.hasNext();)
			{
				entryLoop = (Map.Entry)itr.next();
				strbufferEntity.append((String)entryLoop.getKey()).append("=").append((String)entryLoop.getValue()).append("&");//连接字符串
			}
			
			//删除最后一个字符"&"
			if(strbufferEntity.length() > 0)
			{
				strbufferEntity.deleteCharAt(strbufferEntity.length() - 1);
			}

			OutputStream outStream = httpURLConnection.getOutputStream();
			// getBytes() with no argument uses the platform default charset, which is UTF-8 on
			// Android.
			outStream.write(strbufferEntity.toString().getBytes());
			outStream.flush();
			outStream.close();
		    
		    //handle response
			InputStream inStream = httpURLConnection.getInputStream();
			
			byte[] byBuffer = new byte[UtilEnv.VALUE_INT_BUFFER_SIZE];
			int    nBufferLen = 0;
			
			result = new HttpClientToolResult();
			
			if(HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_BUFFER == task.nRequestToType)
			{
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inStream);
				ByteArrayBuffer     byteArrayBuffer     = new ByteArrayBuffer(bufferedInputStream.available());
				
				while((nBufferLen = bufferedInputStream.read(byBuffer)) > 0)
				{
					byteArrayBuffer.append(byBuffer, 0, nBufferLen);
				}
				
				inStream.close();
				
				result.buffer     = byteArrayBuffer.toByteArray();
				result.bIsSuccess = true;
				
				return result;
			}
			else if(HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_FILE == task.nRequestToType)
			{
				File targetfile    = new File(task.strFile);
				File targetfileTmp = new File(task.strFile + ".temp");
				
				if(targetfile.exists())
				{
					targetfile.delete();
				}
				
				if(targetfileTmp.exists())
				{
					targetfileTmp.delete();
				}
				
				FileOutputStream outStreamTmp = new FileOutputStream(targetfileTmp);
				
				while((nBufferLen = inStream.read(byBuffer)) > 0)
				{
					outStreamTmp.write(byBuffer, 0, nBufferLen);
				}
				
				outStreamTmp.close();
				inStream.close();
				
				result.bIsSuccess = targetfileTmp.renameTo(targetfile);
				
				return result;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		if(null == result)
		{
			result = new HttpClientToolResult();
		}
		
		return result;
	}
	
	/************************************************************************
     * 接口实现
     ************************************************************************/
	/*
	 * 实现 IHttpClientTool
	 */
	@Override
	public void requestToBufferByGet(String strReqUrl, Object objWorkKey) 
	{
		iXThreadTaskQueue.start();
		
		HttpClientToolTask task = new HttpClientToolTask();
		
		task.nRequestType   = HttpClientToolTask.VALUE_INT_REQUEST_TYPE_GET;
		task.nRequestToType = HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_BUFFER;
		task.strUrl         = strReqUrl;
		
		// The task is stored before its key is queued, so the worker always finds it when called
		// with that key; each request method keeps this order.
		synchronized(mapTask)
		{
			mapTask.put(objWorkKey, task);
		}
		
		iXThreadTaskQueue.addTask(objWorkKey, false);
	}
    
	/*
	 * 实现 IHttpClientTool
	 */
    @Override
	public void requestToBufferByPost(String strReqUrl, Map mapParam, Object objWorkKey)
    {
    	iXThreadTaskQueue.start();
    	
    	HttpClientToolTask task = new HttpClientToolTask();
    	
    	task.nRequestType   = HttpClientToolTask.VALUE_INT_REQUEST_TYPE_POST;
    	task.nRequestToType = HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_BUFFER;
    	task.strUrl         = strReqUrl;
    	// The map is stored by reference, so changing it before the request runs changes what is
    	// sent.
    	task.mapParam       = mapParam;
    	
    	synchronized(mapTask)
		{
			mapTask.put(objWorkKey, task);
		}
    	
    	iXThreadTaskQueue.addTask(objWorkKey, false);
    }

	/*
	 * 实现 IHttpClientTool
	 */
    @Override
	public void requestToFileByGet(String strReqUrl, String strReqFile, Object objWorkKey) 
	{
    	iXThreadTaskQueue.start();
    	
    	HttpClientToolTask task = new HttpClientToolTask();
    	
    	task.nRequestType   = HttpClientToolTask.VALUE_INT_REQUEST_TYPE_GET;
    	task.nRequestToType = HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_FILE;
    	task.strUrl         = strReqUrl;
    	task.strFile        = strReqFile;
    	
    	synchronized(mapTask)
		{
			mapTask.put(objWorkKey, task);
		}
    	
    	iXThreadTaskQueue.addTask(objWorkKey, false);
	}
	
	/*
	 * 实现 IHttpClientTool
	 */
    @Override
	public void requestToFileByPost(String strReqUrl, Map mapParam, String strReqFile, Object objWorkKey)
    {
    	iXThreadTaskQueue.start();
    	
    	HttpClientToolTask task = new HttpClientToolTask();
    	
    	task.nRequestType   = HttpClientToolTask.VALUE_INT_REQUEST_TYPE_POST;
    	task.nRequestToType = HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_FILE;
    	task.strUrl         = strReqUrl;
    	task.mapParam       = mapParam;
    	task.strFile        = strReqFile;
    	
    	synchronized(mapTask)
		{
			mapTask.put(objWorkKey, task);
		}
    	
    	iXThreadTaskQueue.addTask(objWorkKey, false);
    }
}
