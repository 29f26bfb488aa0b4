package com.belrovio.xlib.tool.impl;

import java.util.Map;

/**
 * HTTP 下载工具的回调线程句柄任务数据
 * <br>对下载的任务，做统一的封装，避免参数数量的激增
 * @see IHttpClientToolListener的定义
 */
class HttpClientToolTask 
{
	/**
	 * Request types and target types share 4096 and 4097. Keep each in its own field; comparing a
	 * value against the other kind of constant would match wrongly.
	 */
	public final static int VALUE_INT_REQUEST_TYPE_GET  = 4096;
	public final static int VALUE_INT_REQUEST_TYPE_POST = 4097;
	public final static int VALUE_INT_REQUEST_TO_TYPE_BUFFER = 4096;
	public final static int VALUE_INT_REQUEST_TO_TYPE_FILE   = 4097;
	
	public int    nRequestType   = VALUE_INT_REQUEST_TYPE_GET;        // 存储请求的类型。
	public int    nRequestToType = VALUE_INT_REQUEST_TO_TYPE_BUFFER; // 存储请求的转化类型
	public String strUrl         = null;                             // 针对上述两种 nRequestType 的 Http Url
	public Map    mapParam       = null;                             // 针对 HttpClientToolTask.VALUE_INT_REQUEST_TYPE_POST 请求类型的POST参数
	public String strFile        = null;						     // 针对 HttpClientToolTask.VALUE_INT_REQUEST_TO_TYPE_FILE 请求类型的抓取目标文件名
}
