/*
 * Runs one HTTP request as an AsyncTask. The config constructor reads the stored user token.
 * onPreExecute builds the URL from the RequestConfig and creates the HttpRequest with its content
 * type. doInBackground picks a branch from the runtime type of its first argument (ServiceRecord,
 * DriverState, RequestParams or DriverData), maps that object's fields to parameters and headers,
 * and some branches split further by HTTP method. It then executes the request with the configured
 * method and returns whatever HttpRequest stored in response, even when execute threw.
 */
package com.selmevo.heytaxi.network;

import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.selmevo.heytaxi.taxista.app.AppObject;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.tasks.DriverData;
import com.selmevo.heytaxi.taxista.tasks.DriverState;
import com.selmevo.heytaxi.taxista.tasks.RequestParams;
import com.selmevo.heytaxi.taxista.tasks.ServiceRecord;

public class RequestTask extends AsyncTask {
    public RequestConfig requestConfig;
    public String url = "";
    /**
     * Stays "0" when the preference lookup in the constructor throws NullPointerException.
     */
    String userToken = "0";

    HttpRequest httpRequest = null;

    /**
     * Leaves requestConfig null, so onPreExecute creates no HttpRequest, and doInBackground
     * returns "" when it is given arguments.
     */
    public RequestTask() {
    }

