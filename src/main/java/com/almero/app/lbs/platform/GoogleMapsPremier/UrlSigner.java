package com.almero.app.lbs.platform.GoogleMapsPremier;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * Maps 웹 서비스 요청 URL 서명 (client id 와 HMAC-SHA1 signature 추가)
 * client id 와 private key 는 설정 값 lbs.maps.client, lbs.maps.key 에서 읽음
 *
 */
public class UrlSigner {
	
	/**
	* 
	* @param 원본 URL ("&client=" 로 끝남)
	* @return client id 와 "&signature=" 가 붙은 URL
	*/
	public static String getSignedUrl(String strOrgUrl) throws InvalidKeyException, NoSuchAlgorithmException, URISyntaxException, UnsupportedEncodingException {
		String strUrl = strOrgUrl + System.getProperty("lbs.maps.client", "");
		URI uri = new URI(strUrl);
		String resource = uri.getRawPath() + '?' + uri.getRawQuery();
		
		byte[] key = Base64.decode(System.getProperty("lbs.maps.key", ""), Base64.URL_SAFE);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		byte[] sigBytes = mac.doFinal(resource.getBytes("UTF-8"));
		
		String signature = Base64.encodeToString(sigBytes, Base64.URL_SAFE | Base64.NO_WRAP);
		return strUrl + "&signature=" + signature;
	}
}
