package com.melvanix.gatherlibrary;

/**
 * 希望成员不被混淆的类实现此接口
 */
public interface UnproguardMembers {

}
