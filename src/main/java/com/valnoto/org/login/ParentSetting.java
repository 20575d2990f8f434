/*
 * Declares an empty class in the login package, with no fields or methods.
 */
package com.valnoto.org.login;

public class ParentSetting {
}
