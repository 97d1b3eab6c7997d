/*
 * Turns JSON text into org.json objects, either from a string or from the body returned by an HTTP
 * POST to a URL. None of the methods throws. Each failure prints its stack trace, logs a debug
 * line and leaves the result null, so callers must check for null. The URL fetch reads the whole
 * body and closes its stream and connection before it parses.
 */
package com.zalnolix.comuniapp;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFetcher
{
    /**
     * Returns null when the text is not a valid JSON object, for example an array such as "[1,2]".
     */
    public static JSONObject parseJsonObject(String jsonString) {
		JSONObject theJson = null;
		
		try {
			theJson = new JSONObject(jsonString);
		} 
		
		catch (JSONException excep_4) 
		{ 
			excep_4.printStackTrace();
			Log.d("Error encontrado", "getJSONfromURL 3 - El error encontrado es: " + excep_4.toString());
		}		
		
		return theJson;
	}

    public static JSONObject fetchJsonObject(String url)
	{
		  InputStream is = null;
		  String result = "";
		  JSONObject jArray = null;
		  HttpURLConnection urlConnection = null;
		  
		  // Download JSON data from URL
		  try
		  {
				// If opening the connection fails, is stays null and the read step throws on the
				// null stream. Then result stays empty, parsing the empty string fails, and the
				// method returns null.
				URL urlToRequest = new URL(url);
				urlConnection = (HttpURLConnection)urlToRequest.openConnection();  
				urlConnection.setRequestMethod("POST");
		  		is = new BufferedInputStream(urlConnection.getInputStream());
		  } 
		  
		  catch (Exception excep_1) 
		  { 
			  	excep_1.printStackTrace();
			  	Log.d("Error encontrado", "getJSONfromURL 1 - El error encontrado es: " + excep_1.toString());
		  }

		  try {
			  // Bytes are decoded as ISO-8859-1 whatever the server declares, and the reader uses
			  // an 8-character buffer.
			  BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
			      StringBuilder sb = new StringBuilder();
			      String line = null;
			      while ((line = reader.readLine()) != null) 
					{
				    	sb.append(line + "\n");
					}
			      result=sb.toString();
		  } 
		  catch (Exception excep_2) 
		  { 
			  excep_2.printStackTrace();
		      Log.d("Error encontrado", "getJSONfromURL 2 - El error encontrado es: " + excep_2.toString());      }
		  finally
		  {
			  try { if (is != null) is.close(); } catch (Exception excep_5) { excep_5.printStackTrace(); }
			  if (urlConnection != null) urlConnection.disconnect();
		  }
		
		  // Convert JSON string to a JSON Object
		try 
		{
		  jArray = new JSONObject(result);
		} 
			catch (JSONException excep_3) 
		{ 
			excep_3.printStackTrace();
			Log.d("Error encontrado", "getJSONfromURL 3 - El error encontrado es: " + excep_3.toString());
		}
		
		  return jArray;
	}
    
	public static JSONArray parseJsonArray(String jsonString)
	{
		  JSONArray jArray = null;
		  
		// Create a JSON array
		try 
		{
		  jArray = new JSONArray(jsonString);
		} 
			catch (JSONException excep_3) 
		{ 
			excep_3.printStackTrace();
			Log.d("Error encontrado", "getJsonArrayFromString - El error encontrado es: " + excep_3.toString());
		}
		
		  return jArray;
	}

}
