/*
 * Pairs turning an object into a JSONObject with restoring the object's state from one.
 */
package com.belrovio.xlib.mode.intf;

import org.json.JSONObject;

/*
 * 可以Json序列化的接口。
 * 有些类对象，在序列化和反序列化的时候，有统一的需求（如统一的序列化数据域），则可通过本接口进行封装。
 */
public interface IXJsonSerialization 
{
	public JSONObject Serialization();                    // 序列化接口
	public void Unserialization(JSONObject jsonObject);   // 反序列化接口
}
