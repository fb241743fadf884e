package com.almero.app.lbs.platform.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.almero.app.lbs.platform.GoogleMapsPremier.UrlSigner;
import com.almero.app.lbs.platform.http.LbsHttpRequest;
import com.almero.app.lbs.platform.intent.LbsMsgType;
import com.almero.app.lbs.platform.parser.LbsParser;
import com.almero.app.lbs.platform.util.LbsMapUtilInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * Google 지오 코딩(Geocoding) API를 요청하고 응답하는 API
 * 
 * [사용법 예]
 * 1. private OnClickListener mRevGeoBtn_Click = new OnClickListener() {
 * 2.	public void onClick(View view) {
 * 3.		LbsGeocoding geocoding = new LbsGeocoding(mContext);
 * 4.		geocoding.getGoogleRevGeocoding(lat, lon, handler);  
 * 5.	}
 * 6. };
 * 7. 콜백 Handler 등록
 * 8. private Handler handler = new Handler () {
 * 9.	@Override
 * 10. 	public void handleMessage(Message msg) {
 * 11.			switch(msg.what) {
 * 12.			case 300:
 * 13.				//msg.obj :	LbsGeoCodingResult 객체
 * 14.				mAddr = ((LbsGeoCodingResult)msg.obj).mAddr;
 * 15.				break; 
 * 16.			}
 * 17.		}
 * 18.	};
 *
 */
public class LbsGeocoding {
	private Context mContext = null;
	public LbsHttpRequest httpRequest;

	public LbsGeocoding(Context context) {
		mContext = context;
	}
	
