package com.belrovio.xlib.tool.impl;

/**
 * HTTP 下载工具的回调线程句柄结果数据
 * <br>对下载后的结果，做统一的封装，避免参数数量的激增
 * @see IHttpClientToolListener的定义
 */
class HttpClientToolResult 
{
	/**
	 * buffer is set only for successful buffer requests. It stays null for file requests and
	 * failures.
	 */
	public byte[]  buffer     = null;            // 存储结果信息的数据
	public boolean bIsSuccess = false;           // 保存是否下载成功的状态
}
