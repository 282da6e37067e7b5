/*
 * Serializable base type that ObjectHttpCallback requires for the beans it parses.
 */
package com.melvanix.gather1.api;

import com.melvanix.gatherlibrary.UnproguardMembers;

import java.io.Serializable;

public class BaseBean implements UnproguardMembers, Serializable {
}
