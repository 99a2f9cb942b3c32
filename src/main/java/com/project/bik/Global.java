/*
 * Holds process-wide state as the app's Application subclass. Any activity reaching it through the
 * application context sees the same values for as long as the process lives, and nothing here is
 * persisted. It stores a list of notification rows, four marker string arrays and a set of plain
 * string properties, each reached through a getter and setter. Two static fields hold registration
 * state independently of the instance. getDealIDs derives a string from the notification list on
 * each call.
 */
package com.project.bik;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class Global  extends Application{

	/**
	 * Static, so these two belong to the class rather than the Application instance and reset only
	 * when the process restarts.
	 */
	static boolean isRegistered = false;
	static String id = "";
	private StringBuilder dealIDs;
	private String someVariable;

	private String tp2;
	private String ont1;
	private String bw3;
	private String bsn4;
	private String sp5;
	private String bsi6;
	private String ci7;
	private String ed8;
	private String si9;
	private String st10;
	private String un11;
	private String sc12;
	private String sp13;
	private String pdi15;
	private String ai16;
	private String cc17;
	private String sotype18;
	private String pid19;

	/**
	 * Starts false on every process start.
	 */
	boolean initialStartup = false;


	public boolean isInitialStartup(){
		return this.initialStartup;
	}

	public void setInitialStartup(boolean initialStartup){
		this.initialStartup = initialStartup;
	}

	public String getSomeVariable() {
		return this.someVariable;
	}

	public void setSomeVariable(String someVariable) {
		this.someVariable = someVariable;
	}
	/**
	 * Rebuilds the builder on each call by concatenating the first element of every notification
	 * row with no separator. For example, rows [["12","a"],["7","b"]] give "127". An empty list
	 * gives an empty builder, and an empty inner row throws IndexOutOfBoundsException.
	 */
	public StringBuilder getDealIDs() {
		this.dealIDs = new StringBuilder();
		for (List<String> list : this.lstNotifications) {
			this.dealIDs.append(list.get(0));
		}
		return this.dealIDs;

	}

	/**
	 * Initialised when the Application is constructed, so it is non-null unless
	 * setNotificationList is given null.
	 */
	private List<List<String>> lstNotifications = new  ArrayList<List<String>>();

	public List<List<String>> getNotificationList() {
		// Returns the live list, so callers' changes are visible to getDealIDs.
		return this.lstNotifications;

	}

	public void setNotificationList(List<List<String>> Notifications) {
		// Keeps the caller's list object itself; later changes the caller makes to it show through
		// here.
		this.lstNotifications = Notifications;
	}









	public String getOnt1() {
		return ont1;
	}

	public void setOnt1(String ont1) {
		this.ont1 = ont1;
	}

	public String getTp2() {
		return tp2;
	}

	public void setTp2(String tp2) {
		this.tp2 = tp2;
	}

	public String getBw3() {
		return bw3;
	}

	public void setBw3(String bw3) {
		this.bw3 = bw3;
	}

	public String getBsn4() {
		return bsn4;
	}

	public void setBsn4(String bsn4) {
		this.bsn4 = bsn4;
	}

	public String getSp5() {
		return sp5;
	}

	public void setSp5(String sp5) {
		this.sp5 = sp5;
	}


	public String getBsi6() {
		return bsi6;
	}

	public void setBsi6(String bsi6) {
		this.bsi6 = bsi6;
	}

	public String getCi7() {
		return ci7;
	}

	public void setCi7(String ci7) {
		this.ci7 = ci7;
	}

	public String getEd8() {
		return ed8;
	}

	public void setEd8(String ed8) {
		this.ed8 = ed8;
	}

	public String getSi9() {
		return si9;
	}

	public void setSi9(String si9) {
		this.si9 = si9;
	}

	public String getSt10() {
		return st10;
	}

	public void setSt10(String st10) {
		this.st10 = st10;
	}

	public String getUn11() {
		return un11;
	}

	public void setUn11(String un11) {
		this.un11 = un11;
	}

	public String getSc12() {
		return sc12;
	}

	public void setSc12(String sc12) {
		this.sc12 = sc12;
	}

	public String getSp13() {
		return sp13;
	}

	public void setSp13(String sp13) {
		this.sp13 = sp13;
	}



	private String cn14 = null;

	public String getCn14() {
		return cn14;
	}

	public void setCn14(String cn14) {
		this.cn14 = cn14;
	}


	public String getPdi15() {
		return pdi15;
	}

	public void setPdi15(String pdi15) {
		this.pdi15 = pdi15;
	}


	public String getAi16() {
		return ai16;
	}

	public void setAi16(String ai16) {
		this.ai16 = ai16;
	}

	public String getCc17() {
		return cc17;
	}

	public void setCc17(String cc17) {
		this.cc17 = cc17;
	}

	public String getSotype18() {
		return sotype18;
	}

	public void setSotype18(String sotype18) {
		this.sotype18 = sotype18;
	}

	public String getPid19() {
		return pid19;
	}

	public void setPid19(String pid19) {
		this.pid19 = pid19;
	}

	/**
	 * Has no backing field and returns null on every call.
	 */
	public String getCdc18() {
		return null;
	}

	String [] marker_title=null;
	String [] marker_lat=null;
	String [] marker_lng=null;
	String [] marker_notification=null;

	public String[] get_markerTitle(){		
		return marker_title;
	}	
	public void set_markerTitle(String[] MarkerTitle){
		// Marker setters store the caller's array reference, so later changes to that array show
		// through the getters.
		marker_title=MarkerTitle;
	}
	public void set_markerLat(String[] MarkerLat){
		marker_lat=MarkerLat;
	}
	public String[] get_markerLat(){		
		return marker_lat;
	}	
	public void set_markerLng(String[] MarkerLng){
		marker_lng=MarkerLng;
	}
	public String[] get_markerLng(){		
		return marker_lng;
	}	

	public void set_markerNotifications(String[] MarkerNotifications){
		marker_notification=MarkerNotifications;
	}
	public String[] get_markerNotifications(){		
		return marker_notification;
	}

}
