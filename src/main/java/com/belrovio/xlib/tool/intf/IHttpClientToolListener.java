/*
 * Completion callbacks, one per request kind. requestTag lets a caller match each callback to its
 * request, and the buffer variants also pass the received bytes.
 */
package com.belrovio.xlib.tool.intf;

public interface IHttpClientToolListener {

	public void onRequestToFileByGetComplete(Object requestTag, boolean isSuccess);

	public void onRequestToBufferByGetComplete(Object requestTag, byte[] data,
											   boolean isSuccess);

	public void onRequestToFileByPostComplete(Object requestTag, boolean isSuccess);

	public void onRequestToBufferByPostComplete(Object requestTag, byte[] data,
												boolean isSuccess);
}
