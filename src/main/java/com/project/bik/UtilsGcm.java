/*
 * Static push-messaging state: a received flag, the sender id and the registration id.
 */
package com.project.bik;

public class UtilsGcm {

	static boolean notificationReceived = false;
	static String GCMSenderId = GCMIntentService.SENDER_ID;
	static String registrationId = "";
}
