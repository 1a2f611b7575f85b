/*
 * Empty class with no fields or methods.
 */
package com.valleren.core.setting;

public class SettingPropertyFactory {




}
