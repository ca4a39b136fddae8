/*
 * Keeps the driver's available services as a JSON array of JSON object strings under one key of
 * the services preference file. saveServices writes a newest-first list of ServiceRecord in
 * oldest-first order, loadServices reverses it back into records, and removeService rewrites the
 * array without one ride id. Each record maps title to id_carrera, subtitle to direccion_destino,
 * status to instrucciones, date to availableTime and location to fecha_hora.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.app.Activity;

import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;
import com.selmevo.heytaxi.taxista.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to store the services in the phone
 *
 */
public final class ServicesStorage {
	public static List loadServices(Activity activity) {
		String storedServices = PreferenceHelper.getStringFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", activity);
		List serviceLog = new ArrayList();
	    // Only a non-empty value that contains a brace is parsed; anything else gives an empty
	    // list.
	    if (storedServices != null && storedServices.length() > 0 && storedServices.contains("{") && storedServices != null){
			JSONArray aray;
			try {
				aray = new JSONArray(storedServices);
				JSONObject service = new JSONObject();
				// Reading from the end puts the newest entry first.
				for(int i = (aray.length() - 1); i >= 0; i--) {
					ServiceRecord record = new ServiceRecord();
					// Array items that are not object strings are skipped.
					if(aray.getString(i).contains("{")){
						service = new JSONObject(aray.getString(i));
						record.title = service.getString("id_carrera");
						record.date = new Date();
						record.subtitle = service.getString("direccion_destino");
						record.status = service.getString("instrucciones");
						// All five keys are required: a missing one throws JSONException, which
						// stops the loop and returns the records built so far.
						record.date = DateUtil.parseDate(service.getString("availableTime"), "yyyy-MM-dd HH:mm:ss");
						record.location = service.getString("fecha_hora");
						
						serviceLog.add(record);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
		return serviceLog;
	}
	
	public static void removeService(String idService, Activity activity) {
		String storedServices = PreferenceHelper.getStringFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", activity);
		if (storedServices != null) {
			try {
				JSONArray aray = new JSONArray(storedServices);
				JSONArray arayUsed = new JSONArray();
				JSONObject service = new JSONObject();
				// Kept in the stored order, oldest first.
				for(int i = 0; i < aray.length(); i++) {
					// Items that are not objects are not copied, so the rewrite drops them.
					if(aray.getString(i).contains("{")){
						service = new JSONObject(aray.getString(i));
						
						// Every entry with this ride id is dropped, duplicates included; if
						// parsing fails, the stored value stays as it was because the write comes
						// after the loop.
						if (!service.getString("id_carrera").equals(idService)) {
							arayUsed.put(service.toString());
						} 
					}
				}
				
				PreferenceHelper.removeFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", activity);
				PreferenceHelper.setStringInFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", arayUsed.toString(), activity);  
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static void saveServices(List serviceLog, Activity activity) {
		JSONArray serviceArr = new JSONArray();
		// One JSON object is reused: every key is overwritten for each record, and toString takes
		// a snapshot each time.
		JSONObject json = new JSONObject();
		// The list is newest-first, as loadServices gives it; it is stored oldest-first.
		for (int i = serviceLog.size() - 1; i >= 0; i--) {
			// Null entries are skipped.
			if (serviceLog.get(i) != null) {
				ServiceRecord serviceContent =  (ServiceRecord) serviceLog.get(i);
				try {
					json.put("availableTime", serviceContent.date);
					json.put("instrucciones", serviceContent.status);
					json.put("direccion_destino", serviceContent.subtitle);
					json.put("id_carrera", serviceContent.title);
					// This second availableTime put replaces the Date written above with the
					// yyyy-MM-dd HH:mm:ss string that loadServices parses.
					json.put("availableTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(serviceContent.date));
					json.put("fecha_hora", serviceContent.location);
					serviceArr.put(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The whole stored value is replaced by the given list.
		PreferenceHelper.removeFromFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", activity);
		PreferenceHelper.setStringInFile("services", "com.taxiapp.driver.SERVICES_AVAILABLE", serviceArr.toString(), activity);
	}

}
