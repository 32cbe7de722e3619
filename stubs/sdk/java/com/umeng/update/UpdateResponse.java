/*
 * Stand-in for the Umeng update SDK's description of an update; none exists here.
 */
package com.umeng.update;

public class UpdateResponse {
}
