/*
 * Turns a Google Geocoding JSON reply, read from a stream, into an LbsGeoCodingResult.
 * GoogleGeocoding_JSONParsing reads the whole stream into a UTF-8 string. For the
 * PARSING_GEOCODING type, it maps the reply's status text to one of the GEOCODING_STATUS_CODE
 * values. When the status is OK, it also fills parallel address, latitude and longitude arrays.
 * Any exception while reading or parsing yields JSON_PARSING__EXCEPTION_ERROR instead.
 */
package com.almero.app.lbs.platform.parser;

import com.almero.app.lbs.platform.map.LbsGeoCodingResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbsParser {

	private static final String TAG 			= "LbsParser";
	//---------------------------------------------------
	// Google Geo-coding API status code
	//---------------------------------------------------
	public static final int GEOCODING_STATUS_CODE__UNKNOWN_ERROR		= 0;
	/**
	 * Codes 0 to 5 stand for the status strings the parser recognizes, and they are stored in the
	 * same iGeoCodingResult field as the parsing codes below, so the two sets must not share a
	 * value.
	 */
	public static final int GEOCODING_STATUS_CODE__OK					= 1;
	public static final int GEOCODING_STATUS_CODE__ZERO_RESULTS			= 2;
	public static final int GEOCODING_STATUS_CODE__OVER_QUERY_LIMIT		= 3;
	public static final int GEOCODING_STATUS_CODE__REQUEST_DENIED		= 4;
	public static final int GEOCODING_STATUS_CODE__INVALID_REQUEST		= 5;
	//---------------------------------------------------
	// JSON parsing message code
	//---------------------------------------------------
	public static final int JSON_PARSING__OK					= 6;
	/**
	 * Written into iGeoCodingResult in place of a status code, so its value must stay outside 0 to
	 * 5.
	 */
	public static final int JSON_PARSING__EXCEPTION_ERROR		= 7;
	//---------------------------------------------------
	// parsing method
	//---------------------------------------------------
	public static final int PARSING_GEOCODING 					= 1;

	/**
	 * The caller keeps the stream: it is read to its end but not closed here. Any
	 * eGoogleApiReturnType other than PARSING_GEOCODING skips parsing and leaves the result at
	 * UNKNOWN_ERROR.
	 */
	public static LbsGeoCodingResult GoogleGeocoding_JSONParsing(InputStream is, int eGoogleApiReturnType) {
		
		LbsGeoCodingResult 	result = new LbsGeoCodingResult();
		// Starting at UNKNOWN_ERROR means an unrecognized return type still returns a defined
		// code.
		result.iGeoCodingResult = GEOCODING_STATUS_CODE__UNKNOWN_ERROR;
		
		//---------------------------------------------------
		// 1) InutStream convert to JSON string
		//---------------------------------------------------
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] a_Data = new byte[1024];
			int len;
			// Bytes are gathered in 1024-byte chunks and decoded only once at the end, so a
			// multi-byte UTF-8 character split across two reads is still decoded correctly.
			while ((len = is.read(a_Data)) != -1) {
				out.write(a_Data, 0, len);
			}
			String jString = new String(out.toByteArray(), "UTF-8");
			
			//---------------------------------------------------
			// 2) Integration parsing method
			//---------------------------------------------------
			switch(eGoogleApiReturnType) {
				case PARSING_GEOCODING:
				{
					JSONObject jObject 	= new JSONObject(jString);
					
					if(jObject.equals(null)) {
						break;
					}
					
					String status 		= jObject.getString("status");
					
					// Example: a reply with status OK and two entries in results fills arrays of
					// length 2, where mAddr[i], mLat[i] and mLng[i] all describe results[i].
					if(status.equals("OK")) {
						//-----------------------------------------------------------------------
						// JSON object 에서 results 값을 읽어옴
						//-----------------------------------------------------------------------
						JSONArray jArrayResults = new JSONArray(jObject.getString("results"));
						int iGetCount = jArrayResults.length();
						
						// With status OK but an empty results array, the arrays are not assigned
						// here and the result is still reported as OK.
						if(0 != iGetCount) {
							// result member 변수 설정
							result.mAddr = new String[iGetCount];
							result.mLat = new double[iGetCount];
							result.mLng = new double[iGetCount];
							// json 파싱 실행
							for(int i = 0; i < iGetCount; i++) {
								JSONObject jObject1 = jArrayResults.getJSONObject(i);
								result.mAddr[i] = jObject1.getString("formatted_address");
								// The nested geometry and location objects are taken as text and
								// parsed again into JSONObjects before lat and lng are read from
								// them.
								String geometry = jObject1.getString("geometry");
								JSONObject jObjectGeometry = new JSONObject(geometry);
								String location = jObjectGeometry.getString("location");					
								JSONObject jObjectLocation = new JSONObject(location);
							
								String lat = jObjectLocation.getString("lat");
								String lng = jObjectLocation.getString("lng");
							
								result.mLat[i] = Double.valueOf(lat);
								result.mLng[i] = Double.valueOf(lng);
							}
						}
						
						result.iGeoCodingResult =  GEOCODING_STATUS_CODE__OK;
					} else if(status.equals("ZERO_RESULTS")) {
						result.iGeoCodingResult = GEOCODING_STATUS_CODE__ZERO_RESULTS;
					} else if(status.equals("OVER_QUERY_LIMIT")) {
						result.iGeoCodingResult = GEOCODING_STATUS_CODE__OVER_QUERY_LIMIT;
					} else if(status.equals("REQUEST_DENIED")) {
						result.iGeoCodingResult = GEOCODING_STATUS_CODE__REQUEST_DENIED;
					} else if(status.equals("INVALID_REQUEST")) {
						result.iGeoCodingResult = GEOCODING_STATUS_CODE__INVALID_REQUEST;
					} else {
						// Example: any status string not listed above maps to code 0.
						result.iGeoCodingResult = GEOCODING_STATUS_CODE__UNKNOWN_ERROR;
					}
				}
				break;
				default:
					break;
			}
		} catch(Exception e) {
			// A missing key, malformed JSON, a non-numeric coordinate or a stream failure all end
			// here; array entries filled before the exception stay in the result.
			result.iGeoCodingResult = JSON_PARSING__EXCEPTION_ERROR;
		}
		
		return result;
	}
}
