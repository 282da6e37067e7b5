package com.melvanix.gatherlibrary.dispatcher;

/**
 * 数据类型接口
 */
public interface DataType {
	
}