	public LbsGeoCodingResult getGoogleGeocoding(CharSequence location, int iTypeLanguage){
		LbsGeoCodingResult mGeocodingRet = new LbsGeoCodingResult();
		httpRequest = new LbsHttpRequest();
		String mOrgUrl;
		String mLang;
		//언어타입 설정
		if(iTypeLanguage==LbsMapUtilInfo.COMPLETE_CAHR_SET_KOR)
			mLang = "&language=ko";
		else
			mLang = "&language=en";
		try{
			String mLocationName = location.toString();
		    mOrgUrl = LbsHttpRequest.GOOGLE_GEOCODE_JSON_URL+mLang+"&address="+URLEncoder.encode(mLocationName, "UTF-8")+"&client=";
			//원본 URL과 Key 값으로 Signed URL 반환
			mGeocodingRet = requestGeocoding(mOrgUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mGeocodingRet;
	}

	/**
	* 
	* 위치 검색(지명 검색) 메서드(스레드 처리)
	* Handler 처리 : (msg.what, msg.obj) = (303, LbsGeoCodingResult)
	* 
	* @param 지명
	* @param 언어타입(1: 한국어, 그 외: 영어)
	* @param msg처리를 위한 Handler
	*/
	public void getGoogleGeocoding(final CharSequence location, final int iTypeLanguage, final Handler handler){
		new Thread(new Runnable() {
	    	public void run() {
				LbsGeoCodingResult mGeocodingRet = new LbsGeoCodingResult();
				httpRequest = new LbsHttpRequest();
				String mOrgUrl;
				String mLang;
				//언어타입 설정
				if(iTypeLanguage == LbsMapUtilInfo.COMPLETE_CAHR_SET_KOR)
					mLang = "&language=ko";
				else
					mLang = "&language=en";
				try {
					String mLocationName = location.toString();
					mOrgUrl = LbsHttpRequest.GOOGLE_GEOCODE_JSON_URL+mLang+"&address="+URLEncoder.encode(mLocationName, "UTF-8")+"&client=";
					mGeocodingRet = requestGeocoding(mOrgUrl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				//주소 관련 정보 메시지 전달
				Message msg = Message.obtain(handler,
						LbsMsgType.MSG_GEOCODER_COMPLETE, mGeocodingRet);
				handler.sendMessage(msg);
	    	}
		}).start();	
	}

	/**
	* 
	* RevGeocoding 메서드(충분한 검색결과)
	* Handler 처리 : (msg.what, msg.obj) = (300, LbsGeoCodingResult)
	* 
	* @param lat
	* @param lng
	* @param msg처리를 위한 Handler
	*/
	public void getGoogleRevGeocoding(double latitude, double longitude, Handler handler) {
		getGoogleRevGeocoding(latitude, longitude, 21, handler);
	}

	/**
	* 
	* RevGeocoding 메서드(스레드 처리)
	* Handler 처리 : (msg.what, msg.obj) = (300, LbsGeoCodingResult)
	* 
	* @param lat: 리버스를 요청할 정확한 좌표
	* @param lng: 상동
	* @param 줌 레벨: 현재 줌 레벨에 따라 결과값의 리턴정도를 조정
	* 0~5, 6~7, 8~9, 10~11, 12~ 에 맞추어 설정.
	* @param msg처리를 위한 Handler
	*/
	public void getGoogleRevGeocoding(final double latitude, final double longitude, final int zoomLevel, final Handler handler) {
		new Thread(new Runnable() {
	    	public void run() {
				httpRequest = new LbsHttpRequest();
				String mOrgUrl;
				String mLang;
				LbsGeoCodingResult mRevGeocodingRet = new LbsGeoCodingResult();
				
				//지역 언어 가져오기
				String region = mContext.getResources().getConfiguration().locale.getDisplayLanguage();
				if("한국어".equals(region))
					mLang = "&language=ko";
				else
					mLang = "&language=en";
				
				//파라미터 설정
				String mLatLng = String.valueOf(latitude)+","+String.valueOf(longitude);
				mOrgUrl = LbsHttpRequest.GOOGLE_GEOCODE_JSON_URL+mLang+"&latlng="+mLatLng+"&client=";
			    //원본 URL과 Key 값으로 Signed URL 반환
				
				LbsGeoCodingResult res = requestGeocoding(mOrgUrl);
				if(res.iGeoCodingResult==LbsParser.GEOCODING_STATUS_CODE__OK){
					int index;	
					int size = res.mAddr.length;
					if (zoomLevel > 11)
						index = 0;
					else if (zoomLevel > 9 && zoomLevel <= 11) {
						index = size - 4;
						if(index < 0)
							index = 0;
					}
					else if (zoomLevel > 7 && zoomLevel <= 9) {
						index = size - 3;
						if(index < 0)
							index = 0;
					}
					else if (zoomLevel > 5 && zoomLevel <= 7) {
						index = size - 2;
						if(index < 0)
							index = 0;
					}
					else if (zoomLevel <= 5) {
						index = size - 1;
						if(index < 0)
							index = 0;
					}
					else
						index = 0;
					
					res.mAddr[0] = res.mAddr[index];
					res.mLat[0] = res.mLat[index];
					res.mLng[0] = res.mLng[index];
				}
				
				//주소 관련 정보 메시지 전달
				Message msg = Message.obtain(handler,
						LbsMsgType.MSG_REVERSE_GEOCODER_COMPLETE, res);
				handler.sendMessage(msg);
	    	}
		}).start();
		
	}
	
	/**
	* 
	* 지오코딩 또는 리버스 지오코딩(HTTPRequest)
	* 
	* @param 지오코팅용 원본 URL
	* @return LbsGeoCodingResult
	*/
	public LbsGeoCodingResult requestGeocoding(String strOrgURL){
		LbsGeoCodingResult mGeocodingRet = new LbsGeoCodingResult();
		try {
			//원본 URL과 Key 값으로 Signed URL 반환
			String code = UrlSigner.getSignedUrl(strOrgURL);
			URL url = new URL(code);
			if(url!=null){
				String result = httpRequest.request(url, "GET", null);

				InputStream isXml = new ByteArrayInputStream(result.getBytes("UTF-8"));
				mGeocodingRet = LbsParser.GoogleGeocoding_JSONParsing(isXml,LbsParser.PARSING_GEOCODING);
			}
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mGeocodingRet;
	}
}
