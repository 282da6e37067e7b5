package com.melvanix.gatherlibrary.dispatcher;

/**
 * 数据接收接口
 */
public interface OnReceviceListener{
	
	/** 接收到数据 */
	void onRecevice(DataType type, Object data);
}
