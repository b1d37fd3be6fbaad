/*
 * Wraps each server call in an AsyncTask. Request posts a URL-encoded form and parses the reply as
 * a JSON object off the main thread. Each public method supplies an onPostExecute that turns that
 * object into what its callback expects. UserRequest maps the answer's user object, error flag and
 * message onto a User, while the device calls pull out the devices array or a single device. Any
 * network, HTTP or parse failure becomes a null answer, which every path passes on as null.
 */
package com.cyvivo.live.speqta;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvivo.live.speqta.models.Device;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The calls to the tracking server. Each posts a form in the background and hands its answer to
 * the callback on the main thread; a failed call hands on null.
 */
public class ServerRequests {

    private static final String TAG = "ServerRequests";

    /** The calls need nothing of the context; callers hand in the screen they run for. */
    public ServerRequests(Context context) {
    }

    /**
     * Values are URL-encoded so characters such as & or = in a password cannot split the form.
     */
    public void loginInBackground(String mobile, String password, GetUserCallback userCallback) {
        new UserRequest(userCallback).execute(Constants.POST_LOGIN_API,
                "mobile=" + encode(mobile) + "&password=" + encode(password));
    }

    public void fetchUserProfileInBackground(User user, GetUserCallback userCallback) {
        // The id is an int, so it needs no encoding.
        new UserRequest(userCallback).execute(Constants.POST_USER_PROFILE, "id=" + user.getId());
    }

    public void fetchDevicesInBackground(User user, final GetDevicesCallback devicesCallback) {
        new Request() {
            @Override
            protected void onPostExecute(JsonObject answer) {
                // The array is handed on as JSON text, which HomeActivity stores unchanged.
                devicesCallback.done(failed(answer) ? null : answer.get("devices").toString());
            }
        }.execute(Constants.GET_DEVICE_LOCATIONS_API, "id=" + user.getId());
    }

    public void getVehicleData(String imei, final DeviceObjCallBack deviceObjCallBack) {
        new Request() {
            @Override
            protected void onPostExecute(JsonObject answer) {
                // Gson fills a Device from the device object; fields the answer lacks keep their
                // Java defaults.
                deviceObjCallBack.done(failed(answer) ? null : new Gson().fromJson(answer.get("device"), Device.class));
            }
        }.execute(Constants.GET_DEVICE_LIVE_LOCATION_API, "imei=" + encode(imei));
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns a null argument into the text null rather than throwing.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    private static boolean failed(JsonObject answer) {
        // An answer counts as failed when it is missing or when its error flag is true.
        return answer == null || answer.get("error").getAsBoolean();
    }

    /** Posts params[1] as a form to the URL params[0]; the answer is null when the call failed. */
    private abstract static class Request extends AsyncTask<String, Void, JsonObject> {
        @Override
        protected JsonObject doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // The connect timeout constant is treated as minutes and the read timeout as
                // seconds; both are converted to milliseconds here.
                connection.setConnectTimeout(Constants.RETROFIT_CONNECTION_TIMEOUT * 60 * 1000);
                connection.setReadTimeout(Constants.CONNECTION_READ_TIMEOUT * 1000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // setDoOutput must be set before getOutputStream for the form body to be sent.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params[1].getBytes("UTF-8"));
                }
                // getInputStream throws for an HTTP error status, so such replies land in the
                // catch and yield null.
                try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                    // getAsJsonObject throws when the reply is valid JSON but not an object, which
                    // also ends as null.
                    return new JsonParser().parse(in).getAsJsonObject();
                }
            } catch (Exception e) {
                Log.e(TAG, "Request to " + params[0] + " failed", e);
                return null;
            } finally {
                // Runs on every path, including the return of a parsed answer.
                if (connection != null)
                    connection.disconnect();
            }
        }
    }

    private static class UserRequest extends Request {
        private final GetUserCallback userCallback;

        UserRequest(GetUserCallback userCallback) {
            this.userCallback = userCallback;
        }

        @Override
        protected void onPostExecute(JsonObject answer) {
            if (answer == null) {
                userCallback.done(null);
                return;
            }
            // A blank User is used when the answer has no user object, so a refusal still carries
            // its flag and message to the callback.
            User user = answer.has("user") ? new Gson().fromJson(answer.get("user"), User.class) : new User();
            user.apiResult = answer.get("error").getAsBoolean();
            user.apiMessage = answer.get("message").getAsString();
            userCallback.done(user);
        }
    }
}
