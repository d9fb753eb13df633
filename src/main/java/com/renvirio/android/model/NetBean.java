/*
 * Empty class that declares no fields or methods.
 */
package com.renvirio.android.model;

public class NetBean {
}
