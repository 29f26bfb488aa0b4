/*
 * Contract for HTTP GET and POST requests whose response goes either to a file path or to a byte
 * buffer. Each request kind has a matching completion callback in IHttpClientToolListener that
 * carries the same requestTag.
 */
package com.belrovio.xlib.tool.intf;

import com.belrovio.xlib.xlib.intf.IXObject;
import com.belrovio.xlib.xlib.intf.IXObserver;

import java.util.Map;

public interface IHttpClientTool extends IXObject, IXObserver {

	public void requestToFileByGet(String url, String filePath, Object requestTag);

	public void requestToBufferByGet(String url, Object requestTag);

	public void requestToFileByPost(String url, Map params, String filePath,
									Object requestTag);

	public void requestToBufferByPost(String url, Map params,
			Object requestTag);


}