    public RequestTask(RequestConfig config) {
        AppObject.getInstance().loadConfig();
        requestConfig = config;
        try {
            userToken = PreferenceHelper.getString("com.taxiapp.driver.USER_TOKEN", AppObject.getInstance());
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (requestConfig != null) {
            AppObject.getInstance().loadConfig();

            // The full URL comes from AppObject using this config; loadConfig runs first so the
            // settings it reads are current.
            url = AppObject.getInstance().buildUrl(requestConfig);
            Log.d(getClass().getName(), "Bonos url " + url);
            httpRequest = new HttpRequest(url);
            // Only Content-type is set here; user_token and the form parameters are added per
            // argument type in doInBackground.
            httpRequest.setHeader("Content-type", requestConfig.contentType);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // With no arguments, nothing is sent and the existing response is returned; this needs
        // onPreExecute to have built httpRequest, which happens only when a config was given.
        if (params.length <= 0) {
            return httpRequest.response;
        }
        if (requestConfig == null) {
            return "";
        }


        // A separate if outside the else-if chain below: for GET it adds the token header and puts
        // driverName under tipocarrera; other methods add nothing for a ServiceRecord.
        if (params[0] instanceof ServiceRecord) {
            ServiceRecord record = (ServiceRecord) params[0];
            if (requestConfig.method.equals("GET")) {

                httpRequest.setHeader("user_token", userToken);
                httpRequest.addParam("tipocarrera", record.driverName);
            }
        }

        // Sends the token as both a parameter and a header. stateId and dateTime are tested with
        // isEmpty, so a null one throws; the catch swallows it and skips every later field. For
        // example, a null stateId drops idestado, fecha_hora and appversion.
        if (params[0] instanceof DriverState) {
            DriverState record = (DriverState) params[0];
            httpRequest.addParam("user_token", userToken);
            httpRequest.setHeader("user_token", userToken);

            try {
                if (!record.stateId.isEmpty())
                    httpRequest.addParam("idestado", record.stateId);
                if (!record.dateTime.isEmpty())
                    httpRequest.addParam("fecha_hora", record.dateTime);
                if (record.appVersion != null) {
                    httpRequest.addParam("appversion", record.appVersion);
                }
            } catch (NullPointerException e) {
            }

        } else if (params[0] instanceof RequestParams) {
            RequestParams cancelRide = (RequestParams) params[0];

            if (requestConfig.method.equals("GET")) {
                // For GET, idcarrera is added only when rideId is a String; a null rideId fails
                // instanceof and is left out.
                if (cancelRide.rideId instanceof String)
                    httpRequest.addParam("idcarrera", cancelRide.rideId);
                httpRequest.setHeader("user_token", userToken);

            } else if (requestConfig.method.equals("POST") || requestConfig.method.equals("DELETE")) {

                // For POST and DELETE, each non-null field becomes its parameter; for any other
                // method a RequestParams adds neither the token nor fields.
                if (userToken != null)
                    httpRequest.setHeader("user_token", userToken);

                if (cancelRide.rideId != null)
                    httpRequest.addParam("idcarrera", cancelRide.rideId);

                if (cancelRide.type != null) {
                    httpRequest.addParam("tipo", cancelRide.type);
                }

                if (cancelRide.latitude != null) {
                    httpRequest.addParam("latitud", cancelRide.latitude);
                }

                if (cancelRide.longitude != null) {
                    httpRequest.addParam("longitud", cancelRide.longitude);
                }

                if (cancelRide.dateTime != null) {
                    httpRequest.addParam("fecha_hora", cancelRide.dateTime);
                }

                if (cancelRide.securityCode != null) {
                    httpRequest.addParam("codigo_seguridad", cancelRide.securityCode);
                }

                if (cancelRide.promoCode != null) {
                    httpRequest.addParam("codigo_promocion", cancelRide.promoCode);
                }

                Log.d("PromoCode", "Input " + cancelRide.promoCode + " " + cancelRide.rideId);
            }

        } else if (params[0] instanceof DriverData) {

            DriverData userParams = (DriverData) params[0];

            // For POST and GET, each non-null profile field is added. device_type and device_token
            // are added whatever the fields hold, and the token header only when it is not null.
            if (requestConfig.method.equals("POST") || requestConfig.method.equals("GET")) {
                if (userParams.name != null)
                    httpRequest.addParam("nombre", userParams.name);

                if (userParams.name != null)
                    Log.d("BackgroundRequest", "opend instance Driver " + userParams.name);

                if (userParams.idCard != null)
                    httpRequest.addParam("cedula", userParams.idCard);
                if (userParams.phone != null)
                    httpRequest.addParam("celular", userParams.phone);
                if (userParams.email != null)
                    httpRequest.addParam("email", userParams.email);
                if (userParams.plate != null)
                    httpRequest.addParam("placa", userParams.plate);

                if (userParams.password != null)
                    httpRequest.addParam("clave", userParams.password);


                httpRequest.addParam("device_type", "ANDROID");
                // device_token is the ANDROID_ID secure setting, read through the application
                // context's ContentResolver.
                httpRequest.addParam("device_token",
                        Settings.Secure.getString(AppObject.getAppContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID)
                );

                if (userParams.appVersion != null)
                    httpRequest.addParam("appversion", userParams.appVersion);
                if (userParams.model != null)
                    httpRequest.addParam("model", userParams.model);
                if (userParams.udid != null)
                    httpRequest.addParam("udid", userParams.udid);
                if (userParams.longitude != null)
                    httpRequest.addParam("longitud", userParams.longitude);
                if (userParams.latitude != null)
                    httpRequest.addParam("latitud", userParams.latitude);


                if (userParams.rideId != null)
                    httpRequest.addParam("idcarrera", userParams.rideId);
                if (userParams.dateTime != null)
                    httpRequest.addParam("fecha_hora", userParams.dateTime);
                if (userToken != null)
                    httpRequest.setHeader("user_token", userToken);

            } else if (requestConfig.method.equals("PUT")) {
                // PUT sends only contact fields and the current and new password pair, and sets
                // the token header without the null check the POST branch uses.
                if (userParams.idCard != null)
                    httpRequest.addParam("cedula", userParams.idCard);
                if (userParams.phone != null)
                    httpRequest.addParam("celular", userParams.phone);
                if (userParams.email != null)
                    httpRequest.addParam("email", userParams.email);
                if (userParams.currentPassword != null)
                    httpRequest.addParam("clave_actual", userParams.currentPassword);
                if (userParams.newPassword != null)
                    httpRequest.addParam("clave_nueva", userParams.newPassword);

                httpRequest.setHeader("user_token", userToken);
            }
        }


        try {
            // Any exception from execute is only printed, and the method still returns response as
            // HttpRequest left it.
            httpRequest.execute(requestConfig.method);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpRequest.response;
    }


    @Override
    protected void onPostExecute(Object requestResponse) {
        // Adds nothing to the base class; the response reaches callers only through the AsyncTask
        // result.
        super.onPostExecute(requestResponse);
    }

}
